/*
 * Data holder for one unit: uid and mid ids, a name, description and image, province, city and
 * district codes, an address, an add time, a selection flag and a growing list of maps. Accessors
 * store and return values unchanged, except for the map list, which callers can only append to.
 */
package com.mibetor.videotv.javabean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * tv单位
 */
public class TvUnit {
    /**
     * Returns the live list, not a copy, so changes a caller makes through it show up in this
     * unit.
     */
    public ArrayList<HashMap> getArrayList() {
        return arrayList;
    }

    /**
     * Appends rather than replaces: calling it twice leaves two maps, and a null argument is added
     * as an element.
     */
    public void setArrayList(HashMap hashMap) {
        this.arrayList.add(hashMap);
    }
    /**
     * The list is created at construction, so getArrayList never returns null.
     */
    private ArrayList<HashMap> arrayList = new ArrayList<>();
    /**
     * This flag is an int, not a boolean, and the class puts no limit on its values.
     */
    private int is_select;
    private int uid;
    private int mid;
    private String unit_name;
    private String unit_desc;
    private String unit_img;

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }

    public String getUnit_desc() {
        return unit_desc;
    }

    public void setUnit_desc(String unit_desc) {
        this.unit_desc = unit_desc;
    }

    public String getUnit_img() {
        return unit_img;
    }

    public void setUnit_img(String unit_img) {
        this.unit_img = unit_img;
    }

    /**
     * Region parts are stored as int codes and read 0 until set.
     */
    private int unit_province;
    private int unit_city;
    private int unit_district;
    private String unit_address;
    private int add_time;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public int getUnit_province() {
        return unit_province;
    }

    public void setUnit_province(int unit_province) {
        this.unit_province = unit_province;
    }

    public int getUnit_city() {
        return unit_city;
    }

    public void setUnit_city(int unit_city) {
        this.unit_city = unit_city;
    }

    public int getUnit_district() {
        return unit_district;
    }

    public void setUnit_district(int unit_district) {
        this.unit_district = unit_district;
    }

    public String getUnit_address() {
        return unit_address;
    }

    public void setUnit_address(String unit_address) {
        this.unit_address = unit_address;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }
}
