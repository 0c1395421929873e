/*
 * Shows a banner of server images that the user can swipe and that also advances by itself.
 * onActivityCreated fetches the image list on a worker thread, and StringToArrayImg fills
 * arrayLists with full image URLs. A message with what 1 then tells handler to build the
 * ImageViews, indicator dots and ViewPagerAdapter and start a timer. Every ten seconds
 * ViewPagerTask moves currentItem on and sends an empty message, which handler turns into
 * setCurrentItem; currentItem is shared by the timer thread, the page listener and the handler.
 */
package com.mibetor.videotv;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetor.videotv.javabean.TvImg;
import com.mibetor.videotv.util.DownloadImgFromUrl;
import com.mibetor.videotv.util.HttpUtilTool;
import com.mibetor.videotv.util.StringjsonToArray;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Fragment-产品销售-图片轮播
public class FragmentSlide extends Fragment {
	
	private View view;
	private ViewPager mViewPager;
	private ViewPagerAdapter adapter;
    private int oldPosition = 0;
    private TextView title;
    private StringjsonToArray tool;
    private ArrayList<Object> list;
    private DownloadImgFromUrl downLoadImg;
   	// the pic arraylist
    private ArrayList<ImageView> images;
    // the dots arraylist;
    private ArrayList<View> dots;
    // the slide image data
    private ArrayList<TvImg> arrayLists;
    private String[] titles;
    private int currentItem;
    /**
     * Stays 0 until a list has been parsed, and onActivityCreated starts the download only while
     * it is 0.
     */
    private int flag = 0;
    
    private RootApp rootApp;
    
    @Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	// 加载轮播布局
        view = inflater.inflate(R.layout.fragment_slide, container,false);
        rootApp = (RootApp) getActivity().getApplication();//取得全局变量
        // Created here, before onActivityCreated starts the download that fills it.
        arrayLists = new ArrayList<TvImg>();
		
		return view;  
    }
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {  
    	
    	if(flag == 0){
    		
    		new Thread(new Runnable(){

				@Override
				public void run() {
					String img_url = rootApp.getBaseUrlApi()+"act=img/list/get";
					String result = HttpUtilTool.getJsonByInternet(img_url);
					
					if(result != null){
						tool = new StringjsonToArray();
						// Parsing happens on the worker thread before the message is sent, so
						// arrayLists is complete when handler reads it.
						StringToArrayImg(result);
						flag = 1;
						//通知消息
						Message msg = Message.obtain();
			            msg.what = 1;
			            msg.obj = result;
			            handler.sendMessage(msg);
					}		
				}
    			
    		}).start();
    		
    	}

    	super.onActivityCreated(savedInstanceState);  
    }
    
    private void getImgData(final String url){
    	
		new Thread(new Runnable(){

			@Override
			public void run()  {
				
				String result = HttpUtilTool.getJsonByInternet(url);
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = result;
				handler.sendMessage(msg);
				
			}
    		
    	}).start();
	}
    
    public void StringToArrayImg (String result){
    	list = new  ArrayList<Object>();

        try {
             
            // 将网络获取的顶层JSON对象赋给顶层JSON对象
            JSONObject jo = new JSONObject(result);
            
            //是否出错
            int error = jo.getInt("error");
            // A positive error does not stop parsing; info.list is still read, and a missing key
            // ends in the caught JSONException.
            if(error>0){
            		//错误消息
            		String msg = jo.getString("msg");
            }
            
            // 将图片信息转化为一个JSON数组对象
            JSONObject jsonObject_info = jo.getJSONObject("info");
            JSONArray array = jsonObject_info.getJSONArray("list");

            // 将JSON中的数据依次取出
            for (int i = 0; i < array.length(); i++) {
            
            	TvImg tvImg = new TvImg();
            	
            	JSONObject data = array.getJSONObject(i);
                
                //拼接图片完整地址
                String img = rootApp.getBaseUrl() + data.getString("img_src");
                tvImg.setImg_src(img);
                arrayLists.add(tvImg);
            }
              
        } catch (JSONException e) {
			e.printStackTrace();
		}
        
    }
    
	/**
	 * what 1 means a new list has been parsed. Any other what, including the 0 of ViewPagerTask's
	 * empty message, only moves the pager to currentItem.
	 */
	private Handler handler = new Handler() {
	    	
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A list that arrives after the user left the screen is dropped.
				if (getActivity() == null) {
					return;
				}
		
				downLoadImg = new DownloadImgFromUrl();
			   	
				images = new ArrayList<ImageView>();
			   	 for(int i=0; i<arrayLists.size(); i++){
			   		ImageView imageView = new ImageView(getActivity()); 
			   		downLoadImg.DownLoadImg(arrayLists.get(i).getImg_src(), imageView);
			   		images.add(imageView);
			   	} 
			   	 
			   	// The layout holds three indicator dots; each image past the third gets one more
			   	// like them, since onPageSelected indexes the dots by page position.
			   	dots = new ArrayList<View>();  
			    // 每张图片下方对应的指示点
			    dots.add(view.findViewById(R.id.dot_0));  
			    dots.add(view.findViewById(R.id.dot_1));  
			    dots.add(view.findViewById(R.id.dot_2));   
			    // With 5 images the loop adds dots 3 and 4, each with a copy of dot_0's layout
			    // params, to dot_0's parent.
			    for (int i = dots.size(); i < images.size(); i++) {
			    	View dot = new View(getActivity());
			    	dot.setBackgroundResource(R.drawable.dot_normal);
			    	((ViewGroup) dots.get(0).getParent()).addView(dot, new LinearLayout.LayoutParams((LinearLayout.LayoutParams) dots.get(0).getLayoutParams()));
			    	dots.add(dot);
			    }
				
				mViewPager = (ViewPager) view.findViewById(R.id.vp);  
		        //自定义的adapter继承PagerAdapter
		        adapter = new ViewPagerAdapter();   //ViewPager的数据源是一个数组
		        mViewPager.setAdapter(adapter);  
		        
		        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
		  
		            @Override  
		            public void onPageSelected(int position) {  
		                // 一旦手势停留在哪个页面，则那个页面对应的红点就为heightlighted
		
		                dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);  
		                dots.get(position).setBackgroundResource(R.drawable.dot_focused);  
		                oldPosition = position; 
		                currentItem=position;
		                
		            } 
		            
		            @Override  
		            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)  {
		            }  
		  
		            @Override  
		            public void onPageScrollStateChanged(int state){ 
		            }  
		            
		        });

		        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		        // The first switch comes after 10 seconds, then 10 seconds after each run ends.
		        // The task runs on the executor thread, so it only changes currentItem and leaves
		        // the pager to handler.
		        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 10, 10, TimeUnit.SECONDS);
		       
		    } else {  
		    	//定时任务发来的消息，切换到当前页
		    	mViewPager.setCurrentItem(currentItem);  
		          
		    }  

		
		}  
	    
    };
	    
    private ScheduledExecutorService scheduledExecutorService;

    // The slides stop with the screen.
    @Override
    public void onDestroy() {
    	// Null when no list arrived, because the executor is only made in handler. shutdown stops
    	// any further runs of the periodic task.
    	if (scheduledExecutorService != null) {
    		scheduledExecutorService.shutdown();
    	}
    	super.onDestroy();
    }
    
    private class ViewPagerTask implements Runnable {  
	    public void run() {  
	    	
	    	// Wraps around: with 4 images, currentItem 3 becomes 0.
	    	currentItem = (currentItem + 1) % arrayLists.size();  
	        //通知handler切换页面
	        handler.obtainMessage().sendToTarget();

	    }  
	}
	    
	    
    
    /**
     * instantiateItem returns the ImageView it adds, so the identity test in isViewFromObject
     * matches each page view to its key. destroyItem removes that same view, so it can be added
     * again when the page comes back.
     */
    private  class ViewPagerAdapter extends PagerAdapter {  
        
		//获得图片的数量
        @Override  
        public int getCount() {  
            return images.size();  
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object object){  
            return view == object;  
        }  
  
        //销毁指定位置的图片节点
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object){  
             
        	container.removeView(images.get(position));  
        }  
  
        //实例化指定位置的图片节点
        @Override  
        public Object instantiateItem(ViewGroup container, int position){  
        	
            container.addView(images.get(position));
               
            
            return images.get(position);  
        }  
  
	}
    
}
