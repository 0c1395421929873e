/*
 * Loads images from URLs into ImageViews off the UI thread, using memory-bounded caches.
 * DownLoadImg tags the view with its URL and shows a cached drawable from mImageCache when one
 * exists. Otherwise it starts an AsyncTask whose background step calls getBitmapFromUrl and whose
 * UI step sets the bitmap only if the view still carries that URL tag. addBitmapToCache and
 * getBitmapFromCache work on the separate mCaches map.
 */
package com.mibetor.videotv.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 从网络URL中获取图片
 */
public class DownloadImgFromUrl {
    private LruCache<String, Bitmap> mCaches;
    private ImageView iview;
    private LruCache<String,BitmapDrawable> mImageCache;

    /**使用到LruCache技术**/
    public DownloadImgFromUrl() {
        // Both caches get an eighth of the maximum heap, measured in bytes because sizeOf returns
        // byte counts: a 256 MB heap gives each cache a 32 MB limit.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        mImageCache = new LruCache<String,BitmapDrawable>(cacheSize){
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap b = value.getBitmap();
                // Each entry's weight is its bitmap's pixel bytes; for example, a 100x100
                // ARGB_8888 bitmap counts as 40000.
                return b.getByteCount();
            }
        };
        mCaches = new LruCache<String,Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void DownLoadImg(final String url, final ImageView view){
        // Tagging the view first lets onPostExecute detect that a reused view has since been given
        // another URL.
        view.setTag(url);
        if(mImageCache.get(url)!=null){
            view.setImageDrawable(mImageCache.get(url));
        }else {
            class ImageTask extends AsyncTask<String, Void, Bitmap>{
                private String imageUrl;
                @Override
                protected Bitmap doInBackground(String... params) {
                    imageUrl = params[0];
                    return getBitmapFromUrl(imageUrl);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // findViewWithTag matches the view itself when its tag equals imageUrl; if the
                    // view was re-tagged in the meantime, it returns null and the stale bitmap is
                    // dropped.
                    ImageView imageView = (ImageView) view.findViewWithTag(imageUrl);
                    // A failed download or undecodable data leaves the bitmap null, and the view
                    // keeps whatever it already showed.
                    if(imageView !=null && bitmap !=null){
                        imageView.setImageBitmap(bitmap);
                    }
                }
                //另外一种获取图片方式
                private Bitmap downloadImage(){
                    // Uses the same timeouts as getBitmapFromUrl but decodes straight from the
                    // connection stream; it returns null on a bad URL or an I/O error and
                    // disconnects in every case.
                    HttpURLConnection connection = null;
                    Bitmap bitmap = null;
                    try{
                        URL url1 = new URL(imageUrl);
                        connection = (HttpURLConnection)url1.openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(10000);
                        bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    }catch(MalformedURLException e){
                        e.printStackTrace();
                    }catch(IOException e){
                        e.printStackTrace();
                    }finally {
                        if(connection!=null){

                            connection.disconnect();
                        }
                    }
                    return bitmap;
                }
            }
            ImageTask it = new ImageTask();
            it.execute(url);
        }

    }

    /**利用URL获取图片**/

    private Bitmap getBitmapFromUrl(String urlString){
        Bitmap bitmap;
        InputStream is = null;
        // Any IOException, including a malformed URL, makes this return null; the stream is closed
        // and the connection released in finally whether or not decoding succeeded.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            is = new BufferedInputStream(connection.getInputStream());
            // decodeStream returns null when the bytes are not a decodable image, so a null result
            // does not always mean a network error.
            bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            try{
                if(is!=null){
                    is.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
            if(connection!=null){
                connection.disconnect();
            }
        }
        return null;
    }

    //添加图片到缓存
    public void addBitmapToCache(String urlString,Bitmap bitmap){
        // Only the first bitmap stored under a URL is kept; a later one for the same key is
        // ignored until the entry is evicted. LruCache.put rejects a null key or bitmap with a
        // NullPointerException.
        if(getBitmapFromCache(urlString)==null){
            mCaches.put(urlString,bitmap);
        }
    }
    //获取缓存图片的操作
    public Bitmap getBitmapFromCache(String urlString){
        // Returns null when the URL was never added or has been evicted.
        return mCaches.get(urlString);
    }
}
