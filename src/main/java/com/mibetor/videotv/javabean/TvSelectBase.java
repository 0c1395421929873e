/*
 * Holds an integer id, an integer is_select flag and a URL string. is_select keeps whatever int is
 * set and is not limited to 0 or 1.
 */
package com.mibetor.videotv.javabean;

/**
 * TvSelectBase
 */
public class TvSelectBase {
    private int id;
    private int is_select;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
