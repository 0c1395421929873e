/*
 * Version information with an id, a description, an integer version, an integer type and a source
 * path. The home-screen tests set info_type to 2 to make the update dialog impossible to cancel,
 * but this class only stores the numbers.
 */
package com.mibetor.videotv.javabean;

/**
 * Version
 */
public class Version {
    private int info_id;
    private String info_desc;
    private int info_version;
    private int info_type;
    private String info_src;

    public void setInfo_id(int info_id) {
        this.info_id = info_id;
    }

    public String getInfo_desc() {
        return info_desc;
    }

    public void setInfo_desc(String info_desc) {
        this.info_desc = info_desc;
    }

    public int getInfo_version() {
        return info_version;
    }

    public void setInfo_version(int info_version) {
        this.info_version = info_version;
    }

    public int getInfo_type() {
        return info_type;
    }

    public void setInfo_type(int info_type) {
        this.info_type = info_type;
    }

    public String getInfo_src() {
        return info_src;
    }

    public void setInfo_src(String info_src) {
        this.info_src = info_src;
    }
}
