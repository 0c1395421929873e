/*
 * Parses server JSON replies, shaped as an object with an int error and an info object, into list
 * results. Each method reads root and info, then does one of three things: returns [root, info],
 * returns [root, info.list], or fills a shared field from info.list. Regions and modules go into
 * listTwo behind a leading id-0 entry, and goods go into list. Each call replaces the field with a
 * new list, so callers read the result through the getters right after the call.
 */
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
     * This raw list is shared by StringToArrayBase, StringToArrayBaseList and StringToArrayGoods,
     * so the latest call wins.
     */
    private List list;
    /**
     * Filled by StringToArrayRegion and StringToArrayModuleTwo.
     */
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
    public List StringToArrayBase(String str){
        // A new list is made on each call, so a list obtained earlier is not changed by this
        // parse.
        list = new ArrayList();
        JSONObject info, root;
        try {
            root = new JSONObject(str);
            // root is added before any field is read, so a reply missing error or info still
            // yields a one-element list, and text that is not JSON yields an empty list.
            list.add(root);
            int error = root.getInt("error");
            // A positive error needs a msg key; without it, getString throws and parsing stops
            // before info.
            if(error>0){
                String msg = root.getString("msg");
            }
            info = root.getJSONObject("info");
            list.add(info);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }
    public List StringToArrayBaseList(String str){
        list = new ArrayList();
        JSONArray jsonArray;
        JSONObject info, root;
        try {
            root = new JSONObject(str);
            list.add(root);
            int error = root.getInt("error");
            if(error>0){
                String msg = root.getString("msg");
            }
            info = root.getJSONObject("info");
            jsonArray = info.getJSONArray("list");
            // Index 1 holds the JSONArray under info.list itself, not its converted items.
            list.add(jsonArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }
    public void StringToArrayRegion(String str){
        listTwo = new ArrayList<TvBase>();
        JSONArray jsonArray;
        JSONObject root, info;
        int id;
        String name;
        try {
            root = new JSONObject(str);
            int error = root.getInt("error");
            if(error>0){
                String msg = root.getString("msg");
            }
            info = root.getJSONObject("info");
            jsonArray = info.getJSONArray("list");
            // Entry 0 is a synthetic all-regions item with id 0, so real regions start at index 1.
            TvBase allRegions = new TvRegion();
            allRegions.setName("全部区域");
            allRegions.setId(0);
            listTwo.add(allRegions);
            // A bad element throws and ends the loop, leaving listTwo with the entries added so
            // far.
            for (int i=0; i<jsonArray.length();i++){
                TvBase tvRegion = new TvRegion();
                JSONObject jo = jsonArray.getJSONObject(i);
                name = jo.getString("region_name");
                id = jo.getInt("rid");
                tvRegion.setName(name);
                tvRegion.setId(id);
                listTwo.add(tvRegion);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void StringToArrayModuleTwo(String str){
        listTwo = new ArrayList<TvBase>();
        JSONArray jsonArray;
        JSONObject root, info;
        int id;
        String name;
        try {
            root = new JSONObject(str);
            int error = root.getInt("error");
            if(error>0){
                String msg = root.getString("msg");
            }
            info = root.getJSONObject("info");
            jsonArray = info.getJSONArray("list");
            // Uses the same layout as regions: an all-modules item with id 0 comes first, then one
            // TvModule per element built from mid and module_name.
            TvBase allModules = new TvModule();
            allModules.setId(0);
            allModules.setName("全部");
            listTwo.add(allModules);
            for (int i=0; i<jsonArray.length();i++){
                TvBase tvModule = new TvModule();
                JSONObject jo = jsonArray.getJSONObject(i);
                name = jo.getString("module_name");
                id = jo.getInt("mid");
                tvModule.setId(id);
                tvModule.setName(name);
                listTwo.add(tvModule);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void StringToArrayGoods(String str){
        list = new ArrayList();
        JSONArray jsonArray;
        JSONObject root, info;
        String name, img;
        int goods_id;
        try {
            root = new JSONObject(str);
            int error = root.getInt("error");
            if(error>0){
                String msg = root.getString("msg");
            }
            info = root.getJSONObject("info");
            jsonArray = info.getJSONArray("list");
            for (int i=0; i<jsonArray.length();i++){
                TvGoods tvGoods = new TvGoods();
                JSONObject jo = jsonArray.getJSONObject(i);
                name = jo.getString("goods_name");
                img = jo.getString("goods_thumb");
                // An empty goods_thumb is replaced by the fallback path data/no_img.png, while a
                // missing key throws instead.
                if (img.isEmpty()){
                    img = "data/no_img.png";
                }
                goods_id = jo.getInt("goods_id");
                tvGoods.setGoods_name(name);
                tvGoods.setOriginal_img(img);
                tvGoods.setGoods_id(goods_id);
                // Unlike regions and modules, no placeholder entry is added, so index 0 is the
                // first goods item.
                list.add(tvGoods);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
