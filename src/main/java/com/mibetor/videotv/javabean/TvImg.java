/*
 * Holds one image's source path, read and written only through its getter and setter.
 */
package com.mibetor.videotv.javabean;

/**
 * TvImg
 */
public class TvImg {
    private String img_src;

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }
}
