/*
 * Binds TvUnit objects to list rows. Each row has a title, address, description, a favourite
 * toggle, one button per video address and an image loaded by ImageTask. The toggle's state comes
 * from rootApp.selUnitMap and is kept in a TvSelectBase tag on the toggle view. A click starts a
 * SetSelection task that posts or deletes the favourite, updates selUnitMap and broadcasts
 * "selection_update". Taps on a row or a video button go to the hosting context through
 * CallBackValueOne (unit uid) or CallBackSecond (video URL). The public fields rootApp and
 * unitActivity must be assigned before rows are bound or toggled, since both are used without
 * checks.
 */
package com.mibetor.videotv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetor.videotv.javabean.TvSelectBase;
import com.mibetor.videotv.javabean.TvUnit;
import com.mibetor.videotv.util.HttpUtilTool;
import com.mibetor.videotv.util.StringjsonToArray;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalListViewAdapter extends BaseAdapter {

    private List<TvUnit> list;
    private LruCache<String, Bitmap> mCaches;
    private TextView tv;
    private LruCache<String, BitmapDrawable> mImageCache;
    public Activity unitActivity;
    public HorizontalListViewAdapter(List<TvUnit> list){
        this.list = list;
        // The limit is an eighth of the heap ceiling, counted in bytes via sizeOf. For example, a
        // maxMemory of 268435456 gives a 33554432-byte cache.
        mCaches = new LruCache<String, Bitmap>((int) Runtime.getRuntime().maxMemory() / 8){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public RootApp rootApp;

    CallBackValueOne callBackValueOne;
    CallBackSecond callBackSecond;
    private static int is_select = 0;
    private int temp_uit;
    private ListView listview;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The first parent seen is kept as the ListView that ImageTask searches by tag. The parent
        // must therefore be a ListView, or this cast throws.
        if (listview == null) {
            listview = (ListView) parent;
        }
        final TvUnit tvUnit = list.get(position);
        // A fresh holder is built on every call, but a recycled row replaces it with the holder
        // stored in its tag.
        ViewHolder holder = new ViewHolder();
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_list_item,null);

            holder.linerlayout_iv =(LinearLayout)convertView.findViewById(R.id.linerlayout_iv);
            holder.iv = (ImageView)convertView.findViewById(R.id.iv);
            holder.title =(TextView)convertView.findViewById(R.id.unit_title);
            holder.summary = (TextView)convertView.findViewById(R.id.unit_desc);
            holder.buttonList = (LinearLayout)convertView.findViewById(R.id.button_list);
            holder.unit_address = (TextView) convertView.findViewById(R.id.unit_address);
            holder.unit_desc = (TextView) convertView.findViewById(R.id.unit_desc);
            holder.unit_select = (ImageView) convertView.findViewById(R.id.unit_select);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        //设置单元结构中选择按钮的状态

        if(rootApp.selUnitMap.containsKey(tvUnit.getUid())){
            // The tag carries the current state and the URL the next click will call. A selected
            // unit gets is_select 1 and the delete URL; an unselected one gets is_select 0 and the
            // insert URL.
            holder.unit_select.setImageResource(R.drawable.selection_done);
            TvSelectBase tvSelectBase = new TvSelectBase();
            tvSelectBase.setIs_select(1);
            tvSelectBase.setId(tvUnit.getUid());
            tvSelectBase.setUrl(rootApp.getBaseUrl()+"aapi.php?act=sel/del/post&uit="+tvUnit.getUid()+"&user_id="+rootApp.getUser_id());
            holder.unit_select.setTag(tvSelectBase);
        }else{
            holder.unit_select.setImageResource(R.drawable.user_selection_1);
            TvSelectBase tvSelectBase = new TvSelectBase();
            tvSelectBase.setIs_select(0);
            tvSelectBase.setId(tvUnit.getUid());
            tvSelectBase.setUrl(rootApp.getBaseUrl()+"aapi.php?act=sel/insert/post&user_id="+rootApp.getUser_id()+"&uit="+tvUnit.getUid());
            holder.unit_select.setTag(tvSelectBase);
        }

        //设置选择动作
        holder.unit_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TvSelectBase tvSelectBases = (TvSelectBase)view.getTag();
                // View.findViewWithTag checks the view itself first, so this returns the clicked
                // toggle.
                ImageView imageView = (ImageView) view.findViewWithTag(tvSelectBases);
                //执行收藏单元或者取消收藏单元
                SetSelection sel = new SetSelection();
                //选择状态
                if(tvSelectBases.getIs_select() == 1 ){
                    Log.i("baseUrl","baseUrl: "+tvSelectBases.getUrl());

                    // The uid for removal goes on the task, and params[1] is passed as null. That
                    // null selects the GET removal branch in doInBackground.
                    sel.temp_uit_del = tvSelectBases.getId();
                    sel.execute(tvSelectBases.getUrl(),null,tvSelectBases.toString());
                    // The icon and tag flip at once, before the request finishes, so the next
                    // click acts on the new state whatever the server answers.
                    imageView.setImageResource(R.drawable.user_selection_1);
                    tvSelectBases.setIs_select(0);
                    tvSelectBases.setUrl(rootApp.getBaseUrl()+"aapi.php?act=sel/insert/post&user_id="+rootApp.getUser_id()+"&uit="+tvSelectBases.getId());
                }
                else{
                    // Passing the uid as text in params[1] selects the POST insert branch.
                    sel.execute(tvSelectBases.getUrl(),Integer.toString(tvSelectBases.getId()),tvSelectBases.toString());
                    imageView.setImageResource(R.drawable.selection_done);
                    tvSelectBases.setIs_select(1);
                    tvSelectBases.setUrl(rootApp.getBaseUrl()+"aapi.php?act=sel/del/post&uit="+tvSelectBases.getId()+"&user_id="+rootApp.getUser_id());
                }
            }
        });

        //设置点击打开单元结构事件
        holder.linerlayout_iv.setTag(tvUnit.getUid());
        holder.linerlayout_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the unit uid. The hosting context must implement CallBackValueOne or
                // the cast throws.
                int uid = (int) view.getTag();
                // The hosting context must implement CallBackValueOne, or this cast throws
                // ClassCastException.
                callBackValueOne = (CallBackValueOne) parent.getContext();
                callBackValueOne.SendMessageValueOne(uid);
            }
        });
        // A recycled row may still hold buttons from another unit, so they are cleared before this
        // unit's buttons are added.
        holder.buttonList.removeAllViews();
        for(int i=0; i<tvUnit.getArrayList().size();i++){
            tv = new Button(parent.getContext());
            String bs = (String) tvUnit.getArrayList().get(i).get("video_address_name");
            tv.setText(bs);
            // Every button in the row gets the row position as its id.
            tv.setId(position);
            tv.setBackgroundColor(Color.parseColor("#303F9F"));
            tv.setPadding(5,5,5,5);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setTextSize(10);
            // The button's tag holds the entry's video_ezopen_url, which the click handler reads
            // back with toString and hands to CallBackSecond.
            tv.setTag(tvUnit.getArrayList().get(i).get("video_ezopen_url"));


            // Each button is 250 by 120 pixels, with 20-pixel margins on the left, top and bottom
            // and none on the right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(250,120);

            lp.setMargins(20,20,0,20);

            holder.buttonList.addView(tv,lp);

            tv.setOnClickListener( new View.OnClickListener(){
                public void onClick(View view){
                    String url = view.getTag().toString();
                    callBackSecond = (CallBackSecond) parent.getContext();
                    callBackSecond.SendMessageSecond(url);
                }
            });
        }
        holder.title.setText(tvUnit.getUnit_name());
        holder.summary.setText(tvUnit.getUnit_img());
        holder.unit_address.setText(tvUnit.getUnit_address());
        holder.unit_desc.setText(tvUnit.getUnit_desc());
        // The image URL becomes the ImageView's tag. If the row is recycled for another unit
        // before the download ends, the tag no longer matches and that result is dropped.
        holder.iv.setTag(tvUnit.getUnit_img());
        ImageTask it = new ImageTask();
        // Every bind starts a new download, and unit_img is used as a full URL here.
        it.execute(tvUnit.getUnit_img());
        return convertView;
    }

    class ViewHolder{
        public LinearLayout linerlayout_iv;
        public TextView title,summary;
        public ImageView iv;
        public LinearLayout  buttonList;
        public TextView unit_address;
        public TextView unit_desc;
        public ImageView unit_img;
        public ImageView unit_info,unit_select;
    }

    /**
     * Connects with a 5 s connect and 10 s read timeout and decodes the stream. It returns null on
     * IOException, or when decodeStream cannot decode the data. The stream is closed and the
     * connection dropped in finally.
     */
    private Bitmap getBitmapFromUrl(String urlString){
        Bitmap bitmap;
        InputStream is = null;
        HttpURLConnection connection = null;
        try{
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5*1000);
            connection.setReadTimeout(10*1000);
            is = new BufferedInputStream(connection.getInputStream());
            bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                if (is != null) {
                    is.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    class ImageTask extends AsyncTask<String,Void,Bitmap> {
        private String imageUrl;

        @Override
        protected Bitmap doInBackground(String... params) {
            // The URL is kept on the task so onPostExecute can find the view tagged with it.
            imageUrl = params[0];
            Bitmap bitmap = getBitmapFromUrl(imageUrl);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Only rows currently attached to the ListView are searched, so an image for a row
            // scrolled away is discarded.
            ImageView iv = (ImageView) listview.findViewWithTag(imageUrl);
            if(iv != null && result != null){
                iv.setImageBitmap(result);
            }
        }

        private Bitmap downloadImage(){
            HttpURLConnection con = null;
            Bitmap bitmap = null;
            try{
                URL url = new URL(imageUrl);
                con = (HttpURLConnection)url.openConnection();
                con.setConnectTimeout(5*1000);
                con.setReadTimeout(10*1000);
                bitmap = BitmapFactory.decodeStream(con.getInputStream());
            }catch (MalformedURLException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                if(con != null){
                    con.disconnect();
                }
            }
            return bitmap;
        }
    }


    /**
     * The task returns 1 when the server sent any response text and 0 otherwise.
     */
    class SetSelection extends AsyncTask<String, Void, Integer> {

        private String imageUrl;
        //要取消收藏的单位id，每个任务各有一份
        private int temp_uit_del;

        @Override
        protected Integer doInBackground(String... params) {
            String result;
            //如果uit类型不为空，则使用post方式对数据进行提交
            if( params[1] != null){
                // The parsed uid goes into the adapter field temp_uit, which is read below when
                // the sid is stored.
                temp_uit = Integer.parseInt(params[1]);
                // Seconds since the epoch; for example, 1700000000123 ms becomes "1700000000".
                long time = System.currentTimeMillis()/1000;
                String str_time = String.valueOf(time);

                // The object holds user_id, uit (as the string from params[1]) and add_time. It is
                // posted as the data form value after from_adr=1.
                JSONObject data = new JSONObject();
                try {
                    data.put("user_id", rootApp.getUser_id());
                    data.put("uit", params[1]);
                    data.put("add_time",str_time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //params[0]是url
                //params[1]是单元id
                //params[2]是本身字符串
                result = HttpUtilTool.postDownloadJson(params[0],"from_adr=1&data="+data.toString());
                if (result == null) {
                    // With no response, the map is left unchanged and the task reports 0.
                    return 0;
                }
                StringjsonToArray sel = new StringjsonToArray();
                ArrayList<JSONObject> arrayListSel = (ArrayList<JSONObject>) sel.StringToArrayBase(result);

                try {
                    // Only the first element's error is checked; on success its sid is stored
                    // against the unit id. An answer that is not JSON gives no element.
                    int error = arrayListSel.isEmpty() ? 1 : arrayListSel.get(0).getInt("error");
                    if(error == 0){
                        int sid = arrayListSel.get(0).getInt("sid");
                        // The map links the unit uid to the returned sid. Local receivers
                        // registered for "selection_update" through unitActivity's context then
                        // get the message with isback 2.
                        rootApp.selUnitMap.put(temp_uit,sid);
                        Intent mIntents = new Intent("selection_update");
                        mIntents.putExtra("msg", "收藏成功");
                        mIntents.putExtra("isback",2);
                        LocalBroadcastManager.getInstance(unitActivity).sendBroadcast(mIntents);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                // The map entry is removed and the broadcast sent whenever the key is present,
                // whatever this GET returns.
                result = HttpUtilTool.getJsonByInternet(params[0]);
                if(rootApp.selUnitMap.containsKey(temp_uit_del)){
                    rootApp.selUnitMap.remove(temp_uit_del);
                    Intent mIntents = new Intent("selection_update");
                    mIntents.putExtra("msg", "取消收藏");
                    mIntents.putExtra("isback",2);
                    LocalBroadcastManager.getInstance(unitActivity).sendBroadcast(mIntents);
                }

            }
            if(result != null){
                return 1;
            }else
                return 0;
        }


        @Override
        protected void onPostExecute(Integer result) {
            if (result == 0) {
            } else {
            }
        }
    }

    /**
     * A URL already in the cache keeps its first bitmap until it is evicted; later puts for that
     * URL are skipped.
     */
    public void addBitmapToCache(String url,Bitmap bitmap){
        if(getBitmapFromCache(url) == null){
            mCaches.put(url,bitmap);
        }
    }

    public Bitmap getBitmapFromCache(String url){
        return mCaches.get(url);
    }

    public interface CallBackValueOne{
        public void SendMessageValueOne(int msg);
    }

    public interface  CallBackSecond{

        public void SendMessageSecond(String msgSecond);
    }

}
