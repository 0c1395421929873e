/*
 * Formats the current moment as year-month-day and hours:minutes:seconds on a 24-hour clock, in
 * the default time zone.
 */
package com.mibetor.videotv.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具
 */
public class CommonTool {

    //当前时间，例如 2018-05-01 08:30:00
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
