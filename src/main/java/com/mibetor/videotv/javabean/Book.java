package com.mibetor.videotv.javabean;

/**
 * Book
 */
public class Book {
}
