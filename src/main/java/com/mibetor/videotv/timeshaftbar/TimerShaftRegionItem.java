package com.mibetor.videotv.timeshaftbar;

/**
 * 时间轴上的一段时间
 */
public class TimerShaftRegionItem {
}
