/*
 * Downloads an APK on the thread that calls run, reports progress and errors to the UI through
 * messageHandler, then launches the package installer. run checks that external storage is
 * mounted, builds a target path in its download folder, opens the HTTP connection and streams the
 * body to the file. It then closes the dialog and calls installApk. context must be an Activity
 * because installApk casts it.
 */
package com.chinamobile.storealliance.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.widget.MProcessDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownVersion implements Runnable {
    private static final String LOG_TAG = "StoreAlliance -> DownVersion";
    private Context context;
    private String downurl;// 下载地址
    private String filepath;
    private String dir;
    private long time;
    private MProcessDialog m_pDialog;

    private Handler messageHandler;
    /**
     * These are what codes for messageHandler. An error carries its text in obj, and a progress
     * update carries an Integer percentage.
     */
    public final static int DOWNVERSION_MESSAGE_ERROR = 15;
    public final static int DOWNVERSION_PROCESS_UPDATE = 16;

    public DownVersion(Context context, String downurl, Handler messageHandler, MProcessDialog m_pDialog) {
        this.context = context;
        this.downurl = downurl;
        this.m_pDialog = m_pDialog;
        this.messageHandler = messageHandler;
    }

    public void run() {
        HttpURLConnection con = null;
        FileOutputStream output = null;
        InputStream input = null;
        URL url = null;
        try {
            if (!haveSDCARD()) {
                m_pDialog.cancel();
                Message msg = new Message();
                msg.what = DOWNVERSION_MESSAGE_ERROR;
                msg.obj = "需要SD卡支持，请插入SD卡再下载！";
                messageHandler.sendMessage(msg);
                return;
            }
            // The target is <external root>/download/ plus the URL's last segment with its leading
            // '/'. filepath stays null if downurl contains no '/'.
            dir = Environment.getExternalStorageDirectory().getPath() + "/download/";
            File file = new File(dir);
            if (!file.exists())
                file.mkdirs();
            if (downurl.lastIndexOf("/") != -1) {
                String filename = downurl.substring(downurl.lastIndexOf("/"), downurl.length());
                filepath = dir + filename;
            }
            LogUtil.i(LOG_TAG, filepath);
            String domain = null;
            // With CMWap, the request goes to a fixed proxy address, and the original host is
            // moved into the X-Online-Host and Host headers.
            if (StoreAllianceApp.isNetworkCMWap()) {
                domain = getDomain(downurl);
                downurl = "http://10.0.0.172:80/" + getUrlNoDomain(downurl);
                url = new URL(downurl);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("X-Online-Host", domain);
                con.setRequestProperty("Host", domain);
            } else {
                url = new URL(com.chinamobile.storealliance.utils.ServerSetting.rewrite(downurl));
                con = (HttpURLConnection) url.
                      openConnection();
            }
            // getContentLength returns -1 when no length is sent. An unknown or zero length is
            // reported as an error without writing a file.
            int fileSize = con.getContentLength();
            if (!(fileSize < 0 || fileSize == 0)) {
                File fileOut = new File(filepath);
                if (!fileOut.exists())
                    fileOut.createNewFile();
                output = new FileOutputStream(fileOut);
                byte buffer[] = new byte[8192];
                int m_count = 0;//计数
                input = con.getInputStream();
                int readNum = 0;
                time = SystemClock.uptimeMillis();
                while ((readNum = input.read(buffer)) > 0) {
                    output.write(buffer, 0, readNum);
                    m_count += readNum;
                    long thisTime = SystemClock.uptimeMillis();
                    if ((thisTime - time) >= 1000) {
                        time = thisTime;
                        Message msg = new Message();
                        msg.what = DOWNVERSION_PROCESS_UPDATE;
                        // Widening to long stops m_count * 100 from overflowing int beyond about
                        // 21 MB. For example, 4,000,000 of 8,000,000 bytes gives 50. Updates go
                        // out at most once per second of uptime.
                        msg.obj = (int) (((long) m_count * 100) / fileSize);
                        messageHandler.sendMessage(msg);
                    }
                    // Interrupting the thread ends the copy early, and the steps after the loop
                    // still run.
                    if (Thread.currentThread().isInterrupted())
                        break;
                }
                Thread.sleep(1500);
                LogUtil.i(LOG_TAG, "fileOut.length()==" + fileOut.length() + "\nfileSize==" + fileSize);
                con.disconnect();
                input.close();
                output.close();
                m_pDialog.cancel();
                installApk(filepath);
            } else {
                m_pDialog.cancel();
                Message msg = new Message();
                msg.what = DOWNVERSION_MESSAGE_ERROR;
                msg.obj = "下载异常，请重试!";
                messageHandler.sendMessage(msg);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            m_pDialog.cancel();
            Message msg = new Message();
            msg.what = DOWNVERSION_MESSAGE_ERROR;
            msg.obj = "下载异常，请重试!";
            messageHandler.sendMessage(msg);
            e.printStackTrace();
        } finally {
            // Releases the connection and both streams on every exit path; close errors are only
            // printed.
            try {
                con.disconnect();
                if (null != input)
                    input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != output)
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    public boolean haveSDCARD() {
        boolean have = false;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            have = true;
            LogUtil.i("Config", "已挂载sdcard");
        } else {
            LogUtil.i("Config", "没挂载sdcard");
        }
        return have;
    }

    /**
     * Opens the file with ACTION_VIEW and the APK MIME type so that the system installer handles
     * it, then finishes the calling Activity.
     */
    private void installApk(String filename) {
        File file = new File(filename);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        ((Activity) context).startActivity(intent);
        ((Activity) context).finish();
    }

    public static String getUrlNoDomain(String url) {
        if (url == null || "".equals(url))
            return "";
        url = url.replaceAll("http://", "");
        url = url.substring(url.indexOf('/') + 1);
        return url;
    }

    public static String getDomain(String url) {
        if (url == null || "".equals(url))
            return "";
        url = url.replaceAll("http://", "");
        url = url.substring(0, url.indexOf('/'));
        return url;
    }
}
