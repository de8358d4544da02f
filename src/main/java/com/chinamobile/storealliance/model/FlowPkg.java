/*
 * Keeps the flow package list in memory and in preferences, stamped with the date it was saved, so
 * a list saved on an earlier day is not loaded. The saved text is the date followed by
 * ",desc-code" for each package. setFlowList writes it, and getFlowList reads it back once and
 * then serves the list from memory.
 */
package com.chinamobile.storealliance.model;

import android.content.Context;

import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

/**
 * 流量包组合
 */
public class FlowPkg {
    
    private static final String FLOW_INFO = "FLOW_INFO";
    
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static FlowPkg instance = new FlowPkg();
    
    private ArrayList<Flow> flowList;
    
    public static FlowPkg getInstance() {
        return instance;
    }
    
    private FlowPkg() {
    }
    
    public ArrayList<Flow> getFlowList(Context c) {
        if (flowList == null) {
            String info = PreferenceUtil.getValue(c, "store_alliance", FLOW_INFO, null);
            // The text needs more than its 8 date characters, so a saved empty list loads as null,
            // as does a missing or old one. Example: "DDDDDDDD,a-1,b-2" with today's date gives
            // packages a/1 and b/2 once substring(9) skips the comma; a desc that holds "-" is cut
            // at it. Once cached, the list is not checked against the date again.
            if (info != null && info.length() > 8) {
                String date = info.substring(0, 8);
                String curDate = Util.getDateString();
                if (date.equals(curDate)) {
                    flowList = new ArrayList<Flow>();
                    info = info.substring(9);
                    String[] arrList = info.split(",");
                    for (int i = 0; i < arrList.length; i++) {
                        String[] arrItem = arrList[i].split("-");
                        if (arrItem.length > 1) {
                            Flow flow = new Flow();
                            flow.desc = arrItem[0];
                            flow.code = arrItem[1];
                            flowList.add(flow);
                        }
                    }
                }
            }
        }
        return flowList;
    }
    
    public void setFlowList(Context c, ArrayList<Flow> fList) {
        // The list in memory is replaced too, so later getFlowList calls return fList without
        // reading preferences.
        flowList = fList;
        StringBuffer info = new StringBuffer();
        String date = Util.getDateString();
        info.append(date);
        for (int i = 0; i < fList.size(); i++) {
            info.append(",").append(fList.get(i).desc).append("-").append(fList.get(i).code);
        }
        PreferenceUtil.saveValue(c, "store_alliance", FLOW_INFO, info.toString());
    }
    
    /**
     * 流量包
     */
    public static class Flow {
        public String desc;
        public String code;
    }
}
