/*
 * Contract for a time-shaft bar: callers load region items and register a listener, then push a
 * calendar or sync the bar from the player.
 */
package com.mibetor.videotv.timeshaftbar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 实现播放时间轴，在toolbar上层加一个layout,
 * 主要参数是时间和video, 通过video来计算时间是否在播放器的
 * 播放时间内，然后和时间轴的按钮相结合实现
 * 按钮和时间轴的相互联动
 * 时间轴需要自己进行日历选时间
 */
public interface TimerShaftInterface {
    void setTimeShaftItems(ArrayList<TimerShaftRegionItem> itemList);
    void setTimerShaftLayoutListener(TimerShaftBar.TimerShaftBarListener playListener);
    //和player联动,由外界调用
    void setRefereshPlayTimeWithPlayer();
    //传入时间, 进行处理
    void setPlayCalendar(Calendar calendar);
}
