/*
 * setName from TvBase and setModule_name write the same field, so a change through either shows in
 * both getters. Likewise, getId and getMid read the same int. selected starts false and changes
 * only through setSelected.
 */
package com.mibetor.videotv.javabean;

/**
 * 组件（模块）：id 即 mid，名称即 module_name
 */
public class TvModule implements TvBase {
    private int mid;
    private String module_name;
    private boolean selected;

    public int getMid() {
        return mid;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    @Override
    public void setName(String name) {
        this.module_name = name;
    }

    @Override
    public String getName() {
        return module_name;
    }

    @Override
    public void setId(int id) {
        this.mid = id;
    }

    @Override
    public int getId() {
        return mid;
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
