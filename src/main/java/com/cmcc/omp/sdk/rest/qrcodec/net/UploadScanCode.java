/*
 * Saves a scanned barcode to the local log off the UI thread. When the network is up, it uploads
 * all pending logs and deletes the ones just sent. Rows are deleted only after sendBarcodeLog
 * returns a non-null status with code 0.
 */
package com.cmcc.omp.sdk.rest.qrcodec.net;

import android.app.Activity;
import android.os.AsyncTask;

import com.cmcc.omp.sdk.rest.qrcodec.common.Function;
import com.cmcc.omp.sdk.rest.qrcodec.common.GlobalData;
import com.cmcc.omp.sdk.rest.qrcodec.common.PushSharePreference;
import com.cmcc.omp.sdk.rest.qrcodec.data.BarcodeLog;
import com.cmcc.omp.sdk.rest.qrcodec.db.DBBarcode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadScanCode extends AsyncTask<String, Void, Void>{
	private Activity activity;
	private DBBarcode dbBarcode;
	public UploadScanCode(Activity c){
		activity = c;
		new GlobalData(activity);
		new PushSharePreference(activity);
		dbBarcode = new DBBarcode(activity);
	}

	@Override
	protected Void doInBackground(String... params) {
		try{
			// params[0] is the barcode text. The row is inserted before any network check, so it
			// is kept even when the device is offline.
			BarcodeLog log = new BarcodeLog();
			log.mobile = "";
			log.barcode = params[0];
			log.time = Function.getCurrDate("");
			dbBarcode.inert(log);
			if(Function.isNetAvailable(activity))
			{
				List recordList = new ArrayList();
				Client client = new Client();
				recordList = dbBarcode.getUserList();
				
				// getUserList returns null for an empty table, hence the null check, and the
				// network is checked again before sending.
				if((recordList != null && recordList.size() > 0) && Function.isNetAvailable(activity)){
					com.cmcc.omp.sdk.rest.qrcodec.net.Status status = client.sendBarcodeLog(recordList, Function.isCMWAP(activity), activity);
					if(status != null && status.code == 0)
					{
						Iterator iter = recordList.iterator();
						String ids = "";
						String idslist = "";
						while (iter.hasNext()) { 
							BarcodeLog item = (BarcodeLog)iter.next();
							// Builds the comma list for DBBarcode.delete; for example, ids 3, 4
							// and 7 give "3,4,7".
							idslist += idslist==""? String.valueOf(item.id): ","+String.valueOf(item.id);
							ids += item.barcode+" : ";
						}	
						dbBarcode.delete(idslist);
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
