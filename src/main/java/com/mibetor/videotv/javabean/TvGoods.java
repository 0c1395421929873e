/*
 * Plain holder for one goods entry: an integer id, a name and an image path. Each setter just
 * replaces its field, with no checks.
 */
package com.mibetor.videotv.javabean;

/**
 * TvGoods
 */
public class TvGoods {
    private int goods_id;
    private String goods_name;
    private String original_img;

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public void setOriginal_img(String original_img) {
        this.original_img = original_img;
    }
}
