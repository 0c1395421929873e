/*
 * Loads the goods of one unit from the server and shows them as a grid of images with names.
 * onCreateView builds the request URL from the application's base URL and temp_uid, and initData
 * fetches it on a background thread. The JSON text reaches mHandler in a message with what 1. The
 * handler turns it into TvGoods, copies names and image paths into two parallel arrays, sets the
 * grid's height from the item count and hands the arrays to MyAdapter.
 */
package com.mibetor.videotv;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetor.videotv.javabean.TvGoods;
import com.mibetor.videotv.util.DownloadImgFromUrl;
import com.mibetor.videotv.util.HttpUtilTool;
import com.mibetor.videotv.util.StringjsonToArray;

import java.util.ArrayList;

//Fragment-产品销售-产品列表
public class FragmentGoodsList extends Fragment{

	private View view;

	private String result;
	private GridView gridView;  
    private StringjsonToArray jsonTool;
    /**
     * Static, so every instance of this fragment shares it; getView replaces it with a new
     * DownloadImgFromUrl for each cell.
     */
    private static DownloadImgFromUrl downLoadImg;
    private RootApp rootApp;
    private ImageView imageTop;
    private TextView textTitle,textDesc,textRegion;
    private int uid;
    
    @Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.fragment_goods_list, container, false);
    	rootApp = (RootApp) getActivity().getApplication();//取得全局变量
    	gridView = (GridView) view.findViewById(R.id.goods);
		TextView textview = (TextView) view.findViewById(R.id.goods_title);
    	textview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

    	//按uid获取该单位下的商品列表
		String url = rootApp.getBaseUrl()+"aapi.php?act=goods/list/get"+"&uid="+rootApp.temp_uid;
		
	    //goods/list/get
		this.initData(url);
	
		return view;  
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {       
	       super.onActivityCreated(savedInstanceState);   
	       
	}
	
	private void initData(final String url){
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				result = HttpUtilTool.getJsonByInternet(url);
				// On a null answer the thread stops without sending a message, so the grid stays
				// empty and no toast appears.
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
	
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that creates the
	 * fragment. handleMessage therefore runs there, where the grid and the toast may be touched,
	 * and not on the download thread.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			jsonTool = new StringjsonToArray();
			if(msg.what == 1){
				jsonTool.StringToArrayGoods(msg.obj.toString());
				
    			ArrayList<TvGoods> list = (ArrayList<TvGoods>) jsonTool.getList();
				
    			int len = list.size();
				if(len==0){
					//提示
					Toast.makeText(getActivity(), "暂无内容", Toast.LENGTH_SHORT).show();
				}else{
					// Index x of text and pic describe the same goods, and MyAdapter relies on
					// that pairing.
					String[] text = new String[len];
					String[] pic = new String[len];
					
					int count = list.size();
					for(int x=0; x<count;x++){
						text[x] = list.get(x).getGoods_name();
						pic[x] = list.get(x).getOriginal_img();	
					}
					
					// The height is fixed in pixels at 350 per pair of items, with 350 more when
					// the count is odd. For example, 4 goods give ceil(4/2.0)*350 = 700, and 5
					// goods give ceil(2.5) = 3, so 3*350+350 = 1400.
					if(len%2==0){
						count =(int)Math.ceil(count/2.0)*350;
					}else{
						count =(int)Math.ceil(count/2.0)*350+350;
					}
					
					ViewGroup.LayoutParams params = gridView.getLayoutParams();
					params.height = count;
					gridView.setLayoutParams(params);
					
					MyAdapter myadapter = new MyAdapter(getActivity(), pic, text);
		            gridView.setAdapter(myadapter);
				}	
			}
		}
	};

	//每一项复用同一个item布局，显示不同的图片和文字
		private class MyAdapter extends BaseAdapter{
	
			private String[] images;
			private String[] text;

		    private LayoutInflater layoutInflater;

			public MyAdapter(Context context, String[] images,String[] text){
			        
					this.images = images;
				    this.text = text;
			        layoutInflater=LayoutInflater.from(context);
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
				
				// Each call inflates a new cell and ignores convertView, so no view is reused. The
				// image path from the server is relative and gets the base URL in front.
				View v = layoutInflater.inflate(R.layout.item_new,null);
		        ImageView iv = (ImageView) v.findViewById(R.id.iv_gridView_item);
		        
		        TextView textView = (TextView)v.findViewById(R.id.tv_gridView_item);
		       
		        downLoadImg = new DownloadImgFromUrl();
		        String url = rootApp.getBaseUrl()+images[position];
		        downLoadImg.DownLoadImg(url, iv);  //载入一张图片  iv为gridview中用于显示图片的控件
		        textView.setText(text[position]);
		        
				return v;
			}
			
		}
}
