/*
 * Loads bitmaps for ImageViews by checking a memory cache keyed by fileName, then a file cache,
 * then an HTTP download, and stores each download in both caches. getInstance lazily creates one
 * shared loader that keeps the Context from its first call. setBitmap runs on the caller's thread:
 * it shows a default drawable, tags the view with the URL and serves memory hits at once;
 * otherwise AsyncImageLoaderTask does the file and network lookups in the background. The image is
 * applied only if the view's tag still equals the URL. getBitmapFromNet downloads without touching
 * either cache.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.adapter.ImageLoaderListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.bitmap.core.BitmapDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 异步加载图片，带内存缓存和文件缓存
 */
public class AsyncImageLoader {

    private static final String TAG = "AsyncImageLoader";

    private Context context;

    /**
     * Shared instance for the whole process; later getInstance calls return it whatever Context
     * they pass.
     */
    private static AsyncImageLoader imageLoader;

    /**
     * Fast lookup keyed by fileName, filled both on file-cache hits and on downloads.
     */
    private MemoryCache imageCache;

    /**
     * Persistent store keyed by fileName; only AsyncImageLoaderTask reads and writes it.
     */
    private FileCache fileCache;

    /**
     * Synchronized so two threads calling first at the same moment cannot create two loaders with
     * separate caches.
     */
    public static synchronized AsyncImageLoader getInstance(Context context) {
        if (imageLoader == null) {
            imageLoader = new AsyncImageLoader(context);
        }
        return imageLoader;
    }

    private AsyncImageLoader(Context context) {
        this.context = context;
        imageCache = MemoryCache.newInstance();
        fileCache = FileCache.newInstance(context);
    }

    /**
     * 通过url获取网络图片，不缓存
     * @param url  图片url
     * @param listener  加载回调
     */
    public void getBitmapFromNet(final String url , final ImageLoaderListener listener) {

    	// The download runs in doInBackground off the main thread, and the listener is called back
    	// on the main thread with the bitmap, or with null when the download fails.
    	new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return getBitmapFromUrl(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                listener.loadSuccess(bitmap);
            }

        }.execute();
    }

    /**
     * 设置imageView的Bitmap，首先在imageCache中查询。没有再在文件缓存中查询。还没有再从网络上加载
     * 
     * @param url
     * @param mImageView
     * @param fileName
     * @param listener
     */
    public void setBitmap(final String url, ImageView mImageView, final String fileName,
            final ImageLoaderListener listener) {

        // The default image and the URL tag are set before any lookup, so a view reused for a new
        // URL drops its old picture and ignores late results for the old URL.
        if (mImageView != null) {
            mImageView.setImageBitmap(BitmapFactory.decodeResource(context
                    .getResources(), R.drawable.shop_pic_default));
            mImageView.setTag(url);
        }

        // With neither a URL nor a cache key there is nothing to look up, so the listener gets
        // loadFail and no task starts.
        if (url == null && fileName == null) {
            if (listener != null) {
                listener.loadFail();
            }
        } else {
            // Memory hits are served synchronously, without starting a task.
            Bitmap bitmap = imageCache.getBitmap(fileName);
            if (bitmap != null) {
                if (mImageView != null && (url == null ? mImageView.getTag() == null
                        : url.equals(mImageView.getTag()))) {
                    mImageView.setImageBitmap(bitmap);
                    mImageView.startAnimation(Util.getFadeInAnimation());
                }
                if (listener != null) {
                    listener.loadSuccess(bitmap);
                }
            } else {
                // On a memory miss the file cache and the network are tried in the background; a
                // failed load sends the listener nothing and leaves the default image.
                new AsyncImageLoaderTask(url, mImageView, fileName, listener)
                        .execute();
            }
        }
    }

    /**
     * Returns the decoded image only for an HTTP 200 response; other statuses, network or decode
     * exceptions give null, which callers treat as failure.
     */
    private Bitmap getBitmapFromUrl(String imgUrl) {
        LogUtil.i(TAG, "获取网络图片url = " + imgUrl);
        Bitmap bitmap = null;
        InputStream is = null;
        boolean isGotFromNet = false;
        // Used in milliseconds for both the connection timeout and the socket read timeout, so
        // each can wait up to 30 seconds.
        int timeout = 30000;
        HttpParams httpParameters = new BasicHttpParams();

        // 设置连接超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        // 设置socket超时
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        HttpClient client = new DefaultHttpClient(httpParameters);

        // When StoreAllianceApp.isNetworkCMWap() is true, the request goes through a fixed HTTP
        // proxy on port 80 set as the client's default route.
        boolean bUseCMWap = StoreAllianceApp.isNetworkCMWap();
        if (bUseCMWap) {
            LogUtil.d(TAG, "Use CMWap Proxy!!");
            HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    proxy);
        }

        try {
            // The request uses the URL as returned by ServerSetting.rewrite, while the log lines
            // show the URL as passed in.
            HttpGet httpGet = new HttpGet(ServerSetting.rewrite(imgUrl));
            HttpResponse response = client.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                LogUtil.w(TAG, "Error " + statusCode
                        + " while retrieving bitmap from " + imgUrl);
            } else {
                isGotFromNet = true;
                final HttpEntity entity = response.getEntity();
                is = entity.getContent();
                byte[] byteArray = toByteArray(is);
                // The whole body is buffered first, then decoded with 90 by 90 passed as the
                // requested size.
                bitmap = BitmapDecoder.decodeSampledBitmapFromByteArray(
                        byteArray, 0, byteArray.length, 90, 90);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.w(TAG, "InputStream close exception", e);
                }
            }
            // Each call builds its own client, so shutting down its connection manager here frees
            // that call's connections on success and on failure alike.
            client.getConnectionManager().shutdown();
        }
        if (!isGotFromNet) {
            return null;
        }
        return bitmap;
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 and keeps the whole stream in memory; for
     * example a 10000-byte body read in full chunks takes reads of 4096, 4096 and 1808.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * Per-request background loader that also carries the target view and listener to
     * onPostExecute.
     */
    public class AsyncImageLoaderTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView mImageView;
        private String fileName;
        private ImageLoaderListener listener;

        /**
         * 图片异步加载
         * 
         * @param url
         * @param mImageView
         * @param fileName
         * @param listener
         */
        public AsyncImageLoaderTask(String url, ImageView mImageView, String fileName,
                ImageLoaderListener listener) {
            this.url = url;
            this.mImageView = mImageView;
            this.fileName = fileName;
            this.listener = listener;
        }

        // 后台加载图片
        @Override
        protected Bitmap doInBackground(Void... params) {

            // A file-cache hit is copied into the memory cache so the next setBitmap for this
            // fileName is served synchronously.
            Bitmap bitmap = fileCache.getBitmap(fileName);
            if (bitmap != null) {
                imageCache.putCache(fileName, bitmap);
            } else {
                // Only a non-null download is written to the caches, so failures are retried on
                // the next request.
                bitmap = getBitmapFromUrl(url);
                if (bitmap != null) {
                    imageCache.putCache(fileName, bitmap);
                    fileCache.putBitmap(fileName, bitmap);
                    LogUtil.i(TAG, "取自网络:" + url);
                }
            }
            return bitmap;
        }

        // 加载完成
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Example: the view asked for A, then was reused and retagged with B; when A's task
            // ends the tag is B, so A's bitmap is not shown, though A's listener is still called.
            if (bitmap != null && mImageView != null
                    && (url == null ? mImageView.getTag() == null
                            : url.equals(mImageView.getTag()))) {
                mImageView.setImageBitmap(bitmap);
                mImageView
                        .startAnimation(Util.getFadeInAnimation());
            }
            
            if (bitmap != null && listener != null) {
                listener.loadSuccess(bitmap);
            }
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Clears memory and file caches together, so a later setBitmap must download again.
        imageCache.clear();
        fileCache.clear();
    }

}
