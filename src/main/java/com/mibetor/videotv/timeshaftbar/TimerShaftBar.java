/*
 * Only declares the nested TimerShaftBarListener interface, which has no methods.
 */
package com.mibetor.videotv.timeshaftbar;

/**
 * 播放时间轴
 */
public class TimerShaftBar {

    public interface TimerShaftBarListener {
    }
}
