/*
 * Splash activity that records the screen size on the shared RootApp object, then decides between
 * a returning and a first launch using the private "lock" preferences. A returning launch copies
 * the stored name and id into RootApp and opens MainActivity after two seconds. A first launch
 * builds a device name, saves it and registers it with the server on a worker thread, which saves
 * the returned id and then signals mHandler. mHandler is the only path to MainActivity.
 */
package com.mibetor.videotv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.mibetor.videotv.util.CommonTool;
import com.mibetor.videotv.util.HttpUtilTool;

import org.json.JSONException;
import org.json.JSONObject;

public class Index extends Activity {

    //声明RootApp全局变量
    private RootApp rootApp;
    //声明从接口获取用户id的返回值
    private String resultInsertUser;

    //定义上下文handler
    private Handler mHandler = new Handler() {
        // msg.what is never read, so the delayed 0 and the 1 sent by the worker thread both start
        // MainActivity and close this activity.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Intent intent = new Intent(Index.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    //注册唯一标示
    private String androidID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        //获取共享数据
        SharedPreferences read = getSharedPreferences("lock", Context.MODE_PRIVATE);
        String user_name_obj = read.getString("user_name", "");
        int user_id = read.getInt("user_id", 0);

        //初始化RootApp全局变核
        rootApp = (RootApp) getApplication();
        //初始化屏幕分辨率
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //宽度
        int width = wm.getDefaultDisplay().getWidth();
        //高度
        int height = wm.getDefaultDisplay().getHeight();
        // Set before the branch, so both launch paths record the screen size.
        rootApp.setScreenHeight(height);
        rootApp.setScreenWidth(width);

        // A launch counts as first while no name or no id is stored, so a registration that failed
        // (id still 0) is tried again on the next launch.
        if (user_name_obj.length() <= 0 || user_id == 0) {//表示首次开启，无本地数据
            // On this path the activity_main layout replaces the splash layout while registration
            // runs, and no timed message is sent; MainActivity opens only when the worker thread
            // signals.
            setContentView(R.layout.activity_main);

            //注册唯一标示
            androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            //机器唯一标示
            String user_name = androidID + Build.SERIAL;
            rootApp.setUser_name(user_name);

            SharedPreferences.Editor editor = getSharedPreferences("lock", Context.MODE_PRIVATE).edit();
            editor.putString("user_name", user_name);
            // The name is saved before the server call; the id is saved only once the server gives one.
            editor.commit();

            //生成新用户
            insertUserId();
        } else {//更新用户
            rootApp.setUser_name(user_name_obj);
            rootApp.setUser_id(user_id);
            // Returning users see the splash for 2000 ms before MainActivity opens.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }//end if
    }//end onCreate


    //加入用户空间
    public void insertUserId() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = rootApp.getBaseUrlApi() + "act=user/insert/post";

                try {
                    //默认加入时间
                    String add_time = CommonTool.getTime();
                    //机器类型
                    String mobile_type = "android";
                    JSONObject para = new JSONObject();
                    para.put("user_name", rootApp.getUser_name());
                    para.put("add_time", add_time);
                    para.put("mobile_type", mobile_type);

                    // The JSON text goes after data= as it stands. If para.put throws, no request
                    // is sent and resultInsertUser keeps its earlier value, which is null on a
                    // first launch.
                    resultInsertUser = HttpUtilTool.postDownloadJson(url, "from_adr=1&data=" + para.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A null result sends message 1 at once, so MainActivity still opens, but with no
                // id saved the next launch registers again.
                if (resultInsertUser == null) {  //请求失败，用户id保持为0
                    mHandler.sendEmptyMessage(1);
                    return;
                }
                try {
                    JSONObject json_user = new JSONObject(resultInsertUser);
                    // A missing "error" or "user_id" key makes getInt throw a JSONException, which
                    // is caught below, so nothing is saved.
                    int error = json_user.getInt("error");
                    if (error > 0) {  //添加用户失败
                        rootApp.setUser_id(0);//重置为0
                    } else { //添加成功
                        int user_id = json_user.getInt("user_id");
                        rootApp.setUser_id(user_id);
                        // The first-launch flag is set only when the server returns an id.
                        rootApp.setIsFirstFlag(1);
                        //把用户id保存本地
                        SharedPreferences.Editor editor = getSharedPreferences("lock", Context.MODE_PRIVATE).edit();
                        editor.putInt("user_id", user_id);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent whatever the answer, so an unreadable one still opens MainActivity.
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);

            }//end run
        }).start();
    }//end insertUser


}//end class
