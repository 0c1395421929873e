/*
 * Shows a paged list of units, each with an image, address, description and a set of video
 * entries, and loads the next page when the user scrolls to the bottom. initData resets paging and
 * loadMore advances it; both end in getData, which builds a filtered URL from the settings held in
 * RootApp and parses the JSON on a worker thread. Each page's TvUnit rows reach mHandler, which
 * appends them to unitList and either creates HorizontalListViewAdapter or refreshes it. The
 * fields loading, page and temp_num carry the paging state between these steps.
 */
package com.mibetor.videotv;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.mibetor.videotv.UnitActivity.AccentSettingAdapter;
import com.mibetor.videotv.javabean.Book;
import com.mibetor.videotv.javabean.TvBase;
import com.mibetor.videotv.javabean.TvUnit;
import com.mibetor.videotv.util.HttpUtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Fragment-产品销售-重要单位展示
public class FragmentList extends Fragment implements AbsListView.OnScrollListener {

	//define
	private HorizontalListViewAdapter adapter = null;
	private ListView lv;
	private Context context;
	private ResourceBundle resourceBundle;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private LayoutInflater mInflater;
	private AccentSettingAdapter listAdapter;
	private List<TvUnit> list;
	private ArrayList unitList;
	private AccentSettingAdapter.ViewHolder holder;
	// firstly default select + data
	private List<String> data_list;
	private ArrayAdapter<String> arr_adapter;
	private Spinner spinner;
	private int visibleItemCount;
	private String result,url;
	private ArrayList<TvBase> arrayList;
	private List<Book> books;
	public static final int SHOW_RESPONSE = 0;
	private Book book;
	private RootApp rootApp;
	public static final String TAG = "Fragment1";
	//调用后台API的工具
	private HttpUtilTool httpTool = null;
	//Base_URL
	private String base_url = null;
	//page
	private int page = 1;
	//page_SIZE
	private int page_size = 5;
	private int visibleLastIndex = 0;   //最后的可视项索引     
	//a page is loading: no further page is asked for until it is shown
	private boolean loading = false;
	/**
	 * Public and static, so all instances share it. It is 1 after initData, 0 after onStart and 2
	 * after loadMore; mHandler creates a new adapter while it is 0 or 1 and only refreshes the
	 * existing one at 2.
	 */
	public static int temp_num=0;
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.fragment_list, container, false); 
		
		// Sent through LocalBroadcastManager, so only receivers registered in this app process for
		// update_module_region get it, each time the view is created.
		Intent mIntent = new Intent("update_module_region");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(mIntent);
		
		WindowManager wm = this.getActivity().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		lv = (ListView)view.findViewById(R.id.list_unit);
		lv.setOnScrollListener(this);
		
		rootApp = (RootApp) getActivity().getApplication();//取得全局变量
		page = 1;
		// Overrides the field's default of 5, so every request asks for 6 units per page.
		page_size = 6;
		
		return view;  
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {       
		   super.onActivityCreated(savedInstanceState);
		   
	       //加载单位列表
	       this.initData();
	}
		
	@Override
	public void onStart() {
	    
	    super.onStart();
	    
	    // onStart comes after onActivityCreated, so it lowers the 1 set by initData to 0. Both
	    // values still make the first page create the adapter.
	    temp_num=0;
	     
	    
	}
	
	@Override
	public void onDestroyView() {   
	     super.onDestroyView();
	}
	  
	@Override
	public void onDestroy() {			
	    super.onDestroy(); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	//重置分页并在后台线程加载第一页数据
	private void initData(){

		// Paging starts over at page 1 with empty lists, and temp_num 1 marks that the next result
		// starts a new adapter.
		page = 1;
		temp_num=1;
		
		unitList = new ArrayList();
		list = new ArrayList<TvUnit>();
	    //启动线程
		
		new Thread(new Runnable() {
			 @Override
			    public void run() {
				
			   	 // getData starts a second thread of its own, so this one only builds the URL and
			   	 // returns.
			   	 getData();
				
			 }
		  }).start();
        
	}
	
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // This is one past the last visible row. For example, first row 3 with 4 rows in view
        // gives 7, which equals the row count of a 7-row adapter and so means the bottom is shown.
        visibleLastIndex = firstVisibleItem + visibleItemCount;

    }
	
    public void onScrollStateChanged(AbsListView view, int scrollState) {  

        // adapter is assigned by the first result that has rows; until then there is nothing to extend.
        if (adapter == null) {
            return;
        }
        // With 7 rows, itemsLastIndex is 6 and lastIndex is 7, and lastIndex is compared with
        // visibleLastIndex from onScroll.
        int itemsLastIndex = adapter.getCount() -1;    //数据集最后一项的索引  

        int lastIndex = itemsLastIndex + 1;
        
        // The next page loads only when scrolling has stopped with the last row in view and no
        // page is loading.
        if(!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            //滚动到底部时加载下一页
            loadMore(view); 
            
        }
             
    }

    public void loadMore(View view){
    
			// page is bumped before the request so getData builds the URL for the next page.
			loading = true;
			page++;
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					getData();
				}
				
			}).start();
			
			// Set after the thread starts. mHandler runs on the same thread as the scroll callback
			// that calls loadMore, so the page cannot be handled before this is 2, and its rows
			// are shown with notifyDataSetChanged.
			temp_num=2;
			
    }
    
   
	private void loadData(){
		
    }
	
	private void getData() {
		
		// With page 2, mid 3, region 5 and no uid or search text, the URL ends in
		// act=unit/list/get&page=2&page_size=6&mid=3&unit_region=5.
		url = rootApp.getBaseUrlApi()+"act=unit/list/get&page="+page+"&page_size="+page_size;
		
		// A positive uid takes priority, and the module, region and search filters are then not
		// sent. With no uid and mid 0, the filters stored in RootApp are cleared instead and the
		// whole list is asked for.
		if (rootApp.getUid()>0){
			url = url +"&uid="+rootApp.getUid();
		}else{
			if(rootApp.getMid()==0){
				rootApp.setRegionId(0);
				rootApp.setSearchCon("");
				rootApp.setRegionName("全部区域");
				rootApp.setModuleName("全部");
			}else{
				if(rootApp.getMid()>0){
					url = url + "&mid="+rootApp.getMid();
				}
				if(rootApp.getRegionId()>0){
					url = url + "&unit_region="+rootApp.getRegionId();
					if(rootApp.getRegionName().isEmpty()){
					}
				}
				if(!rootApp.getSearchCon().isEmpty()){
					// Uri.encode escapes the search text so that spaces, & or non-ASCII characters
					// do not break the query.
					url = url + "&unit_name="+Uri.encode(rootApp.getSearchCon());
				}
			}
		}
		
		Log.i("fragement_url", "fragement_url: "+url);
		
		//启动线程
		new Thread(new Runnable() {
			 @Override
			    public void run() {
			    	
				 	//执行一个http请求，httpGet
			        String result = HttpUtilTool.getJsonByInternet(url);
			        // This page's rows; they join unitList on the main thread, in the handler.
			        ArrayList<TvUnit> pageList = new ArrayList<TvUnit>();
			        if (result == null) {
			        	// A failed request still sends an empty page, so mHandler clears loading
			        	// and the next scroll can try again.
			        	mHandler.obtainMessage(SHOW_RESPONSE, pageList).sendToTarget();
			        	return;
			        }
			        
			        try {
			        	
					        //将结果转换为JSONObject，注意编码
			        		JSONObject jsonObject = new JSONObject(result);
			        		// Any error other than 0 skips parsing, and an empty page is sent.
			        		int error = jsonObject.getInt("error");
					        //error 0
					        	if (error == 0)
					        	{
					        	
					        		//结果分解
					        		JSONObject jsonObject_info = jsonObject.getJSONObject("info");
					        		JSONArray array_data = jsonObject_info.getJSONArray("list");
					        		
									for (int i = 0; i < array_data.length(); i++) {
										
										JSONObject data = array_data.getJSONObject(i);
										
										String unit_img,unit_name,unit_address,unit_desc;
										int uid,mid,is_select;
										uid = data.getInt("uid");
										mid = data.getInt("mid");
										unit_name = data.getString("unit_name");
										unit_address = data.getString("unit_address");
										unit_desc = data.getString("unit_desc");
										// An empty unit_img falls back to data/no_img.png; either
										// way the server path gets the base URL in front.
										if(data.getString("unit_img")!=null&&data.getString("unit_img").length()>0){
											unit_img = rootApp.getBaseUrl() + data.getString("unit_img");
										}else{
											unit_img = rootApp.getBaseUrl() + "data/no_img.png";
										}
										is_select = data.getInt("is_select");
										
										JSONArray json_unit_arr = data.getJSONArray("videolist");
										
										TvUnit myUnit = new TvUnit();
										// setArrayList is called once per entry of videolist, each
										// time with a map of vid, video_address_name and
										// video_ezopen_url.
										for(int j = 0; j < json_unit_arr.length(); j ++) {
									        
											HashMap<String, String> hashMap = new HashMap<String, String>();
									        JSONObject video = json_unit_arr.getJSONObject(j);
									        hashMap.put("vid", video.getString("vid"));
									        hashMap.put("video_address_name", video.getString("video_address_name"));
									        hashMap.put("video_ezopen_url", video.getString("video_ezopen_url"));
									        myUnit.setArrayList(hashMap);
									        
									    }
										
										
										myUnit.setUnit_img(unit_img);
										myUnit.setUnit_name(unit_name);
										myUnit.setUnit_address(unit_address);
										myUnit.setUnit_desc(unit_desc);
										
										myUnit.setUid(uid);
										Log.i("tvuid", "tvuid: "+uid);
										myUnit.setIs_select(is_select);
										
										pageList.add(myUnit);
								    									    
									}
				    				        
						        }
					        	
					}catch (JSONException e) {
						// A missing key drops the whole page.
						pageList.clear();
						e.printStackTrace();
					}
			        //更新到handler
			        Message msg = Message.obtain();
			        // This is sent for any answer, including an error or no rows.
			        msg.what = SHOW_RESPONSE;
			        msg.obj = pageList;
			        mHandler.sendMessage(msg);
			        
			    }
		}).start(); 
		
	}
		
	// 更新结束后通知Handler  
    private Handler mHandler = new Handler() {  
        public void handleMessage(Message msg) {   
            
            super.handleMessage(msg);
            
            switch (msg.what) { 
            
                case SHOW_RESPONSE:    //Sub-Thread Handler  

            		// A page that arrives after this list was replaced is dropped.
            		if (getActivity() == null) {
            			break;
            		}
            		// The page's rows join unitList, the list the adapter shows, here on the main
            		// thread. The toast appears only while nothing has been loaded at all, not when
            		// a later page comes back empty.
            		loading = false;
            		// unitList is the same list the adapter was given, so adding here and then
            		// calling notifyDataSetChanged shows the new rows without a new adapter.
            		unitList.addAll((ArrayList<TvUnit>) msg.obj);
            		if(unitList.size()==0){
            			Toast.makeText(getActivity(), "已无内容", Toast.LENGTH_SHORT).show();
            		}else{
	            		if(temp_num<=1){
		            		adapter = new HorizontalListViewAdapter(unitList);
				        	adapter.rootApp =rootApp;
							adapter.unitActivity=getActivity();
	        				lv.setAdapter(adapter);
	            		}else{
	            			adapter.notifyDataSetChanged();
	            		}
            		}
                	
                	break;
                	
                default:
                	break;
            }
            
        };  
    };
	
}
