/*
 * Holds the integers sid, uit, mid and unit_region plus a unit name and image path, all set
 * through setters. Every field defaults to 0 or null until its setter runs, so a reader cannot
 * tell an absent value from zero.
 */
package com.mibetor.videotv.javabean;

/**
 * TvSelect
 */
public class TvSelect {
    private int sid;
    private int uit;
    private int mid;
    private int unit_region;
    private String unit_name;
    private String unit_img;

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getUit() {
        return uit;
    }

    public void setUit(int uit) {
        this.uit = uit;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getUnit_region() {
        return unit_region;
    }

    public void setUnit_region(int unit_region) {
        this.unit_region = unit_region;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getUnit_img() {
        return unit_img;
    }

    public void setUnit_img(String unit_img) {
        this.unit_img = unit_img;
    }
}
