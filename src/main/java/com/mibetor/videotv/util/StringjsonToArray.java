package com.mibetor.videotv.util;

import com.mibetor.videotv.javabean.TvBase;
import com.mibetor.videotv.javabean.TvGoods;
import com.mibetor.videotv.javabean.TvModule;
import com.mibetor.videotv.javabean.TvRegion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串转json并存储在大的list集合
 */
public class StringjsonToArray {
    /**
     * Each parse call replaces these fields, so the result of one call is lost on the next.
     */
    private List list;
    private ArrayList<TvBase> listTwo;

    public ArrayList<TvBase> getListTwo() {
        return listTwo;
    }

    public void setListTwo(ArrayList<TvBase> listTwo) {
        this.listTwo = listTwo;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }
    /**
     * This returns [root object, info object]. A JSONException stops parsing and returns what was
     * added so far: only the root when info is missing, or an empty list when str is not JSON.
     */
    public List StringToArrayBase(String str){
        list = new ArrayList();
        JSONObject jsonObject, jsonthis;
        try {
            jsonthis = new JSONObject(str);
            list.add(jsonthis);
            // A missing or non-numeric error key throws here, so info is never read even when it
            // is present.
            int error = jsonthis.getInt("error");
            if(error>0){
                String msg = jsonthis.getString("msg");
            }
            jsonObject = jsonthis.getJSONObject("info");
            list.add(jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }
    /**
     * This returns [root object, info.list array], with the same partial results on failure as
     * StringToArrayBase.
     */
    public List StringToArrayBaseList(String str){
        list = new ArrayList();
        JSONArray jsonArray;
        JSONObject jsonObject, jsonthis;
        try {
            jsonthis = new JSONObject(str);
            list.add(jsonthis);
            int error = jsonthis.getInt("error");
            if(error>0){
                String msg = jsonthis.getString("msg");
            }
            jsonObject = jsonthis.getJSONObject("info");
            jsonArray = jsonObject.getJSONArray("list");
            list.add(jsonArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }
    /**
     * listTwo gets an id 0 entry first, then one entry per server region. If root, info or list
     * fails, listTwo stays empty. If an item fails, it keeps the entries added before that item.
     */
    public void StringToArrayRegion(String str){
        listTwo = new ArrayList<TvBase>();
        JSONArray jsonArray;
        JSONObject jsonthis, jsonobj1;
        int id;
        String name;
        try {
            jsonthis = new JSONObject(str);
            int error = jsonthis.getInt("error");
            if(error>0){
                String msg = jsonthis.getString("msg");
            }
            jsonobj1 = jsonthis.getJSONObject("info");
            jsonArray = jsonobj1.getJSONArray("list");
            TvBase tvRegion1 = new TvRegion();
            tvRegion1.setName("全部区域");
            // Id 0 marks the all-regions choice that is always placed first.
            tvRegion1.setId(0);
            listTwo.add(tvRegion1);
            for (int i=0; i<jsonArray.length();i++){
                TvBase tvRegions = new TvRegion();
                JSONObject jo = jsonArray.getJSONObject(i);
                name = jo.getString("region_name");
                id = jo.getInt("rid");
                tvRegions.setName(name);
                tvRegions.setId(id);
                listTwo.add(tvRegions);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * This works like StringToArrayRegion but reads module_name and mid, and its first id 0 entry
     * is named 全部.
     */
    public void StringToArrayModuleTwo(String str){
        listTwo = new ArrayList<TvBase>();
        JSONArray jsonArray;
        JSONObject jsonthis, jsonobj1;
        int id;
        String name;
        try {
            jsonthis = new JSONObject(str);
            int error = jsonthis.getInt("error");
            if(error>0){
                String msg = jsonthis.getString("msg");
            }
            jsonobj1 = jsonthis.getJSONObject("info");
            jsonArray = jsonobj1.getJSONArray("list");
            TvBase tvRegion1 = new TvModule();
            tvRegion1.setId(0);
            tvRegion1.setName("全部");
            listTwo.add(tvRegion1);
            for (int i=0; i<jsonArray.length();i++){
                TvBase tvRegions = new TvModule();
                JSONObject jo = jsonArray.getJSONObject(i);
                name = jo.getString("module_name");
                id = jo.getInt("mid");
                tvRegions.setId(id);
                tvRegions.setName(name);
                listTwo.add(tvRegions);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * This fills list with TvGoods and adds no leading all entry. It returns nothing, so read the
     * result with getList.
     */
    public void StringToArrayGoods(String str){
        list = new ArrayList();
        JSONArray jsonArray;
        JSONObject jsonthis, jsonobj1;
        String name, img;
        int goods_id;
        try {
            jsonthis = new JSONObject(str);
            int error = jsonthis.getInt("error");
            if(error>0){
                String msg = jsonthis.getString("msg");
            }
            jsonobj1 = jsonthis.getJSONObject("info");
            jsonArray = jsonobj1.getJSONArray("list");
            for (int i=0; i<jsonArray.length();i++){
                TvGoods tvGoods = new TvGoods();
                JSONObject jo = jsonArray.getJSONObject(i);
                name = jo.getString("goods_name");
                img = jo.getString("goods_thumb");
                // An empty thumbnail is replaced by a fixed relative path so that every item still
                // carries an image path.
                if (img.isEmpty()){
                    img = "data/no_img.png";
                }
                goods_id = jo.getInt("goods_id");
                tvGoods.setGoods_name(name);
                tvGoods.setOriginal_img(img);
                tvGoods.setGoods_id(goods_id);
                list.add(tvGoods);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
