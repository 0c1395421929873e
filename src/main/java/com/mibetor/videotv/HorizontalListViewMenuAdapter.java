/*
 * Adapter for a horizontal menu of TvSelect entries. Each cell shows the entry's name, at a
 * quarter of rootApp's screen width, and its image loaded through DownloadImgFromUrl. The entry's
 * uit is stored in the title's tag. The selected index is only stored here, for the caller to set
 * and read. holder always refers to the row bound most recently.
 */
package com.mibetor.videotv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetor.videotv.javabean.TvSelect;
import com.mibetor.videotv.util.DownloadImgFromUrl;

import java.util.ArrayList;

public class HorizontalListViewMenuAdapter extends BaseAdapter {

    private int[] mIconIDs;
    private String[] mTitles;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<TvSelect> arrayLists;
    /**
     * -1 means no item is selected.
     */
    private int selectIndex = -1;
    private ViewHolder holder;
    private DownloadImgFromUrl downLoadImg;
    Bitmap iconBitmap = null;
    private RootApp rootApp;

    public HorizontalListViewMenuAdapter(Context context, ArrayList<TvSelect> tvSelects,RootApp  rootApp) {
        mContext = context;
        arrayLists = tvSelects;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootApp = rootApp;
    }

    @Override
    public int getCount() {
        return arrayLists.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the TvSelect at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.horizontal_list_menu, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.text_list_item);
            holder.mImage = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        downLoadImg = new DownloadImgFromUrl();
        // A new downloader is made for every bind, and getUnit_img() is used as the full URL.
        downLoadImg.DownLoadImg(arrayLists.get(position).getUnit_img(),holder.mImage);
        holder.mTitle.setText(arrayLists.get(position).getUnit_name());
        // For example, a screen width of 1080 gives a 270-pixel title.
        holder.mTitle.setWidth(rootApp.getScreenWidth()/4);
        // The uit tag lets code that handles a cell read the entry's id back from its title view.
        holder.mTitle.setTag(arrayLists.get(position).getUit());
        return convertView;
    }

    public class ViewHolder {
        ArrayList<TextView> mTitle_arr = new ArrayList<TextView>();
        TextView mTitle;
        ImageView mImage;
    }

    /**
     * 设置选中项的索引
     */
    public void setSelectIndex(int i) {
        selectIndex = i;
    }

    /**
     * 获取选中项
     */
    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * getView overwrites holder on every call, so this returns the holder of the last row bound.
     */
    public ViewHolder getHolder() {
        return holder;
    }

    /**
     * 将背景设置为没有选中的颜色
     */
    public void setUnCheckBgColor(View mGallery) {
        // The title is found by id inside the given view and its background is set to white.
        TextView title = (TextView) mGallery.findViewById(R.id.text_list_item);
        title.setBackgroundColor(Color.parseColor("#ffffff"));
    }

}
