/*
 * Settings screen with two entries: one opens the login screen, and the other opens the about
 * screen. An update path is also here. checkVersion sends the installed version name to a version
 * check. If the response carries a download URL, downloadApk fetches the package on a download
 * thread, and a progress dialog tracks the download. The download callback passes the saved file
 * path to a Handler as message 1000, and handleMessage starts the system installer for that file.
 */
package com.brinofen.store.lotto.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinofen.store.lotto.AboutActivity;
import com.brinofen.store.lotto.LoginActivity;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.CheckVersionOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.DownloadFileThread;
import com.brinofen.store.lotto.util.FileManager;
import com.brinofen.store.lotto.util.Resource;

import java.io.File;
import java.util.HashMap;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Resolved by name from the host package in onCreateView; both stay null if the lookup fails.
     */
    private Class mLayoutClass = null;
    private Class mIdClass = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        try {
            mLayoutClass = Class.forName(getActivity().getPackageName()
                    + ".R$layout");
            mIdClass = Class.forName(getActivity().getPackageName() + ".R$id");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        View view= inflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_setting"), container, false);
        // Both rows use this fragment as their listener, and onClick tells them apart by view id.
        view.findViewById(Resource.getResourceByName(mIdClass, "loginOrLogout")).setOnClickListener(this);;
        view.findViewById(Resource.getResourceByName(mIdClass, "about")).setOnClickListener(this);;
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is compared against the same name lookup used when the listener was registered,
        // so the resource names here and in onCreateView must match.
        if (id == Resource.getResourceByName(mIdClass, "loginOrLogout")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else if (id == Resource.getResourceByName(mIdClass, "about")) {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        }
    }
    
    private void checkVersion(){
        PackageManager packageManager = getActivity().getPackageManager();
        // Stays empty if the package info lookup fails, and that empty value is still sent as
        // "version".
        String version = "";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        DialogUtil.showToastMsg(getActivity(), "正在进行版本检测,请稍后...");
        
        final CheckVersionOperate operate = new CheckVersionOperate();
        HashMap<String, String> params = new HashMap<String, String>();
        // The platform is sent as the fixed string "1" together with the installed version name.
        params.put("platform", "1");
        params.put("version", version);
        operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
            @Override
            public void callBack() {
                // Three outcomes: a passed check with a URL starts the download, a passed check
                // without a URL shows the no-update toast, and a failed check shows the failure
                // toast.
                if (operate != null && operate.checkResponse()) {
                    if (operate.getUrl() != null) {
                        downloadApk(operate.getUrl());
                    } else {
                        DialogUtil.showToastMsg(getActivity(), "没有新版本");
                    }
                } else {
                    DialogUtil.showToastMsg(getActivity(), "检查版本失败");
                }
            }
        });
    }
    
    private void downloadApk(String url) {
        String path;
        // With an SD card the "/lotto/apk/" sub path is passed; without one an empty sub path is
        // passed, and getSDOrCache picks the base directory.
        if (FileManager.getInitialize().isSdCardAvailable()) {
            path = FileManager.getInitialize().getSDOrCache(getActivity(), "/lotto/apk/");
        } else {
            path = FileManager.getInitialize().getSDOrCache(getActivity(), "");
        }
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载");
        dialog.setCancelable(true);
        // The progress scale is 0 to 100, and setProgressBar passes rate straight through; for
        // example, rate 40 fills 40 of the 100 steps.
        dialog.setMax(100);
        dialog.show();
        final DownloadFileThread download = DownloadFileThread.getInstance(getActivity());
        final DownloadFileThread.DownLoadApkThread thread = new DownloadFileThread.DownLoadApkThread();
        thread.setUrl(getActivity(), url, path);
        thread.setCallBack(new DownloadFileThread.DownloadCallBack() {
            @Override
            public void setProgressBar(int rate) {
                dialog.setProgress(rate);
            }

            @Override
            public void callBack(String path) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The path goes through the Handler so that installApk runs on the looper thread
                // that created handle, not on whatever thread reports the finished download.
                handle.sendMessage(handle.obtainMessage(1000, path));
            }
        });
        download.fetchData(thread);
    }
    
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this fragment. Message code 1000 carries the file path in obj, and other codes
     * are ignored.
     */
    Handler handle = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what==1000){
                installApk((String) msg.obj);
            }
        };
    };
    
    private void installApk(String path){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file URI, and the package-archive MIME type makes the system route
        // the view intent to its package installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
