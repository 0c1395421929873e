/*
 * Hosts a FragmentList, together with the controls that set module, region and search values in
 * RootApp before a new FragmentList replaces the old one. A tap on either filter bar starts a
 * worker thread that fetches JSON over HTTP and posts it to mHandler. The handler builds a
 * single-choice dialog from it, and picking a row writes the choice into RootApp, dismisses the
 * dialog through RootApp and swaps in a new FragmentList. The two HorizontalListViewAdapter
 * callbacks open GoodsActivity directly, or check connection counts before opening PlayActivity.
 * RootApp is the shared state: filters, search text, play URL, connection counts and the open
 * dialog all pass through it.
 */
package com.mibetor.videotv;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetor.videotv.javabean.Tv;
import com.mibetor.videotv.javabean.TvBase;
import com.mibetor.videotv.util.HttpUtilTool;
import com.mibetor.videotv.util.StringjsonToArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitActivity extends Activity implements HorizontalListViewAdapter.CallBackValueOne, HorizontalListViewAdapter.CallBackSecond {

    private LinearLayout left_layout, right_layout;
    private TextView textModule, textRegion;

    private RootApp rootApp;

    private String result;
    private String url;
    private FragmentManager fm;
    private FragmentTransaction transaction;

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private AccentSettingAdapter listAdapter;
    private UpdateReceiver updateReceiver;

    private EditText searchUnit;
    private TextView mobilePhone;

    private String tvurl;
    private ArrayList tvList;
    private ArrayList unitList;

    private int page;
    private int page_size;


    /**
     * This handler is built with the no-argument constructor while the activity is constructed, so
     * it uses the main thread's looper and handleMessage runs on the UI thread. Every worker
     * thread below only posts to it. Messages with what 2 and 3 carry a JSON string in obj. The
     * what 4 branch reads the tvList field and rootApp rather than obj.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StringjsonToArray jsonTool = new StringjsonToArray();
            switch (msg.what) {
                // For a module list, the parsed rows become a dialog with flag 1, which the
                // adapter treats as a module pick.
                case 2:
                    jsonTool.StringToArrayModuleTwo(msg.obj.toString());
                    setDialogAccent(jsonTool.getListTwo(), 1);
                    break;
                // For a region list, the same kind of dialog is built with flag 2, so a pick there
                // changes only the region.
                case 3:
                    jsonTool.StringToArrayRegion(msg.obj.toString());
                    setDialogAccent(jsonTool.getListTwo(), 2);
                    break;
                case 4:
                    // Case 4 is posted for any answer. An empty tvList here means the request or
                    // its answer failed, or a newer SendMessageSecond call replaced the list.
                    if (tvList.size() == 0) {
                        Toast.makeText(UnitActivity.this, "无法读取数据，请重新点击", Toast.LENGTH_SHORT).show();
                    } else if (rootApp.getTvCurrentConnection() > rootApp.getTvMaxConnection()) {
                        Toast.makeText(UnitActivity.this, "已超过最大连接数，请耐心等待", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(UnitActivity.this, PlayActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);

        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Another component of this app broadcasts this action after changing the module or region
        // in rootApp. The receiver only refreshes the two labels.
        intentFilter.addAction("update_module_region");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, intentFilter);

        // The first FragmentList is added here. Later filter or search changes replace it with a
        // new instance rather than updating this one.
        fm = getFragmentManager();
        transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_list, new FragmentList());
        transaction.commit();

        rootApp = (RootApp) getApplication();
        left_layout = (LinearLayout) findViewById(R.id.left_layout);
        right_layout = (LinearLayout) findViewById(R.id.right_layout);
        textModule = (TextView) findViewById(R.id.text_all);
        textRegion = (TextView) findViewById(R.id.text_region);
        searchUnit = (EditText) findViewById(R.id.search_unit);
        mobilePhone = (TextView) findViewById(R.id.mobile_phone);
        mobilePhone.setText("举报电话：" + rootApp.getMobile());
        mobilePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + rootApp.getMobile()));
                // Without the CALL_PHONE grant the tap does nothing, and no permission request is
                // made here.
                if (ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        });

        // The labels show whatever module and region rootApp holds, and UpdateReceiver repeats
        // these two calls when a broadcast arrives.
        textModule.setText(rootApp.getModuleName());
        textRegion.setText(rootApp.getRegionName());

        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both endpoints sit under getBaseUrl. The region one goes through getRegionList,
                // which posts what 3 instead of 2.
                String url = rootApp.getBaseUrl() + "aapi.php?act=module/list/get";
                getModuleList(url);
            }
        });

        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = rootApp.getBaseUrl() + "aapi.php?act=region/list/get";
                getRegionList(url);
            }
        });

        searchUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ImageView imageUnit = (ImageView) findViewById(R.id.image_unit);
        imageUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search text goes into rootApp before the fragment is replaced. Focus is
                // cleared and the soft keyboard is closed using the field's window token.
                String name = searchUnit.getText().toString();
                rootApp.setSearchCon(name);
                searchUnit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchUnit.getWindowToken(), 0);

                fm = getFragmentManager();
                transaction = fm.beginTransaction();
                transaction.replace(R.id.fragment_list, new FragmentList());
                transaction.commit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate. The receiver writes to this activity's
        // TextViews, so it is removed before the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private void getModuleList(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each worker keeps its own answer, so overlapping requests do not mix, and the
                // message carries it in msg.obj. A failed request posts nothing.
                String result = HttpUtilTool.getJsonByInternet(url);
                if (result == null) {
                    return;
                }

                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Works the same way as getModuleList, except that it posts what 3.
     */
    private void getRegionList(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtilTool.getJsonByInternet(url);
                if (result == null) {
                    return;
                }

                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds and shows the pick dialog for module rows (flag 1) or region rows (flag 2).
     * radio_dialog is inflated here as the container and inflated again by the adapter for each
     * row, and the ListView is appended to the container. The dialog is stored in rootApp because
     * the adapter's check listener dismisses it through rootApp.getDialog().
     */
    public void setDialogAccent(ArrayList<TvBase> arrayList, int flag) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout dialogAccent = (LinearLayout) inflater.inflate(R.layout.radio_dialog, null);

        ListView listView = new ListView(this);
        listAdapter = new AccentSettingAdapter(this, flag);
        listAdapter.setList(arrayList);
        listView.setAdapter(listAdapter);
        dialogAccent.addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped row as selected in the TvBase list. The radio button's own
                // listener is what applies the pick.
                listAdapter.select(position);
            }
        });
        builder = new AlertDialog.Builder(UnitActivity.this);
        builder.setView(dialogAccent).setTitle("请选择").create();
        dialog = builder.show();
        rootApp.setDialog(dialog);
    }

    @Override
    public void SendMessageValueOne(int uid) {

        // The uid from the callback is passed to GoodsActivity as the int extra "uid".
        Intent intent = new Intent(this, GoodsActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);

    }

    @Override
    public void SendMessageSecond(String playUrl) {

        // The tv_id is fixed at 1 in the query, so the counts fetched are for that tv whatever
        // playUrl is passed in.
        tvurl = rootApp.getBaseUrlApi() + "act=tv/info/get&tv_id=1";
        // A fresh empty list is set before the thread starts, and case 4 in the handler treats a
        // list that is still empty as failure.
        tvList = new ArrayList();
        // playUrl is stored in rootApp before the request, so it stays set even when the request
        // fails or the limit is reached.
        rootApp.setNowPlayUrl(playUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtilTool.getJsonByInternet(tvurl);
                if (result == null) {
                    // A failed request still posts what 4 with the list empty, so the user sees
                    // the retry toast.
                    mHandler.sendEmptyMessage(4);
                    return;
                }

                try {
                    Tv tv = new Tv();
                    JSONObject json = new JSONObject(result);
                    int error = json.getInt("error");
                    // A nonzero error, or a JSONException, leaves tvList empty, and case 4 then
                    // asks for another tap.
                    if (error == 0) {
                        JSONObject info = json.getJSONObject("info");
                        Log.i("error_msg", "error_msgs: " + info);
                        int tv_current_connection = info.getInt("tv_current_connection");
                        int tv_max_connection = info.getInt("tv_max_connection");
                        tv.setTv_current_connection(tv_current_connection);
                        tv.setTv_max_connection(tv_max_connection);
                        // The handler compares these rootApp values, not the Tv object. The Tv
                        // added to tvList only marks that the request succeeded.
                        rootApp.setTvCurrentConnection(tv_current_connection);
                        rootApp.setTvMaxConnection(tv_max_connection);
                        tvList.add(tv);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = tvList;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Registered only with LocalBroadcastManager, so it hears in-process broadcasts only. Delivery
     * comes on the main thread, which lets it set the TextViews directly.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            textModule.setText(rootApp.getModuleName());
            textRegion.setText(rootApp.getRegionName());
        }
    }

    /**
     * Row adapter for the pick dialog, which keeps two selection marks. One is isSelected on each
     * TvBase, set by select. The other is index, set by the check listener, and it decides the
     * final checked state of each row. Because index starts at -1, every row is drawn unchecked
     * until a pick is made.
     */
    class AccentSettingAdapter extends BaseAdapter {
        Context context;
        LayoutInflater mInflater;
        List<TvBase> list;
        TvBase item;
        private int index = -1;
        private int flag;

        ViewHolder holder;

        public AccentSettingAdapter(Context context, int flag) {
            this.context = context;
            this.mInflater = LayoutInflater.from(this.context);
            this.flag = flag;

        }

        public void setList(List<TvBase> list) {
            this.list = list;
        }

        /**
         * Sets the row at position and clears all the others, leaving only that row selected. If
         * the row was already selected nothing changes, but the list is still redrawn.
         */
        public void select(int position) {
            if (!list.get(position).isSelected()) {
                list.get(position).setSelected(true);
                for (int i = 0; i < list.size(); i++) {
                    if (i != position) {
                        list.get(i).setSelected(false);
                    }
                }
            }
            notifyDataSetChanged();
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
            // Ids are positions, not item ids; the item id travels in the radio button's tag
            // instead.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new holder is made on every call, but for recycled rows it is replaced by the one
            // stored in the view's tag.
            holder = new ViewHolder();

            if (view == null) {
                view = mInflater.inflate(R.layout.radio_dialog, null);
                holder.radioBtn = (RadioButton) view.findViewById(R.id.rbtn_item_dialog_accent);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            item = (TvBase) getItem(position);

            // A recycled row still has the listener of its old position; it must not hear this.
            holder.radioBtn.setOnCheckedChangeListener(null);
            holder.radioBtn.setChecked(item.isSelected());
            holder.radioBtn.setText(item.getName());
            // The tag holds the item id, which the listener reads back as the Integer value for
            // mid or region id.
            holder.radioBtn.setTag(item.getId());

            holder.radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        TvBase pickedItem = (TvBase) getItem(position);
                        RadioButton rb = (RadioButton) buttonView.findViewById(R.id.rbtn_item_dialog_accent);
                        int value = (Integer) rb.getTag();
                        index = position;
                        notifyDataSetChanged();

                        // The dialog is dismissed through the reference setDialogAccent stored in
                        // rootApp, before any filter state changes.
                        rootApp.getDialog().dismiss();

                        // Flag 1 is a module pick. It sets mid, resets uid and region id to 0,
                        // sets the region label to the all-regions text and clears the search
                        // text. Any other flag sets only the region id and name, keeping mid. In
                        // both cases a new FragmentList then replaces the current one.
                        if (flag == 1) {
                            rootApp.setUid(0);
                            rootApp.setMid(value);
                            rootApp.setRegionId(0);
                            rootApp.setSearchCon("");

                            rootApp.setModuleName(pickedItem.getName());
                            rootApp.setRegionName("全部区域");

                        } else {
                            rootApp.setUid(0);
                            rootApp.setRegionId(value);
                            rootApp.setSearchCon("");

                            rootApp.setRegionName(pickedItem.getName());
                        }

                        fm = getFragmentManager();
                        transaction = fm.beginTransaction();
                        transaction.replace(R.id.fragment_list, new FragmentList());
                        transaction.commit();

                    }
                }
            });
            // This runs after the listener is attached and overrides the isSelected state set
            // above, so the check shown on screen follows index.
            if (index == position) {
                holder.radioBtn.setChecked(true);
            } else {
                holder.radioBtn.setChecked(false);
            }
            return view;
        }

        class ViewHolder {
            RadioButton radioBtn;
        }

    }


}
