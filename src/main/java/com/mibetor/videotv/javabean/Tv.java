/*
 * Plain data holder for one TV record: its id and display text, contact numbers, connection and
 * flux limits and counters, and the app key, token and secret kept with it. Every field is private
 * with a matching getter and setter that stores or returns the value unchanged, with no validation
 * or derived state, so numeric fields read 0 and string fields null until set.
 */
package com.mibetor.videotv.javabean;

/**
 * Tv
 */
public class Tv {
    /**
     * This count is kept apart from the configured tv_max_connection; nothing here compares the
     * two, so any limit check must happen in the caller.
     */
    private int tv_current_connection;
    public int getTv_current_connection() {
        return tv_current_connection;
    }
    public void setTv_current_connection(int tv_current_connection) {
        this.tv_current_connection = tv_current_connection;
    }
    //APPKEY和token以及秘钥值
    private String token;
    private String appkey;
    private String secret;
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getAppkey() {
        return appkey;
    }
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
    public String getSecret() {
        return secret;
    }
    public void setSecret(String secret) {
        this.secret = secret;
    }
    /**
     * The id starts at 0, so a freshly built Tv cannot be told apart from one whose id really is
     * 0.
     */
    private int tv_id;
    private String tv_title;
    private String tv_logo;
    /**
     * The three mobile fields are independent strings with no format check, so an empty or
     * malformed number is stored as given.
     */
    private String tv_mobile;
    private String tv_report_mobile;
    private String tv_alarm_mobile;
    private String tv_desc;
    private int tv_max_connection;
    /**
     * Flux values are float, which holds about seven significant digits: 16777217f is stored as
     * 16777216, so large accumulated totals lose their low digits.
     */
    private float tv_max_flux;
    /**
     * Being a float, it keeps fractional minutes such as 1.5.
     */
    private float tv_show_minutes;
    /**
     * Daily and yearly counters are separate fields, and setting one never updates the other, so
     * callers must keep them consistent.
     */
    private int tv_day_connection;
    private float tv_day_flux;
    private int tv_year_connection;
    private float tv_year_flux;
    private int tv_max_equipment;
    /**
     * It is held as a 32-bit int, so only values up to 2147483647 fit.
     */
    private int add_time;

    public int getTv_id() {
        return tv_id;
    }
    public void setTv_id(int tv_id) {
        this.tv_id = tv_id;
    }
    public String getTv_title() {
        return tv_title;
    }
    public void setTv_title(String tv_title) {
        this.tv_title = tv_title;
    }
    public String getTv_logo() {
        return tv_logo;
    }
    public void setTv_logo(String tv_logo) {
        this.tv_logo = tv_logo;
    }
    public String getTv_mobile() {
        return tv_mobile;
    }
    public void setTv_mobile(String tv_mobile) {
        this.tv_mobile = tv_mobile;
    }
    public String getTv_report_mobile() {
        return tv_report_mobile;
    }
    public void setTv_report_mobile(String tv_report_mobile) {
        this.tv_report_mobile = tv_report_mobile;
    }
    public String getTv_alarm_mobile() {
        return tv_alarm_mobile;
    }
    public void setTv_alarm_mobile(String tv_alarm_mobile) {
        this.tv_alarm_mobile = tv_alarm_mobile;
    }
    public String getTv_desc() {
        return tv_desc;
    }
    public void setTv_desc(String tv_desc) {
        this.tv_desc = tv_desc;
    }
    public int getTv_max_connection() {
        return tv_max_connection;
    }
    public void setTv_max_connection(int tv_max_connection) {
        this.tv_max_connection = tv_max_connection;
    }
    public float getTv_max_flux() {
        return tv_max_flux;
    }
    public void setTv_max_flux(float tv_max_flux) {
        this.tv_max_flux = tv_max_flux;
    }
    public float getTv_show_minutes() {
        return tv_show_minutes;
    }
    public void setTv_show_minutes(float tv_show_minutes) {
        this.tv_show_minutes = tv_show_minutes;
    }
    public int getTv_day_connection() {
        return tv_day_connection;
    }
    public void setTv_day_connection(int tv_day_connection) {
        this.tv_day_connection = tv_day_connection;
    }
    public float getTv_day_flux() {
        return tv_day_flux;
    }
    public void setTv_day_flux(float tv_day_flux) {
        this.tv_day_flux = tv_day_flux;
    }
    public int getTv_year_connection() {
        return tv_year_connection;
    }
    public void setTv_year_connection(int tv_year_connection) {
        this.tv_year_connection = tv_year_connection;
    }
    public float getTv_year_flux() {
        return tv_year_flux;
    }
    public void setTv_year_flux(float tv_year_flux) {
        this.tv_year_flux = tv_year_flux;
    }
    public int getTv_max_equipment() {
        return tv_max_equipment;
    }
    public void setTv_max_equipment(int tv_max_equipment) {
        this.tv_max_equipment = tv_max_equipment;
    }
    public int getAdd_time() {
        return add_time;
    }
    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }
}
