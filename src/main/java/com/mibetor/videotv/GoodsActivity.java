/*
 * Shows one unit's header page and the list fragment under it. onCreate adds a FragmentGoodsList
 * to the goods_list container and reads the "uid" extra into a field and onto rootApp.temp_uid. It
 * then wires the report-phone line and calls initUnitData. initUnitData fetches the unit list on a
 * worker thread, fills unitList with TvUnit objects and posts message 1. mHandler takes that
 * message on the main thread and copies the first unit's name, address, description and image into
 * the header views. unitList is the state the worker thread and the handler share.
 */
package com.mibetor.videotv;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetor.videotv.javabean.TvUnit;
import com.mibetor.videotv.util.DownloadImgFromUrl;
import com.mibetor.videotv.util.HttpUtilTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends Activity {
    private RootApp rootApp;
    private FragmentManager fm;
    private FragmentTransaction transaction;

    private TextView three_top_title,text_region,text_desc;
    private DownloadImgFromUrl downLoadImg;
    private ImageView top_img;

    private ArrayList unitList;
    private int uid;
    private TextView goodslist_title;
    private TextView mobile_phone;

    /**
     * The field initializer runs during construction on the main thread, so this Handler is bound
     * to the main looper. That makes it safe for handleMessage to touch views. Only the first unit
     * is shown, and an empty list leaves the header untouched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what ==1 && !unitList.isEmpty()){
                TvUnit tvUnit = (TvUnit) unitList.get(0);
                three_top_title.setText(tvUnit.getUnit_name());
                text_region.setText(tvUnit.getUnit_address());
                text_desc.setText(tvUnit.getUnit_desc());
                downLoadImg = new DownloadImgFromUrl();

                // unit_img from the response is a path, so it is appended to rootApp.getBaseUrl()
                // to form the full image URL.
                String img_path =  rootApp.getBaseUrl()+tvUnit.getUnit_img();
                downLoadImg.DownLoadImg(img_path, top_img);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootApp =  (RootApp)getApplication();
        setContentView(R.layout.activity_goods);
        fm = getFragmentManager();
        // This must come after setContentView, because the goods_list container has to exist when
        // the transaction is committed.
        transaction = fm.beginTransaction();
        transaction.add(R.id.goods_list,new FragmentGoodsList());
        transaction.commit();
        three_top_title = (TextView) findViewById(R.id.three_top_title);
        text_region = (TextView) findViewById(R.id.text_region);
        text_desc = (TextView) findViewById(R.id.text_desc);
        top_img = (ImageView) findViewById(R.id.top_img);
        mobile_phone = (TextView) findViewById(R.id.mobile_phone);
        // A missing extra gives 0, which is then sent as uid=0 in the request below.
        uid = getIntent().getIntExtra("uid",0);
        // The uid is copied onto the application object, so it can be reached outside this
        // activity.
        rootApp.temp_uid= uid;
        mobile_phone.setText("举报电话："+rootApp.getMobile());
        mobile_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+rootApp.getMobile()));
                // The call starts only when CALL_PHONE is already granted. Otherwise the tap does
                // nothing, because no permission request is made here.
                if (ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        });
        initUnitData();
    }

    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public void initUnitData(){
        // A new list is assigned before the thread starts, so the handler reads the list that this
        // call fills.
        unitList = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query is appended straight to getBaseUrlApi(); for example, uid 7 gives
                // "...act=unit/list/get&uid=7".
                String url = rootApp.getBaseUrlApi()+"act=unit/list/get&uid="+uid;
                String str = HttpUtilTool.getJsonByInternet(url);
                // A failed request posts nothing, and the header keeps the layout's defaults.
                if (str == null) {
                    return;
                }

                try {
                    JSONObject jo = new JSONObject(str);
                    int error  = jo.getInt("error");
                    // A non-zero error skips parsing but still posts message 1. The handler then
                    // sees an empty list and changes nothing.
                    if(error == 0){
                        //json方式解析数据
                        JSONObject json_info = jo.getJSONObject("info");
                        JSONArray json_list = json_info.getJSONArray("list");
                        for(int i=0;i<json_list.length();i++){
                            // Each element must carry all four string keys. A missing key throws
                            // JSONException, which ends the loop before any message is posted, so
                            // units parsed before it are never shown.
                            JSONObject data = json_list.getJSONObject(i);
                            TvUnit tvUnit = new TvUnit();
                            String unit_name = data.getString("unit_name");
                            String unit_img = data.getString("unit_img");
                            String unit_desc = data.getString("unit_desc");
                            String unit_address = data.getString("unit_address");
                            tvUnit.setUnit_name(unit_name);
                            tvUnit.setUnit_img(unit_img);
                            tvUnit.setUnit_address(unit_address);
                            tvUnit.setUnit_desc(unit_desc);
                            unitList.add(tvUnit);
                        }
                    }
                    // obj carries the list, but the handler reads the unitList field directly
                    // rather than msg.obj.
                    Message msg = Message.obtain();
                    msg.what=1;
                    msg.obj = unitList;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
