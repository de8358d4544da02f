/*
 * Switches the device's preferred APN to a CMWAP entry and strips the "internet" type from the
 * CMNET entry, then undoes both, through the telephony carriers content provider. loadAPNList()
 * reads the preferred APN id and the APN rows into fields. modifyAPN() reloads them, applies what
 * its two flags request and remembers the old preferred id. restoreAPN() reverts using those same
 * flags and that id. modifyAPN() must run before restoreAPN() for the revert to do anything.
 */
package com.network.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.chinamobile.storealliance.utils.LogUtil;

import java.util.HashMap;

public class APNUtil {

    private final static String LOG_TAG = "APNUtil";

    /**
     * Set by the first constructor or getInstance call and never replaced; modifyAPN loads the APN
     * list into this instance.
     */
    public static APNUtil mInstance = null;

    private final static Uri CURRENT_APNS = Uri.parse("content://telephony/carriers/current");
    private final static Uri PREFERRED_APN = Uri.parse("content://telephony/carriers/preferapn");
    private final static String COLUMN_ID = "_id";
    private final static String COLUMN_APN_ID = "apn_id";
    private final static String COLUMN_APN = "apn";
    private final static String COLUMN_TYPE = "type";
    private final static String[] PROJECTION = new String[] { COLUMN_ID,
            COLUMN_APN, COLUMN_TYPE, };

    /**
     * Keyed by row id as a string; read only to find the CMNET node whose type is written by
     * modifyAPN and restoreAPN.
     */
    private HashMap<String, APNNode> mAPNList = new HashMap<String, APNNode>();
    /**
     * For these ids -1 means no matching row seen yet; a later load never resets them to -1.
     */
    private int mCurAPNID = -1;
    private int mLastAPNID = -1;
    private int mCMWapID = -1;
    private int mCMNetID = -1;

    public APNType mCurAPNType = APNType.Unknow;

    public class APNNode {

        public String mID = null;
        public String mAPN = null;
        public String mType = null;

        public APNNode(String id, String apn, String type) {

            mID = id;
            mAPN = apn;
            mType = type;

        }

    }
    
    public enum APNType{
        CMWAP, CMNET, Unknow
    }

    /**
     * Flags of the last modifyAPN call; restoreAPN reads them, and with both false it changes
     * nothing and returns true.
     */
    private boolean mUseCMWap = false;
    private boolean mFixCMNet = false;

    private Context mContext = null;

    public APNUtil(Context iContext) {
        mContext = iContext;
        if (mInstance == null) {
            mInstance = this;
        }
    }

    public static APNUtil getInstance(Context iContext) {
        if (mInstance == null) {
            mInstance = new APNUtil(iContext);
        }
        return mInstance;
    }

    private boolean loadAPNList() {

        LogUtil.v(LOG_TAG, "loadAPNList: begin...");

        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            Cursor cursor = contentResolver.query(PREFERRED_APN, PROJECTION,
                    null, null, null);
            if (cursor == null || cursor.getCount() < 1) {
                LogUtil.v("LOG_TAG", "loadAPNList: failed to get preferred APN");
                return false;
            }

            // Only the first row is read, since the loop body breaks after it. mCurAPNType changes
            // only for a CMWAP or CMNET name, so any other name leaves the type from an earlier
            // load in place.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                mCurAPNID = cursor.getInt(0);
                String apn = cursor.getString(1);
                if(apn.equalsIgnoreCase("CMWAP")){
                    mCurAPNType = APNType.CMWAP;
                }  else if (apn.equalsIgnoreCase("CMNET")){
                    mCurAPNType = APNType.CMNET;
                }
                LogUtil.v(LOG_TAG, "loadAPNList: get preferred APN id - " + mCurAPNID);
                break;
            }
            cursor.close();
        } catch (Exception ep) {
            if( ep != null && ep.getMessage() != null ){
                LogUtil.v("LOG_TAG", "loadAPNList: failed to get preferred APN, error - " + ep.getMessage());
            }
            return false;
        }

        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            Cursor cursor = contentResolver.query(CURRENT_APNS, PROJECTION,
                    null, null, null);
            if (cursor == null || cursor.getCount() < 1) {
                LogUtil.w("LOG_TAG", "Failed to get current APN list");
                return false;
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                int id = cursor.getInt(0);
                String apn = cursor.getString(1);
                // Null columns become empty strings so the name and type checks below do not
                // throw.
                if (apn == null) {
                    apn = "";
                }
                String type = cursor.getString(2);
                if (type == null) {
                    type = "";
                }

                // The cache is kept because modifyAPN removes "internet" from the CMNET row's
                // type, so a reload after it sees the stripped type. Keeping the cached node
                // leaves restoreAPN the original type to write back.
                APNNode apnNode = new APNNode(String.valueOf(id), apn, type);
                // Entries are never removed, so rows from earlier loads stay in the map.
                // A CMNET row whose cached type still holds "internet" keeps that cached node.
                if (id != mCMNetID || type.toLowerCase().contains("internet")
                        || !mAPNList.containsKey(String.valueOf(id))) {
                    mAPNList.put(String.valueOf(id), apnNode);
                }

                LogUtil.v(LOG_TAG, "loadAPNList: id=" + id + ", apn=" + apn + ", type=" + type);

                // Get the CMWap APN id (Not MMS)
                if (apn.equalsIgnoreCase("CMWAP") && !type.equalsIgnoreCase("MMS")) {
                    mCMWapID = id;
                }

                // Get the CMNet APN id (internet type)
                if (apn.equalsIgnoreCase("CMNET") && type.toLowerCase().contains("internet")) {
                    mCMNetID = id;
                }

                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception ep) {
            if( ep != null && ep.getMessage() != null ){
                LogUtil.v("LOG_TAG", ep.getMessage());
            }
            return false;
        }

        return true;
    }

    public boolean modifyAPN(boolean iUseCMWap, boolean iFixCMNet) {

        LogUtil.v(LOG_TAG, "modifyAPN: begin...");

        // The load's result is not checked: if it fails, ids from an earlier load, or -1, decide
        // what follows.
        mInstance.loadAPNList();

        mUseCMWap = iUseCMWap;
        mFixCMNet = iFixCMNet;

        // Skipped when the CMWAP row is already preferred, which leaves mLastAPNID unchanged, so
        // restoreAPN has no new id to switch back to.
        if (mUseCMWap && mCMWapID != -1 && mCMWapID != mCurAPNID) {

            try {
                ContentResolver contentResolver = mContext.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(COLUMN_APN_ID, mCMWapID);
                // Writes apn_id to the preferapn row, then sets the manual-mode system settings
                // and broadcasts NETWORK_MANUAL_MODE for the same id. All three share one try, so
                // a failure part way leaves earlier writes in place and returns false.
                contentResolver.update(PREFERRED_APN, values, null, null);

                Settings.System.putInt(contentResolver, "network_manual_mode", 1);
                Settings.System.putString(contentResolver, "network_manual_profile", String.valueOf(mCMWapID));
                Intent intent = new Intent("android.intent.action.NETWORK_MANUAL_MODE");
                mContext.sendBroadcast(intent);
                
                // The previous preferred id is kept so restoreAPN can switch back to it.
                mLastAPNID = mCurAPNID;
                mCurAPNID = mCMWapID;
                mCurAPNType = APNType.CMWAP;
                
                LogUtil.v(LOG_TAG, "modifyAPN: set current APN to " + mCMWapID);
                
            } catch (Exception ep) {
                if( ep != null && ep.getMessage() != null ){
                    LogUtil.v(LOG_TAG, "modifyAPN: set current APN error - " + ep.getMessage());
                }
                return false;
            }
        }

        if (mFixCMNet && mCMNetID != -1) {

            APNNode apnNode = mAPNList.get(String.valueOf(mCMNetID));
            if (apnNode == null) {
                return false;
            }

            String[] args = new String[] { apnNode.mID };

            try {
                ContentResolver contentResolver = mContext.getContentResolver();
                ContentValues values = new ContentValues();
                // replaceAll takes a regex, but "internet" has no special characters; for example,
                // a type of "default,internet" becomes "default,", and a type without "internet"
                // is written back unchanged.
                String newType = apnNode.mType.replaceAll("internet", "");
                values.put(COLUMN_TYPE, newType);
                // Selected by row id, so only the CMNET row changes.
                contentResolver.update(CURRENT_APNS, values, "_id=?", args);

                LogUtil.v(LOG_TAG, "modifyAPN: remove 'internet' in CMNET apn type");

            } catch (Exception ep) {
                if( ep != null && ep.getMessage() != null ){
                    LogUtil.v("APN", "modifyAPN: remove 'internet' in CMNET apn type error - "
                            + ep.getMessage());
                }
                return false;
            }

        }

        return true;
    }

    public boolean restoreAPN() {

        LogUtil.v(LOG_TAG, "restoreAPN: begin...");

        // mLastAPNID is not cleared after a restore; a second call skips this block only because
        // mCurAPNID now equals it.
        if (mUseCMWap && mLastAPNID != -1
                && mLastAPNID != mCurAPNID) {

            try {
                ContentResolver contentResolver = mContext.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(COLUMN_APN_ID, mLastAPNID);
                contentResolver.update(PREFERRED_APN, values, null, null);
                
                Settings.System.putInt(contentResolver, "network_manual_mode", 1);
                Settings.System.putString(contentResolver, "network_manual_profile", String.valueOf(mLastAPNID));
                Intent intent = new Intent("android.intent.action.NETWORK_MANUAL_MODE");
                mContext.sendBroadcast(intent);
                
                // mCurAPNType stays CMWAP; only the id is restored.
                mCurAPNID = mLastAPNID;
                
                LogUtil.v(LOG_TAG, "restoreAPN: set current APN to " + mLastAPNID);
                
            } catch (Exception ep) {
                if( ep != null && ep.getMessage() != null ){
                    LogUtil.v(LOG_TAG, "restoreAPN: set current APN error - " + ep.getMessage());
                }
                return false;
            }

        }

        if (mFixCMNet && mCMNetID != -1) {

            APNNode apnNode = mAPNList.get(String.valueOf(mCMNetID));
            if (apnNode == null) {
                return false;
            }

            String[] args = new String[] { apnNode.mID };

            try {
                ContentResolver contentResolver = mContext.getContentResolver();
                ContentValues values = new ContentValues();
                // The cached node still holds the type as first read, with "internet", because
                // loadAPNList keeps that node once the row is stripped; writing it back restores
                // the row.
                String newType = apnNode.mType;
                values.put(COLUMN_TYPE, newType);
                contentResolver.update(CURRENT_APNS, values, "_id=?", args);

                LogUtil.v(LOG_TAG, "restoreAPN: add 'internet' in CMNET apn type");

            } catch (Exception ep) {
                if( ep != null && ep.getMessage() != null ){
                    LogUtil.v("APN", "restoreAPN: add 'internet' in CMNET apn type error - "
                            + ep.getMessage());
                }
                return false;
            }

        }

        return true;
    }

}
