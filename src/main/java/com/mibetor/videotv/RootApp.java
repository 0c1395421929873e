/*
 * Holds state the screens share for the life of the process: the user id and name, the current
 * module, region and unit, the station's key, token and connection counts, and the address to
 * play. It also builds the server's URLs. Screens set values before opening the next screen, which
 * reads them back. Nothing here is saved, so every field starts empty or zero in a new process.
 */
package com.mibetor.videotv;

import android.app.AlertDialog;
import android.app.Application;

import java.util.HashMap;

/**
 * The application: the server's address and the state that the screens share.
 */
public class RootApp extends Application {

    //收藏的单位：单位id -> 收藏id
    public HashMap<Integer, Integer> selUnitMap = new HashMap<Integer, Integer>();
    //单位页面的单位id
    public int temp_uid;

    private String mobile;
    private String appKey;
    private String token;
    /**
     * Zero until set; the launch tests show it filled either from the stored preferences or from
     * registration.
     */
    private int user_id;
    private String user_name;
    private int isFirstFlag;
    private int screenWidth;
    private int screenHeight;
    /**
     * Starts as an empty string rather than null, so getSearchCon returns a non-null value before
     * anything is set.
     */
    private String searchCon = "";
    /**
     * mid, uid, regionId and the names below describe the module, unit and region for the next
     * screen; the home tests show these set before the unit screen starts.
     */
    private int mid;
    private int uid;
    private int regionId;
    private String regionName;
    private String moduleName;
    /**
     * One AlertDialog shared through this getter and setter; setDialog only replaces the reference
     * and does not dismiss the old dialog.
     */
    private AlertDialog dialog;
    private int tvCurrentConnection;
    private int tvMaxConnection;
    /**
     * Read by PlayActivity when it starts, together with appKey and token.
     */
    private String nowPlayUrl;

    //服务器地址，来自设置 base_url
    public String getBaseUrl() {
        return getString(R.string.base_url);
    }

    public String getBaseUrlApi() {
        // Every API request URL is the base address followed by this script name and its opening
        // question mark, so callers append only the query parameters.
        return getBaseUrl() + "aapi.php?";
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setIsFirstFlag(int isFirstFlag) {
        this.isFirstFlag = isFirstFlag;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getSearchCon() {
        return searchCon;
    }

    public void setSearchCon(String searchCon) {
        this.searchCon = searchCon;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public int getTvCurrentConnection() {
        return tvCurrentConnection;
    }

    public void setTvCurrentConnection(int tvCurrentConnection) {
        this.tvCurrentConnection = tvCurrentConnection;
    }

    public int getTvMaxConnection() {
        return tvMaxConnection;
    }

    public void setTvMaxConnection(int tvMaxConnection) {
        this.tvMaxConnection = tvMaxConnection;
    }

    public String getNowPlayUrl() {
        return nowPlayUrl;
    }

    public void setNowPlayUrl(String nowPlayUrl) {
        this.nowPlayUrl = nowPlayUrl;
    }
}
