/*
 * Gives region and module items a shared name, id and selection flag, so one list type can hold
 * both.
 */
package com.mibetor.videotv.javabean;

/**
 * 接口装载器
 */
public interface TvBase {
    public void setName(String name);
    public String getName();

    public void setId(int id);
    public int getId();

    public void setSelected(boolean selected);
    public boolean isSelected();
}
