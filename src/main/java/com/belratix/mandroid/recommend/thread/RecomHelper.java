/*
 * Fetches a list of recommendation entries for a tag on a background thread and hands the result
 * to a Handler callback. A caller constructs an instance, which builds the Handler on the
 * constructing thread, then calls requestRecom; the worker runs sendRequestRecom and posts a
 * Message whose obj is the list. sendRequestRecom tries the offline cache first, asks the server
 * only when the cache gives nothing usable, and stores each nonempty server response before
 * parsing it into Recom objects. The two callback fields are static, so every instance shares
 * them.
 */
package com.belratix.mandroid.recommend.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.recommend.handle.OnRecomResultCallback;
import com.belratix.mandroid.recommend.pojo.Recom;
import com.belratix.mandroid.tools.TLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告 推荐位 获取助手类
 */
public class RecomHelper {
    /**
     * 获得广告请求 回调
     */
    private static Handler.Callback onRecomResultGotCallback = null;
    /**
     * 获得广告请求 回调
     */
    private static Handler.Callback onRecomResultGotCallbackStr = null;

    /**
     * Only affects instances constructed afterwards, because each constructor wraps the field's
     * current value in its Handler at construction time.
     */
    public static void setOnRecomResultGotCallback(Handler.Callback cb) {
        onRecomResultGotCallback = cb;
    }

    /**
     * 请求广告 线程
     */
    private class ReqRecomThread implements Runnable {
        private String acct;
        private String recomReqKey;

        public ReqRecomThread(String acct, String recomReqKey) {
            this.acct = acct;
            this.recomReqKey = recomReqKey;
        }

        /**
         * Runs on the worker thread. what starts at -1 and becomes 0 once sendRequestRecom
         * returns. sendRequestRecom reports HTTP failures by returning null rather than throwing,
         * so obj can be null even with what 0.
         */
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = -1;
            try {
                List<Recom> reclist = RecomHelper.sendRequestRecom(ctx, acct, recomReqKey);
                msg.obj = reclist;
                msg.what = 0;
            } catch (Throwable e) {
                TLog.log(e.toString());
            }
            // The Handler was built in the constructor, so the callback runs on the thread that
            // created this helper, not on the worker.
            reqResultHandler.sendMessage(msg);
        }

    }

    private Context ctx = null;
    private Handler reqResultHandler = null;

    public RecomHelper(Context ctx, int height, String centerOrfill, String topOrbottom, int vMargin) {
        this.ctx = ctx;
        // Built only when no callback exists yet. Every later instance made with this constructor
        // reuses the first callback, with the first caller's context and layout arguments.
        if (onRecomResultGotCallback == null)
            onRecomResultGotCallback = new OnRecomResultCallback(this.ctx, height, centerOrfill, topOrbottom, vMargin);
        // new Handler(callback) binds to the calling thread's Looper, so this constructor must run
        // on a thread that has one, such as the main thread.
        reqResultHandler = new Handler(onRecomResultGotCallback);
    }

    public RecomHelper(Context ctx, String height, String width, String _recomReqKey) {
        this.ctx = ctx;
        // Follows the same build-once rule, but uses its own static field, so the two constructors
        // never share a callback.
        if (onRecomResultGotCallbackStr == null)
            onRecomResultGotCallbackStr = new OnRecomResultCallback(this.ctx, height, width, _recomReqKey);
        reqResultHandler = new Handler(onRecomResultGotCallbackStr);
    }

    /**
     * 获取广告
     */
    public void requestRecom(String acct, String recomReqKey) {
        new Thread(new ReqRecomThread(acct, recomReqKey)).start();
    }

    /**
     * Blocks on network I/O, so do not call it on the main thread. It returns null when the server
     * answers with a status other than 200, reports a content length of 0, sends an empty body, or
     * the connection throws, and also when any array element is not an object. It returns an empty
     * list when the text is not a JSON array or when another error escapes, such as a null cache
     * lookup.
     */
    public static List<Recom> sendRequestRecom(Context ctx, String acct, String recomReqKey) {
        List<Recom> reclist = null;
        try {
            reclist = new ArrayList<Recom>();
            // 缓存机制，缓存有效时不重新请求
            OfflineDataHandle offhd = OfflineDataHandle.getInstance(ctx);
            String json = offhd.loadWhenCachedRecomResultValid(recomReqKey, 5);
            // A cached value shorter than 10 characters counts as no cache. For example, "[]" (2
            // characters) forces a server request.
            if (json.equals("") || json.length() < 10) {
                // 否则重新请求服务器
                String urltxt = _getRequestString(acct, recomReqKey);
                URL url = new URL(com.chinamobile.storealliance.utils.ServerSetting.rewrite(urltxt));
                HttpURLConnection conn = null;
                try {
                    TLog.log("URL::::::" + urltxt);
                    TLog.log("URL::::::" + url);
                    conn = (HttpURLConnection) url.openConnection();
                    TLog.log("sendRequestRecom -- HttpURLConnection getDoInput(" + conn.getDoInput() + ")");
                    TLog.log("sendRequestRecom -- HttpURLConnection getDoOutput(" + conn.getDoOutput() + ")");
                    int responseCode = conn.getResponseCode();
                    if(responseCode != HttpURLConnection.HTTP_OK){
                        TLog.log("sendRequestRecom -- http response is not 200 -- [" + responseCode + "]");
                        return null;
                    }
                    //获取数据量
                    int contentLength = conn.getContentLength();
                    TLog.log("contentLength::::::" + contentLength);
                    // Only 0 is rejected. An unknown length is reported as -1 and passes this
                    // check, leaving the body read below to decide.
                    if(contentLength == 0){
                        TLog.log("sendRequestRecom -- http response content length is 0");
                        return null;
                    }

                    //获取数据
                    InputStream inputStream = conn.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader in = new BufferedReader(inputStreamReader);

                    //循环读取数据
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line body is joined into one string
                    // before parsing.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    //如果读取的数据不为空
                    if (sb.length() > 0) {
                        // 将数据作为缓存
                        json = sb.toString();
                        // The raw body is cached before it is parsed, so a body that fails JSON
                        // parsing is still what the cache returns on later lookups while it stays
                        // valid.
                        boolean bsucc = offhd.cacheRecomResult(recomReqKey, json);
                        TLog.log("cache recom result " + (bsucc ? "succ" : "failed"));
                    }else{
                        return null;
                    }
                } catch (Throwable t) {
                    TLog.log("sendRequestRecom send http req error", t);
                    return null;
                } finally {
                    // Runs on every exit from the request block, including the early null returns,
                    // so the connection is released in each case.
                    try {
                        if(conn!=null){
                            conn.disconnect();
                        }
                    } catch (Throwable t3) {
                        TLog.log(t3.toString());
                    }
                }
            }
            JSONArray ja;
            try {
                ja = new JSONArray(json);
                for (int i = 0; i < ja.length(); i++) {
                    Recom r = new Recom();
                    JSONObject jo = ja.optJSONObject(i);
                    // A single non-object element discards the whole result: the method returns
                    // null, not the entries parsed so far.
                    if(jo == null){
                        return null;
                    }
                    // optString and optInt give "" and 0 for absent keys, so a missing field never
                    // throws here.
                    r.setImageurl(jo.optString("imageurl").toString());
                    r.setNum(jo.optInt("num"));
                    r.setTitle(jo.optString("title").toString());
                    r.setHeight(jo.optInt("height"));
                    r.setWidth(jo.optInt("width"));
                    r.setScore(jo.optInt("score"));
                    r.setDs_id(jo.optInt("ds_id"));
                    r.setM_id(jo.optInt("m_id"));
                    r.setM_type(jo.optInt("m_type"));
                    r.setUrl(jo.optString("url").toString());
                    r.setRawurl(jo.optString("rawurl").toString());
                    r.setFlashurl(jo.optString("flashurl").toString());
                    r.setItemid(jo.optString("itemid").toString());
                    reclist.add(r);
                }
            } catch (JSONException e) {
                TLog.log(e);
            }
        } catch (MalformedURLException e) {
            TLog.log(e);
        } catch (Throwable t) {
            TLog.log(t.toString());
        }
        return reclist;
    }

    /**
     * 生成广告请求 字符串
     */
    private static String _getRequestString(String acct, String recomReqKey) {
        // Produces ROOT_URL + "recom/appsugg.php?uuid=U&uid=I&ideatag=K&code=utf-8&rend=json". The
        // values are appended as given, with no URL encoding, so the key must already be URL-safe.
        StringBuilder recom_url = new StringBuilder(Track.getROOT_URL() + "recom/appsugg.php");
        // 附加必备参数
        if (recom_url != null) {
            /** 0.uuid */
            recom_url.append("?uuid=");
            recom_url.append(Track.getUuid());
            recom_url.append("&uid=");
            recom_url.append(Track.getUserid());
            // 1.附加 打点_推荐标签参数
            recom_url.append("&ideatag=");
            recom_url.append(recomReqKey);
            // 3 指定字符编码格式
            recom_url.append("&code=");
            recom_url.append("utf-8");
            // 4 指定返回格式
            recom_url.append("&rend=");
            recom_url.append("json");
        }
        return recom_url.toString();
    }

}
