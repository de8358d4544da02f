/*
 * Performs the same cache-then-server fetch of recommendation entries as
 * RecomHelper.sendRequestRecom, but has no thread or Handler of its own; ReqRecomThread calls it
 * from a worker thread. The request URL, the cache rules, the HTTP checks and the null or
 * empty-list outcomes all match that method. The only difference is the image address: an entry
 * whose "imageurl" is empty takes its "thumb" value instead.
 */
package com.belratix.mandroid.recommend.thread;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.OfflineDataHandle;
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
public class RecomHelperV2 {
    /**
     * Blocks on network I/O. It returns null on a status other than 200, a zero content length, an
     * empty body, a connection error or a non-object array element. It returns an empty list when
     * the text is not a JSON array or another error escapes.
     */
    public static List<Recom> sendRequestRecom(Context ctx, String acct, String recomReqKey) {
        List<Recom> reclist = null;
        try {
            reclist = new ArrayList<Recom>();
            // 缓存机制，缓存有效时不重新请求
            OfflineDataHandle offhd = OfflineDataHandle.getInstance(ctx);
            String json = offhd.loadWhenCachedRecomResultValid(recomReqKey, 5);
            // Any cached value under 10 characters, such as "[]", counts as a miss and triggers a
            // server request.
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
                    // An unknown length of -1 passes this check; only an explicit 0 stops the
                    // request here.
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
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    //如果读取的数据不为空
                    if (sb.length() > 0) {
                        // 将数据作为缓存
                        json = sb.toString();
                        // The body is cached before parsing, so unparseable text is still what the
                        // cache returns later while it stays valid.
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
                    // so the connection is always released.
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
                    // One non-object element makes the whole call return null and drops the
                    // entries parsed so far.
                    if(jo == null){
                        return null;
                    }
                    // Uses "imageurl" if it is nonempty, else "thumb" if that is nonempty, else
                    // "". For example, {"imageurl":"","thumb":"t.png"} gives "t.png", and {} gives
                    // "".
                    String imgUrl = "";
                    if(jo.optString("imageurl") != null && !jo.optString("imageurl").toString().equals("")){
                        imgUrl = jo.optString("imageurl").toString();
                    }else if(jo.optString("thumb") != null && !jo.optString("thumb").toString().equals("")){
                        imgUrl = jo.optString("thumb").toString();
                    }
                    r.setImageurl(imgUrl);
                    // Absent keys give 0 for ints and "" for strings, so missing fields never
                    // throw.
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
        // Builds ROOT_URL + "recom/appsugg.php?uuid=U&uid=I&ideatag=K&code=utf-8&rend=json" with
        // the values unencoded, so the key must already be URL-safe.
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
