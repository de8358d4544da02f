package com.belratix.mandroid.tools;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class PostFile {
    /**
     * 以multipart方式上传gzip数据，成功返回true
     */
    public static  boolean doPostFile(String toUrl, byte[] data) {
        TLog.log("--------------------PostFile prepare...");
        HttpClient httpclient = null;
        try{
            httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httppost = new HttpPost(com.chinamobile.storealliance.utils.ServerSetting.rewrite(toUrl));

            MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Part name and file name are fixed; the receiving side reads the data from the
            // "zipbehs" field.
            ByteArrayBody bab = new ByteArrayBody(data, "zipdata.gz");
            mpEntity.addPart("zipbehs",bab);
            httppost.setEntity(mpEntity);

            TLog.log("executing request "
                    + httppost.getRequestLine());
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            // The body is read into the log even when debug output is off.
            if (resEntity != null) {
                TLog.log("request result:" + EntityUtils.toString(resEntity));
            }
            if (resEntity != null) {
                // Consumes the rest of the entity so the connection is released before shutdown.
                resEntity.consumeContent();
            }
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode < 200 || statusCode >= 300) {
                TLog.log("doPostFile bad status:" + statusCode);
                return false;
            }
        } catch (Exception e) {
            TLog.log("doPostFile req error:", e);
            return false;
        } finally {
            // When HttpClient instance is no longer needed,
            // shut down the connection manager to ensure
            // immediate deallocation of all system resources
            try{
                // If the DefaultHttpClient constructor threw, httpclient is null; the resulting
                // exception is caught just below.
                httpclient.getConnectionManager().shutdown();
            }catch(Exception e) {
                TLog.log("doPostFile req error:", e);
            }
        }
        return true;
    }
}
