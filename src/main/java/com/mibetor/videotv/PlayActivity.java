/*
 * Creates a player bound to the layout's player_view, configures it from RootApp and starts it in
 * onCreate. onDestroy stops it before the activity goes. The key, token and address are read once,
 * so later changes in RootApp do not reach a running player.
 */
package com.mibetor.videotv;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import cameraplayer.CameraPlayer;

/**
 * 播放选中的摄像头：地址来自 RootApp.getNowPlayUrl()，AppKey 与 token 由首页从电视台信息存入
 */
public class PlayActivity extends Activity {

    private CameraPlayer player;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        RootApp rootApp = (RootApp) getApplication();
        player = new CameraPlayer((TextView) findViewById(R.id.player_view));
        player.setAppKey(rootApp.getAppKey());
        player.setAccessToken(rootApp.getToken());
        player.setUrl(rootApp.getNowPlayUrl());
        player.start();
    }

    @Override
    protected void onDestroy() {
        player.stop();
        super.onDestroy();
    }
}
