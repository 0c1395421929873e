/*
 * Implements TvBase with rid and region_name as its only stored values, so code written against
 * TvBase handles regions and modules alike. selected starts false.
 */
package com.mibetor.videotv.javabean;

/**
 * 区域：id 即 rid，名称即 region_name
 */
public class TvRegion implements TvBase {
    private int rid;
    private String region_name;
    private boolean selected;

    @Override
    public void setName(String name) {
        this.region_name = name;
    }

    @Override
    public String getName() {
        return region_name;
    }

    @Override
    public void setId(int id) {
        this.rid = id;
    }

    @Override
    public int getId() {
        return rid;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
