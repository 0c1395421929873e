/*
 * Runs the app's home screen. On creation it starts background threads that fetch version info,
 * station info, the user's selection list and the module list from rootApp's API, and each thread
 * hands its result to mHandler as a numbered message, so views are touched only on the main
 * thread. The handler shows update dialogs, fills the title and call number, and builds the
 * horizontal selection bar and the module grid. Taps on the bar or the grid go out as local
 * broadcasts to receivers registered in onCreate and removed in onDestroy. A selection tap runs a
 * region request, message 6, a module-name request and then message 5 before UnitActivity opens,
 * while a module tap opens it at once, with RootApp holding the state these steps share.
 */
package com.mibetor.videotv;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetor.videotv.javabean.Tv;
import com.mibetor.videotv.javabean.TvModule;
import com.mibetor.videotv.javabean.TvSelect;
import com.mibetor.videotv.javabean.Version;
import com.mibetor.videotv.util.HttpUtilTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
	private static String color_str;
	/**
	 * Four background colours that MyAdapter.getView picks by grid position.
	 */
	private static String[] textColor = {"#0ba24b","#fbb45a","#f96269","#2db3e8"};
	private String result;
	private String result_two;
	private RootApp rootApp;
	private ViewPager viewPager;
	private ArrayList slideList;
	private ArrayList versionList;
	private ArrayList tvList;
	private ArrayList selList;
	private ArrayList moduleList;
	private SelectionReceiver selectionReceiver;
	private ModuleReceiver moduleReceiver;
	private SelectionUpdateReceiver selectionUpdateReceiver;
	private HorizontalListViewMenuAdapter hListMenuAdapter;
	private TextView textView;
	private FragmentSlide fragmentSlide = new FragmentSlide();
	private FragmentManager fm;
	private FragmentTransaction transaction;
	private Context context;
	private LinearLayout selectionLayout;
	private HorizontalListView hListView;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Built while the activity is constructed on the main thread, so the no-argument Handler binds
	 * to the main looper and every branch may touch views. Codes: 1 version, 2 station info, 3
	 * selection list, 4 module list, 5 open UnitActivity, 6 fetch the module name.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Stays 0 if the version name cannot be read or parsed, so any positive server
				// version then counts as newer.
				int local_version = 0;
				try {
					PackageManager manager = MainActivity.this.getPackageManager();
					PackageInfo info = manager.getPackageInfo(MainActivity.this.getPackageName(), 0);
					String version = info.versionName;
					float version_float = Float.parseFloat(version);
					// The float is truncated: a versionName of "3.7" gives 3, so only the whole
					// part is compared.
					local_version = (int) version_float;
				} catch (Exception e) {
					e.printStackTrace();
				}
				StringToArrayTool((String) msg.obj);
				// An answer that could not be read leaves the list empty, and no dialog shows.
				if (versionList.isEmpty()) {
					return;
				}
				Version version = (Version) versionList.get(0);
				// Type 1 gets a dialog the user may cancel; type 2 gets one that only confirm can
				// close; any other type shows nothing.
				if (local_version < version.getInfo_version()) {
					if (version.getInfo_type() == 1) {
						ShowDialogOne(version.getInfo_desc(), version.getInfo_src());
					} else if(version.getInfo_type() == 2){
						ShowDialogTwo(version.getInfo_desc(), version.getInfo_src());
					}
				}
			}
			if (msg.what == 2) {
				StringToArrayFrame((String) msg.obj);
				// tvList stays empty when parsing failed before the Tv was added, so the layout's
				// title and number stay unchanged.
				if (tvList.isEmpty()) {
					return;
				}
				Tv tv = (Tv) tvList.get(0);
				textView = (TextView) findViewById(R.id.titles);
				textView.setText(tv.getTv_title());
				textView = (TextView) findViewById(R.id.mobile_phone);
				textView.setText("举报电话："+tv.getTv_mobile());
				// The number is read from rootApp when tapped, where StringToArrayFrame stored it.
				// Without the CALL_PHONE grant the tap does nothing, as no permission is requested
				// here.
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+rootApp.getMobile()));
						if (ActivityCompat.checkSelfPermission(MainActivity.this.getApplication(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						startActivity(intent);
					}
				});
			}
			//接收选料数据
			if (msg.what == 3) {
				// selList is the list created in getSelectionData and filled by its thread before
				// this message is sent; an empty list hides the whole bar.
				if (selList.size() == 0) {
					selectionLayout.setVisibility(View.GONE);
				} else {
					selectionLayout.setVisibility(View.VISIBLE);
					hListMenuAdapter = new HorizontalListViewMenuAdapter(MainActivity.this, selList, rootApp);
					hListView.setAdapter(hListMenuAdapter);
					hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The uit value travels under the key "uid", which SelectionReceiver
							// reads before starting the region, module-name and UnitActivity
							// chain.
							Intent mIntent = new Intent("selection");
							int mid = ((TvSelect)selList.get(position)).getMid();
							int uit = ((TvSelect)selList.get(position)).getUit();
							int unit_region = ((TvSelect)selList.get(position)).getUnit_region();
							mIntent.putExtra("mid", mid);
							mIntent.putExtra("uid", uit);
							mIntent.putExtra("unit_region", unit_region);
							LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(mIntent);
						}
					});
				}
			}
			//接收组件
			if (msg.what == 4) {
				// No message 4 arrives if the request returned null or the JSON failed, so the
				// grid then keeps its layout state.
				if (moduleList.size() != 0) {
					//初始化GridView
					int size = moduleList.size();
					String [] text = new String[size];
					int [] images = new int[size];
					int[] midArray = new int[size];
					for(int i = 0; i < moduleList.size(); i++) {
						text[i] = ((TvModule)moduleList.get(i)).getModule_name();
						// Every cell gets the same drawable; MyAdapter uses this array only for
						// its count and getItem.
						images[i] = R.drawable.s1;
						midArray[i] = ((TvModule) moduleList.get(i)).getMid();
					}
					GridView gridView = (GridView)findViewById(R.id.module_gridView);
					// Height is the module count halved and rounded up, times 250, plus 250, in
					// pixels: five modules give ceil(2.5) = 3, so 3 * 250 + 250 = 1000.
					int i = (int) Math.ceil(size / 2.0) * 250;
					i += 250;
					ViewGroup.LayoutParams params = gridView.getLayoutParams();
					params.height = i;
					gridView.setLayoutParams(params);
					gridView.setAdapter(new MyAdapter(MainActivity.this, images, text, midArray));
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Handled by ModuleReceiver, which resets the filters in rootApp and
							// opens UnitActivity for this module.
							Intent mIntent = new Intent("module");
							int mid = ((TvModule) moduleList.get(position)).getMid();
							String module_name = ((TvModule) moduleList.get(position)).getModule_name();
							mIntent.putExtra("mid", mid);
							mIntent.putExtra("module_name", module_name);
							LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(mIntent);
						}
					});
				}
			}
			//跳转信息列表界面
			if (msg.what == 5) {
				// Clears search text left in rootApp before UnitActivity opens at the end of the
				// selection chain.
				rootApp.setSearchCon("");
				Intent intent = new Intent(MainActivity.this, UnitActivity.class);
				startActivity(intent);
			}
			//获取选料组件的名称
			if (msg.what == 6) {
				getModuleName();
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared application state that every request and receiver below reads or writes.
		rootApp = (RootApp) getApplication();
		setContentView(R.layout.activity_main);
		
		//注册广播接收器用于接收选料信息：只收本应用发出的广播
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		selectionReceiver = new SelectionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("selection");
		localBroadcastManager.registerReceiver(selectionReceiver, filter);

		moduleReceiver = new ModuleReceiver();
		IntentFilter filter_module = new IntentFilter();
		filter_module.addAction("module");
		localBroadcastManager.registerReceiver(moduleReceiver, filter_module);

		selectionUpdateReceiver = new SelectionUpdateReceiver();
		IntentFilter filter_selection_update = new IntentFilter();
		filter_selection_update.addAction("selection_update");
		localBroadcastManager.registerReceiver(selectionUpdateReceiver, filter_selection_update);

		fm = getFragmentManager();
		transaction = fm.beginTransaction();
		transaction.add(R.id.fragment_slide, fragmentSlide);
		transaction.commit();

		// The two requests run on separate threads and may answer in either order; each has its
		// own message code.
		String url = rootApp.getBaseUrlApi()+"act=version/info/get&info_id=1";
		initData(url);
		//获取举报电话
		String urls = rootApp.getBaseUrlApi()+"act=tv/info/get&tv_id=1";
		getFrameData(urls);

		//选料
		selectionLayout = (LinearLayout)findViewById(R.id.selection);
		hListView = (HorizontalListView)findViewById(R.id.horizon_listmenu);
		getSelectionData();
		//获取组件
		getModuleData();


	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Unregistering all three lets the broadcast manager drop its references to this activity.
		localBroadcastManager.unregisterReceiver(selectionReceiver);
		localBroadcastManager.unregisterReceiver(moduleReceiver);
		localBroadcastManager.unregisterReceiver(selectionUpdateReceiver);
		super.onDestroy();
	}
	
	//展示版本
	private void initData(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtilTool.getJsonByInternet(url);
				// A failed request sends no message, so no update check happens.
				if (result == null) {
					return;
				}
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	//展示举报电话
	private void getFrameData(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				result_two = HttpUtilTool.getJsonByInternet(url);
				// On failure the title and number views keep what the layout gives them.
				if (result_two == null) {
					return;
				}
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = result_two;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	//字符串转换数组
	public void StringToArrayTool(String result) {
		// A new list on each call; it stays empty if any key is missing or of the wrong type,
		// which the handler checks.
		versionList = new ArrayList();
		try {
			JSONObject jo = new JSONObject(result);
			int error = jo.getInt("error");
			if (error > 0) {
				String msg = jo.getString("msg");
			}
			JSONObject info = jo.getJSONObject("info");
			Version version;
			int info_id = info.getInt("info_id");
			String info_desc = info.getString("info_desc");
			String info_version = info.getString("info_version_y");
			// The server version is the number in the last four characters: "x0105" gives "0105",
			// which parses to 105.
			int info_int = Integer.parseInt(info_version.substring(info_version.length()-4));
			String info_src = info.getString("info_src_y");
			int info_type = info.getInt("info_type");
			version = new Version();
			version.setInfo_id(info_id);
			version.setInfo_desc(info_desc);
			version.setInfo_version(info_int);
			version.setInfo_type(info_type);
			version.setInfo_src(info_src);
			versionList.add(version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//字符串转换数组
	public void StringToArrayFrame(String result) {
		// The Tv is added only after every field is read, so a missing key leaves tvList empty and
		// rootApp untouched.
		tvList = new ArrayList(); 
		Tv tv = new Tv();
		try {
			JSONObject jo = new JSONObject(result);
			int error = jo.getInt("error");
			if (error > 0) {
				String msg = jo.getString("msg");
			}
			JSONObject info = jo.getJSONObject("info");

			tv.setTv_id(info.getInt("tv_id"));
			tv.setTv_title(info.getString("tv_title"));
			tv.setTv_logo(info.getString("tv_logo"));
			tv.setTv_mobile(info.getString("tv_mobile"));
			tv.setTv_report_mobile(info.getString("tv_report_mobile"));
			tv.setTv_alarm_mobile(info.getString("tv_alarm_mobile"));
			tv.setTv_desc(info.getString("tv_desc"));
			tv.setTv_max_connection(info.getInt("tv_max_connection"));
			tv.setTv_max_flux((float) info.getDouble("tv_max_flux"));
			tv.setTv_show_minutes((float) info.getDouble("tv_show_minuts"));
			tv.setTv_day_connection(info.getInt("tv_day_connection"));
			tv.setTv_day_flux((float) info.getDouble("tv_day_flux"));
			tv.setTv_year_connection(info.getInt("tv_year_connection"));
			tv.setTv_year_flux((float) info.getDouble("tv_year_flux"));
			tv.setTv_max_equipment(info.getInt("tv_max_equipment"));
			tv.setAdd_time(info.getInt("add_time"));
			tv.setAppkey(info.getString("AppKey"));
			tv.setSecret(info.getString("Secret"));
			tv.setToken(info.getString("tv_accessToken"));
			tvList.add(tv);
			// Stores the call number, key and token in rootApp; the call button reads the number
			// from there.
			rootApp.setMobile(tv.getTv_mobile());
			rootApp.setAppKey(tv.getAppkey());
			rootApp.setToken(tv.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//获取选料数据
	private void getSelectionData() {
		// Both collections are replaced on the calling thread before the worker starts, so a
		// reload drops old entries and message 3 reads the list this call filled.
		selList = new ArrayList<TvSelect>();
		rootApp.selUnitMap = new HashMap<Integer, Integer>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = rootApp.getBaseUrlApi() + "&act=sel/list/get&user_id="+rootApp.getUser_id();
				String result = HttpUtilTool.getJsonByInternet(url);
				// The bar is told of the new list even when the request or its answer fails, so it
				// never shows entries that selList no longer holds.
				if (result == null) {
					mHandler.sendEmptyMessage(3);
					return;
				}
				try {
					JSONObject json=new JSONObject(result);
					int error=json.getInt("error");
					int unit_region;
					// A non-zero error leaves the list empty, which hides the bar.
					if(error==0){
						//拿到info对象
						JSONObject info = json.getJSONObject("info");
						JSONArray listArray=info.getJSONArray("list");

						for (int i = 0; i < listArray.length(); i++) {
							JSONObject data = listArray.getJSONObject(i);
							int sid = data.getInt("sid");
							int uid = data.getInt("uit");
							int mid = data.getInt("mid");
							unit_region = data.getInt("unit_region");
							String unit_name = data.getString("unit_name");
							String unit_img;
							// An empty image path falls back to a placeholder under the base URL.
							if (data.getString("unit_img") != null && data.getString("unit_img").length() > 0) {
								unit_img = rootApp.getBaseUrl() + data.getString("unit_img");
							} else {
								unit_img = rootApp.getBaseUrl() + "data/no_img.png";
							}
							TvSelect tvSelect = new TvSelect();
							tvSelect.setUnit_img(unit_img);
							tvSelect.setSid(sid);
							tvSelect.setUit(uid);
							tvSelect.setUnit_name(unit_name);
							tvSelect.setMid(mid);
							tvSelect.setUnit_region(unit_region);
							selList.add(tvSelect);
							// Maps each uit to its sid; a repeated uit keeps the last sid.
							rootApp.selUnitMap.put(uid, sid);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = selList;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	//获取组件
	private void getModuleData() {
		moduleList = new ArrayList<TvModule>();
		new Thread(new Runnable(){

			@Override
			public void run() {
				String url = rootApp.getBaseUrlApi()+"&act=module/list/get";
				String result = HttpUtilTool.getJsonByInternet(url);
				// Unlike the selection request, a failure here sends no message, so the grid is
				// not built.
				if (result == null) {
					return;
				}
				try {
					JSONObject json=new JSONObject(result);
					int error=json.getInt("error");
					if(error==0){
						//拿到info对象
						JSONObject info=json.getJSONObject("info");
						JSONArray listArray=info.getJSONArray("list");

						for(int i=0;i<listArray.length();i++){
							JSONObject data=listArray.getJSONObject(i);
							TvModule module = new TvModule();
							String module_name = data.getString("module_name");
							int mid = data.getInt("mid");
							module.setId(mid);
							module.setModule_name(module_name);
							moduleList.add(module);
						}
					}
					// Sent for any error code once the JSON parses; for a non-zero code the list
					// is empty and the handler does nothing.
					Message msg = Message.obtain();
					msg.what = 4;
					msg.obj = moduleList;
					mHandler.sendMessage(msg);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		}).start();
	}

	/**
	 * Type 1 update dialog: confirm dismisses it and opens url through ACTION_VIEW, the neutral
	 * button only dismisses, and the back key can also cancel it.
	 */
	public void ShowDialogOne(final String desc, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("提示");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage(desc);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Type 2: setCancelable(false) and a single confirm button leave opening url as the only way
	 * to close it.
	 */
	public void ShowDialogTwo(final String desc, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("提示");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage(desc);
		builder.setCancelable(false);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		builder.create().show();
	}


	//获取选料数据
	private void getSelectionData(final String url) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				result = HttpUtilTool.getJsonByInternet(url);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	//跳转信息列表
	private void getModuleName() {
		// Runs after message 6: asks for the module with rootApp's mid and stores its name; with
		// several entries the last one wins.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = rootApp.getBaseUrlApi()+"act=module/list/get&mid="+rootApp.getMid();
				result = HttpUtilTool.getJsonByInternet(url);
				if (result == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					int error = json.getInt("error");
					if (error == 0) {
						//拿到info对象
						JSONObject info=json.getJSONObject("info");
						JSONArray listArray=info.getJSONArray("list");
						for (int i=0;i<listArray.length();i++){
							JSONObject data = listArray.getJSONObject(i);
							String module_name = data.getString("module_name");
							rootApp.setModuleName(module_name);
						}
					}
					// Sent for any error code once the JSON parses, so UnitActivity opens even
					// when no name was stored; a null answer or a parse error stops the chain.
					Message msg = Message.obtain();
					msg.what = 5;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	//获取区域名称
	private void getUnitRegion() {
		// First request of the selection chain: looks up rootApp's region id, stores the last
		// region_name returned, and sends message 6 only on error code 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = rootApp.getBaseUrlApi()+"act=region/list/get&rid="+rootApp.getRegionId();
				result = HttpUtilTool.getJsonByInternet(url);
				if (result == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					int error = json.getInt("error");
					if (error == 0) {
						//拿到info对象
						JSONObject info=json.getJSONObject("info");
						JSONArray listArray=info.getJSONArray("list");
						for (int i=0;i<listArray.length();i++){
							JSONObject data = listArray.getJSONObject(i);
							String region_name = data.getString("region_name");
							rootApp.setRegionName(region_name);
						}
						Message msg = Message.obtain();
						msg.what = 6;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public interface CallBackModule {
		void SendMessageModule(int moduleId);
	}

	/**
	 * Grid adapter over three parallel arrays of equal length; the count comes from images.
	 */
	private static class MyAdapter extends BaseAdapter{
		private LayoutInflater layoutInflater;
		private int [] images;
		private String[] text;
		private int[] midarray;
		public MyAdapter(Context context, int [] images, String[] text, int[] midArray) {
			this.images = images;
			this.text = text;
			this.midarray = midArray;
			layoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			return images[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Recycled cells skip inflation; text, colour and tag are all set below, so none
				// keeps another position's values.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, null);
			}
			// The colour follows the position, so a recycled cell does not keep its last one.
			color_str = textColor[position%4];
			
			TextView tv = (TextView)convertView.findViewById(R.id.tv_gridView_item);
			tv.setText(text[position]);
			tv.setBackgroundColor(Color.parseColor(color_str));
			// The tag carries the module's mid, while the grid's click listener reads moduleList
			// by position.
			tv.setTag(this.midarray[position]);
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast; a second press
			// within 2000 ms finishes and ends the process.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit(0) ends the whole process, not just this activity.
				System.exit(0);
			}
			// Returning true consumes the back key, so the default finish does not run on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;
	private static boolean isExit = false;

	private class SelectionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras read as 0.
			int mid = intent.getIntExtra("mid", 0);
			int uid = intent.getIntExtra("uid", 0);
			int unit_region = intent.getIntExtra("unit_region", 0);
			rootApp.setMid(mid);
			rootApp.setUid(uid);
			rootApp.setRegionId(unit_region);
			// Starts the chain getUnitRegion, message 6, getModuleName, message 5, which ends in
			// UnitActivity.
			getUnitRegion();
		}
	}

	private class ModuleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int mid = intent.getIntExtra("mid", 0);
			String module_name = intent.getStringExtra("module_name");
			rootApp.setMid(mid);
			rootApp.setModuleName(module_name);
			// Clears search, region id and uid and sets a fixed region label, so values left by an
			// earlier selection tap are not carried over.
			rootApp.setSearchCon("");
			rootApp.setRegionId(0);
			rootApp.setUid(0);
			rootApp.setRegionName("全部区域");
			Intent intent_two = new Intent(MainActivity.this, UnitActivity.class);
			startActivity(intent_two);

		}
	}

	private class SelectionUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// isback 1 reloads the bar, 2 reloads and shows msg, and anything else, a missing
			// extra included, only shows msg.
			int isBack = intent.getIntExtra("isback", 0);
			if (isBack == 1) {
				getSelectionData();
			} else if (isBack == 2) {
				getSelectionData();
				Toast.makeText(MainActivity.this, intent.getStringExtra("msg"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, intent.getStringExtra("msg"), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
