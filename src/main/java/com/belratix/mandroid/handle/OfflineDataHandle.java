/*
 * Keeps tracking behaviour records offline as encoded lines in one file: on the mounted external
 * card under a configured directory, or else in app-private storage. Later it reads the file out,
 * empties it and sends the records over HTTP. Records go in through saveOneBeh and out through
 * sendOfflineData, which either posts them all as one gzip body or hands per-record URLs to a
 * touch thread whose onFinished callback writes unsent ones back. Which store is used is chosen
 * per call from the static issdcardOK and sdcardRoot values set by reCheckStorage, and the static
 * hasData flag tells callers whether records are waiting. The same object also caches
 * recommendation text and image bytes and expires them by age in minutes.
 */
package com.belratix.mandroid.handle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.itf.ThreadCallbackIterface;
import com.belratix.mandroid.pojo.CallbackResult;
import com.belratix.mandroid.thread.BehSendThread;
import com.belratix.mandroid.thread.CommonHttpTouchThread;
import com.belratix.mandroid.thread.HttpPostGzipThread;
import com.belratix.mandroid.thread.WifiHttpTouchThread;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.Enc;
import com.belratix.mandroid.tools.TLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class OfflineDataHandle implements ThreadCallbackIterface{
	/**
	 * Created by getInstance on its first call with the context passed then; later calls return
	 * this object and ignore their context.
	 */
	protected static OfflineDataHandle	instance					= null;
	/**
	 * Set by reCheckStorage in the static initializer and again after a failed card write; every
	 * read, write and count method checks it to choose between card and phone storage.
	 */
	protected static boolean 	issdcardOK 							= false;
	/**
	 * Card root path ending in a separator once reCheckStorage has seen a mounted card; it is left
	 * unchanged when the card is not mounted.
	 */
	protected static String		sdcardRoot 							= "";
	protected static String		recomCntSubDir						= "myrecom";
	protected static String		recomImgSubDir						= "rimg";
	/**
	 * Raised after any save attempt and after onFinished re-saves records; lowered after a send
	 * starts or when a callback reports an empty list.
	 */
	protected static boolean	hasData								= false;
	public static synchronized void setHasData(boolean bl){
		hasData = bl;
	}
	public static boolean isHasData(){
		return hasData;
	}

	/**
	 * The same name is used for the card file under fileDir and for the app-private file opened
	 * through the context.
	 */
	public final static String OFF_FILENAME					= "mydata.bin";
	static{ reCheckStorage(); }
	
	public static OfflineDataHandle getInstance(Context ctx){
		if(instance == null){
			instance = new OfflineDataHandle(ctx);
		}
		return instance;
	}
	private Context				ctx 							= null;
	private ConfigHandle		cfghd							= null;
	private String				fileDir							= "";
	private long				max_offdata_len					= 0L;
	/**
	 * fileDir is fixed here from the sdcardRoot value current at construction, so a later
	 * reCheckStorage does not move the card directory of an existing instance.
	 */
	public OfflineDataHandle(Context ctx){
		this.ctx = ctx;
		this.cfghd = ConfigHandle.getInstance(ctx);
		
		//计算文件目录
		String dir = cfghd.getCfgByKey("OFFLINE_SDCARD_DIR");
		if(dir.endsWith(File.separator) == false){
			dir += File.separator;
		}
		// A configured directory "d" under root "R/" gives fileDir "R/d/", so file names can be
		// appended directly.
		this.fileDir = sdcardRoot + dir;
		
		//计算可用文件最大长度
		String cfgByKey = cfghd.getCfgByKey("OFFLINE_MAX_MB");
		try{
			// The setting is in megabytes and may be fractional: "2.5" gives 2.5 * 1048576 =
			// 2621440 bytes. Any parse failure falls back to 5 MB (5242880 bytes).
			this.max_offdata_len = (long)(Double.parseDouble(cfgByKey) * 1024 * 1024);
		}catch(Throwable t){
			TLog.log("max offline len parse error, set default 5MB", t);
			this.max_offdata_len = 5 * 1024 * 1024;
		}
	}
	
	@Override
	public void onFinished(CallbackResult result) {
		if (result.getDataType() == CallbackResult.DATA_ISOBJ) {
			Object data = result.getData();
			// A result whose data is not a list leaves hasData unchanged.
			if (data != null && data instanceof List<?>) {
				try {
					@SuppressWarnings("unchecked")
					List<String> list = (ArrayList<String>) data;
					if (list.size() != 0) {
						for (String fullurl : list) {
							// Only the query part after the first '?' is saved, so "x?a=1" stores
							// "a=1", matching the form _sendOfflineDataNormal appends after its
							// fixed path; a URL with no '?' or starting with '?' is dropped.
							if (fullurl.indexOf("?") > 0) {
								String behStr = fullurl.substring(fullurl.indexOf("?") + 1);
								saveOneBeh(behStr);
								TLog.log("save offline beh:"+behStr);
							}
						}

						OfflineDataHandle.setHasData(true);
					} else {
						OfflineDataHandle.setHasData(false);
					}
				} catch (Throwable e) {
					TLog.log(e.toString());
				}
			}
		}
		TLog.log(result.getResult()+",msg:"+result.getMsg());
	}
	/**
	 * 如果网络可用，发送所有行为数据，并将本地文件清空
	 * @param netAllowed
	 */
	private void _sendOfflineDataZip(String netAllowed){
		
			TLog.log("-----------------netAllowed checking");
			String netInfo = AndroidUtils.getNettype(ctx);
			if(netInfo.equals("NULL")){
			TLog.log("-----------------NET_NULL,return.");
			//没有可用网络，直接返回
			} else if(		netAllowed.equals("ALL") ||

					//仅wifi模式
					(
							netAllowed.equals("WIFI") && netInfo.equals("WIFI")
					) || 

					netAllowed.equals("") ||
					netAllowed.equals("") ||

					(	
							netAllowed.equals("") && (	(netInfo.equals("")) || 
														(netInfo.equals("")) || 
														(netInfo.equals("")) || 
														(netInfo.equals("WIFI"))
													)
					) ||
					netAllowed.equals("PER_TIME") ||
					netAllowed.equals("PER_COUNT")){
				TLog.log("-----------------netAllowed!");
				//read all behs
				String[] behs = readAndCleanAllBehs();
				// readAndCleanAllBehs returns null for an empty store, so nothing is posted and
				// hasData is cleared.
				if(behs == null || 	behs.equals("null") || behs.length < 1){
					this.setHasData(false);
					TLog.log("send nothing");
					return;
				}
							TLog.log("send preparing");
					StringBuilder sb = new StringBuilder();
					for(int i = 0; i < behs.length; i++){
						String b = behs[i].trim();
						// Records of five characters or fewer are left out of the body; each kept
						// record is followed by a newline, and the trailing one is removed by the
						// trim below.
						if(b.length() > 5){
							sb.append(b + "\n");
						}
						
					}
					
					//build url
					String toUrl = Track.getROOT_URL() + "";
					String message = sb.toString().trim();
					
					TLog.log("URL::::::"+toUrl);
					TLog.log("MESSAGE::::::"+message);
					// The post runs on its own thread, so the store is already emptied and hasData
					// is cleared before its outcome is known.
					new Thread(new HttpPostGzipThread(toUrl,message, "UTF-8")).start();
					
					
					this.setHasData(false);
					TLog.log("");
			}else{
				TLog.log("");
			}
	}

	/**
	 * Builds one URL per record as root + "track/mapp.php?" + record and gives them to a touch
	 * thread with this object as callback, so unsent URLs come back through onFinished. This path
	 * does no network check of its own.
	 */
	private void _sendOfflineDataNormal(String netAllowed){
	
				//read all behs
				String[] behs = readAndCleanAllBehs();
				if(behs == null || 	behs.length < 1){
					return;
				}

				
				List<String> fullUris = new ArrayList<String>();
				
				for(String url : behs){
					// Records of length 0 or 1 are skipped and only logged.
					if(url != null && url.length() > 1){
						String toUrl = Track.getROOT_URL() + "track/mapp.php?" + url;
						TLog.log("URL::::::"+toUrl);
						fullUris.add(toUrl);
					}else{
						TLog.log("OfflineDataHandle.sendOfflineData invalid beh found");
					}
				}
				
				if(fullUris.size() > 0){
					String[] finalpara = new String[fullUris.size()];
					fullUris.toArray(finalpara);
					
					CommonHttpTouchThread httpSendThd = null;
					
					// "ALL" sends on any network; every other mode uses the WiFi-only thread,
					// which is stored in the same CommonHttpTouchThread variable.
					if(netAllowed.equals("ALL")){
						httpSendThd = new CommonHttpTouchThread(ctx, finalpara, this);

					}else{
						//WIFI、PER_TIME、PER_COUNT及其他设置：仅wifi下发送，未发出的行为经onFinished重新存回
						httpSendThd = new WifiHttpTouchThread(ctx, finalpara, this);
					}
					
					new Thread(httpSendThd).start();

				}
		
	}
	
	/**
	 * Picks the gzip path, which checks the network mode itself, or the per-URL path, which leaves
	 * the network choice to the thread type.
	 */
	public void sendOfflineData(String netAllowed,boolean needZip){  
		TLog.log("needZip="+needZip);
		if(needZip){
			TLog.log("------------------------_sendOfflineDataZip");  
			_sendOfflineDataZip(netAllowed);
		}else{
			TLog.log("------------------------_sendOfflineDataNormal");  
			_sendOfflineDataNormal(netAllowed);
		}
		
	}
	
	/**
	 * Synchronized with saveOneBeh and _readAllStorage on this instance, so a save cannot land
	 * between the read and the truncation. Example: a file "E1\nuuid=x\n" yields the decoded E1
	 * and "uuid=x" unchanged, since lines starting with "uuid" are stored without encoding.
	 */
	private synchronized String[] readAndCleanAllBehs(){
		String cnt = "";

		// Same card-or-phone test as saveOneBeh, so records are read back from the store they were
		// written to while the static state is unchanged.
		if(issdcardOK == true && 
		   OfflineDataHandle.sdcardRoot != null && 
		   OfflineDataHandle.sdcardRoot.length() > 0 && 
		   OfflineDataHandle.sdcardRoot.equalsIgnoreCase("null") == false) {
			//此版本默认做了SDCARD优先规则
			//即，如果SD卡可用，只会在SD卡读写数据，否则，在手机内部读写数据
			cnt = _readAllSDCardContents(true);
			
			
		}else{
			if(ctx != null){
				cnt = _readAllPhoneStorageContents(true);
			}
		
		}
		TLog.log("offline.read:"+cnt+",issdok:"+issdcardOK+",sdroot:"+OfflineDataHandle.sdcardRoot);
		if(cnt != null && cnt.length() > 0){
			//拆分开，要清除所有文件
			String[] spilt2Lines = cnt.split("\n");
			List<String> plines = new ArrayList<String>();
			for(String line: spilt2Lines){
				if(line.startsWith("uuid")){
					plines.add(line);
				}else{
					plines.add(Enc.decode(line));
				}
				
			}
			
			if(plines.size() < 1)return null;
			String[] ss = new String[plines.size()];
			plines.toArray(ss);
			return ss;
		}else{
			return null;
		}
	}
	
	/**
	 * 保存一条行为
	 * @param behData
	 */
	public synchronized boolean saveOneBeh(String behData){
		TLog.log("offline.save:"+behData+",issdok:"+issdcardOK+",sdroot:"+OfflineDataHandle.sdcardRoot);
		boolean r = false;
		if(issdcardOK == true && 
		   OfflineDataHandle.sdcardRoot != null && 
		   OfflineDataHandle.sdcardRoot.length() > 0 && 
		   OfflineDataHandle.sdcardRoot.equalsIgnoreCase("null") == false) {
			TLog.log("write sdcard");
			r = _saveLine2SDCardStorage(behData);
			
		}else{
			if(ctx != null){
				TLog.log("write phone storage");
				r = _saveLine2PhoneStorage(behData);
			}
		}
		
		return r;
	}
	
	/**
	 * 写到SD卡里
	 * @param line
	 * @return
	 */
	private boolean _saveLine2SDCardStorage(String line){
		BufferedWriter bw = null;
		try {
			
			List<String> oldLis = new ArrayList<String>();

			File filePath = new File(this.fileDir);
			if(filePath.exists() == false){
				filePath.mkdirs();
			}
			
			File file = new File(this.fileDir + OFF_FILENAME);
			if(file.exists() && file.length() > max_offdata_len){
				//先收集原来的数据
				
				//如果存储空间满了，不要只是简单的清理了就不管了，而是发送一部分到服务器上再说
				String net = AndroidUtils.getNettype(this.ctx);
				// getNettype reports "NULL" when there is no network; that value, like a null one,
				// takes the trimming branch instead.
				if(	(ctx != null) && 
					(Track.isAllowsSendWhenSDcardIsFull() == true) && 
					(net != null) && 
					(!net.equalsIgnoreCase("null"))
				){
					// This re-enters readAndCleanAllBehs on the same thread, which works because
					// the lock is reentrant; the file is empty afterwards, so the new line starts
					// a fresh file.
					this.sendOfflineData("ALL", true);
				}else{
					TLog.log("");
					//如果在手机配置中指定了当sdcard满时【立即发送】，此时我们却无法发送时，我们只能丢弃旧的数据了
					String allInSdCard = _readAllSDCardContents(true);
					if(allInSdCard != null && allInSdCard.length() > 0){
						String[] oldLines = allInSdCard.split("\n");
						// Starting at length / 2 keeps the newer half: with 9 lines, indices 4 to
						// 8 are kept, 5 lines in all. They are kept still encoded because they are
						// written back as read.
						for(int i = oldLines.length / 2; i < oldLines.length; i++){
							String oldLine = oldLines[i];
							if(oldLine != null){
								oldLine = oldLine.trim();
								if(oldLine.length() > 0){
									oldLis.add(oldLine);
								}
							}
						}
					}
				}
			}
			
			
			// Append mode matters because the truncated file receives the kept lines first and the
			// new line after them.
			bw = new BufferedWriter(new FileWriter(file,true ));
			if(oldLis.size() > 0){
				for(String l : oldLis){
					bw.write(l+"\n");
				}
			}
			
			//对数据进行编码
			line = Enc.encode(line);
			
			bw.write(line +"\n");
			bw.flush();
		} catch (Throwable e) {
			TLog.log("", e);
			// A write failure may mean the card went away; rechecking lets later calls fall back
			// to phone storage.
			this.reCheckStorage();
			return false;
		}finally{
			if(bw != null){
				try{
					bw.close();
				}catch(Throwable t){
					t.printStackTrace();
				}
			}
			// Runs in finally, so hasData becomes true even when false is returned.
			OfflineDataHandle.setHasData(true);
		}
		return true;
	}
	
	/**
	 * Returns the whole file decoded as UTF-8, or "" when the file is missing or reading fails.
	 * The size comes from available() and is read with a single read call.
	 */
	private String _readAllSDCardContents(boolean cleanAfterRead){
		TLog.log("cleanAfterRead="+cleanAfterRead);
		FileInputStream fis = null;
		File file = null;
		try {
			File filePath = new File(this.fileDir);
			if(filePath.exists() == false){
				filePath.mkdirs();
			}
			
			file = new File(this.fileDir + OFF_FILENAME);
			if(file.exists()){
				fis = new FileInputStream(file);
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				return EncodingUtils.getString(buffer, "UTF-8");
			}
		} catch (Throwable e) {
			TLog.log("", e);
		}finally{
			if(fis != null){
				try{
					fis.close();
				}catch(Throwable t){
					TLog.log("", t);
				}
				// Truncation runs only when the stream was opened, so a missing file is not
				// created here; it happens in finally, after the return value is computed.
				if(cleanAfterRead && file != null){
					PrintWriter writer = null;
					try{
						writer = new PrintWriter(new FileWriter(file, false));
						
						writer.flush();
						
						
					}catch(Throwable t){
						TLog.log("", t);
					}finally{
						if(writer != null){
						writer.close();
						}
					}
				}
			}
		}
		return "";
	}
	/**
	 * 写到手机存储中
	 * @param line
	 * @return
	 */
	@SuppressLint("WorldWriteableFiles")
	private boolean _saveLine2PhoneStorage(String line){
		FileOutputStream outputStream = null;
		try {
			List<String> oldLis = new ArrayList<String>();
			//先测试文件长度
			try{
				FileInputStream inputStream = ctx.openFileInput(OfflineDataHandle.OFF_FILENAME);
				int length = inputStream.available();
				
				try{
					inputStream.close();
				}catch(Throwable t){
					t.printStackTrace();
				}
				
				if(length > max_offdata_len){
					//如果存储空间满了，不要只是简单的清理了就不管了，而是发送一部分到服务器上再说
					String net = AndroidUtils.getNettype(this.ctx);
					if(	(ctx != null) && 
						(Track.isAllowsSendWhenSDcardIsFull() == true) && 
						(net != null) && 
						(!net.equalsIgnoreCase("null"))
					){
						this.sendOfflineData("ALL", true);
					}else{
						TLog.log("");
						//如果在手机配置中指定了当sdcard满时【立即发送】，此时我们却无法发送时，我们只能丢弃旧的数据了
						String allInPhone = _readAllPhoneStorageContents(true);
						if(allInPhone != null && allInPhone.length() > 0){
							String[] oldLines = allInPhone.split("\n");
							for(int i = oldLines.length / 2; i < oldLines.length; i++){
								String oldLine = oldLines[i];
								if(oldLine != null){
									oldLine = oldLine.trim();
									if(oldLine.length() > 0){
										oldLis.add(oldLine);
									}
								}
							}
						}
					}
				}
			}catch(Throwable t){
				t.printStackTrace();
			}
			
			// MODE_APPEND keeps existing records; after the trimming branch the file is empty, so
			// the kept half is written first and the new line after it.
			outputStream = ctx.openFileOutput(OFF_FILENAME, Context.MODE_APPEND | Context.MODE_PRIVATE); 
			
			if(oldLis.size() > 0){
				for(String l : oldLis){
					outputStream.write((l+"\n").getBytes());
				}
			}
			
			//对数据进行加码
			line = Enc.encode(line);
			
			outputStream.write((line+"\n").getBytes());
			outputStream.flush();
		} catch (Throwable e) {
			TLog.log(e.toString());
			return false;
		}finally{
			if(outputStream != null){
				try{
					outputStream.close();
				}catch(Throwable t){
					t.printStackTrace();
				}
			}
			OfflineDataHandle.setHasData(true);
		}
		return true;
	}
	
	/**
	 * 写到手机存储中
	 * @param fn
	 * @return
	 */
	private boolean _save2PhoneStorage(String fn, String cnt){
		FileOutputStream outputStream = null;
		try {
			
			outputStream = ctx.openFileOutput(fn, Context.MODE_PRIVATE);
			
			outputStream.write((cnt).getBytes());
			outputStream.flush();
		} catch (Throwable e) {
			TLog.log(e.toString());
			return false;
		}finally{
			if(outputStream != null){
				try{
					outputStream.close();
				}catch(Throwable t){
					t.printStackTrace();
				}
			}
		}
		return true;
	}
	
	
	
	/**
	 * 读取整个手机存储信息到内存中，最后选择是否清空手机存储
	 * @return
	 */
	protected String _readAllPhoneStorageContents(boolean cleanAfterRead){
		String cnt = "";
		try {
			
			cnt = this._readPhoneStorageContents(OFF_FILENAME);
			
		} catch (Throwable e) {
			TLog.log("", e);
		}finally{
			if(cleanAfterRead){
				PrintWriter writer = null;
				try{
					writer = new PrintWriter(new FileWriter(new File(ctx.getFilesDir(), OFF_FILENAME), false));
					
					writer.flush();
					
					
				}catch(Throwable t){
					TLog.log("", t);
				}finally{
					if(writer != null){
					writer.close();
					}
				}
			}
		}
		
		return cnt;
	}
	
	/**
	 * 读取手机存储信息
	 * @param filename
	 * @return
	 */
	private String _readPhoneStorageContents(String filename){
		FileInputStream inputStream = null;
		String cnt = "";
		try {
			inputStream = ctx.openFileInput(filename);
			int length = inputStream.available();
			if(length > 0){
				byte[] buffer = new byte[length];
				inputStream.read(buffer);
				String content = new String(buffer);
				if(content == null || content.equals("")){
					content = "";
				}
				cnt = content.trim();
			}
		} catch (Throwable e) {
			TLog.log("", e);
		}finally{
			if(inputStream != null){
				try{
					inputStream.close();
				}catch(Throwable t){
					t.printStackTrace();
				}
			}
		}
		return cnt;
	}
	
	/**
	 * 将推荐结果缓存到本地，<b>
	 * 以便持久化<b>
	 * 以sdcard优先方式写数据，当sdcard不可用时可自动切换到手机内存写数据
	 * @param recomTag
	 * @param jsonCnt
	 */
	public boolean cacheRecomResult(String recomTag,String jsonCnt){
		boolean flag = false;
		try{
			if(issdcardOK == false){
				//add time
				long curTm = System.currentTimeMillis();
				String newcnt = "time:" + String.valueOf(curTm) + "\n" + jsonCnt;
				
				String fileName = "recom_" + recomTag + ".txt";
				ctx.deleteFile(fileName);
				return this._save2PhoneStorage(fileName, newcnt);
			}
			
			String dir = this.fileDir + recomCntSubDir + File.separator;
			File filePath = new File(dir);
			if(filePath.exists() == false){
				filePath.mkdirs();
			}
			
			OutputStreamWriter fos = null;
			try{
				// FileOutputStream without the append flag replaces any earlier cache for this
				// tag.
				fos = new OutputStreamWriter(new FileOutputStream(new File(dir+"recom_"+recomTag+".txt")),"UTF-8");  
				fos.write(jsonCnt);
				fos.flush();
			}catch(Throwable t){
				TLog.log(t.toString());
				return false;
			}finally{
				if(fos != null){
					fos.close();
				}
			}
			flag = true;
			
		}catch(Throwable t){
			TLog.log("cacheRecomResult failed...", t);
		}
		return flag;
	}
	
	/**
	 * 读取本地缓存数据。
	 * @param recomTag
	 * @param maxMinutesAgo
	 * @return
	 */
	public String loadWhenCachedRecomResultValid(String recomTag,int maxMinutesAgo){
		StringBuilder sb = new StringBuilder();
		try{
			if(issdcardOK == true){
				String dir = this.fileDir + recomCntSubDir + File.separator;
				File filePath = new File(dir);
				if(filePath.exists() == false){
					filePath.mkdirs();
				}
				//先消除过期数据
				this.clearOldFiles(dir,"recom_", maxMinutesAgo);

				File fTxt = new File(dir + "recom_" + recomTag + ".txt");
				if(fTxt.exists()){
					BufferedReader br = null;
					try{
						br = new BufferedReader(new InputStreamReader(new FileInputStream(fTxt),"UTF-8")); 
						String line = "";
						while((line = br.readLine()) != null){
							sb.append(line);
						}
					}catch(Throwable t){
						TLog.log("loadWhenCachedRecomResultValid get for recomtag:"+recomTag+" from sdcard error.", t);
					}finally{
						if(br != null){
							br.close();
						}
					}
				}
			}else{
				//如果SDCARD不可用，尝试从手机存储拿数据
				long curTm = System.currentTimeMillis();
				
				String fileName = "recom_" + recomTag + ".txt";
				
				String cnt = this._readPhoneStorageContents("recom_" + recomTag + ".txt");
				
				// Content of ten characters or fewer is treated as no cache.
				if(cnt.length() > 10){
					String[] lines = cnt.split("\n");
					//第一行是一个时间标记，我们需要看一下时间是否过期了
					if(lines[0].startsWith("time:")){
						// Example: stored at 1000000 ms and now 4000000 ms gives 3000000 / 60000 =
						// 50 minutes; with maxMinutesAgo 30 the file is deleted and "" is
						// returned. A malformed time ends in the outer catch with an empty result.
						long tlMinutes =  ( curTm - Long.parseLong( lines[0].substring("time:".length()) ) ) / ( 60 * 1000 );
						//过期了，那么我们删掉它
						if(tlMinutes > maxMinutesAgo){
							try{
								ctx.deleteFile(fileName);
							}catch(Throwable t){
								t.printStackTrace();
							}
						//没有过期，那么返回
						}else{
							for(int i = 1; i < lines.length; i++){
								sb.append(lines[i]);
							}
						}
					}
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * 清理目录中的旧文件
	 * @param dir 要被清理文件的目录名字，如：/mnt/storage/sunshine/
	 * @param filenameStartWith 要被清理的文件名前缀
	 * @param minutesAgo 只删除最后修改时间在指定分钟数之前的文件
	 */
	private static void clearOldFiles(String dir,String filenameStartWith, int minutesAgo){
		long curTm = System.currentTimeMillis();
		File fdir = new File(dir);
		try{
			if(fdir.exists() == true){
				File[] files = fdir.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						if(filename.startsWith(filenameStartWith)){
							return true;
						}else{
							return false;
						}
					}
				});
				
				for(File f : files){
					//读取文件最后更新时间
					long fileModifiedLast = f.lastModified();
					long tlMinutes =  ( curTm - fileModifiedLast ) / ( 60 * 1000 );
					//删除过期数据
					if(tlMinutes > minutesAgo){
						try{
							f.delete();
						}catch(Throwable tt){
							tt.printStackTrace();
						}
					}
				}
			}
		}catch(Throwable t){
			TLog.log("" +t);
		}
	}
	
	/**
	 * Writes the bytes to the image subdirectory under the "_img_" prefix, replacing any file of
	 * that name, and returns false without a card or on any error.
	 */
	public boolean cacheImg2SDCard(String filename,byte[] data){
		boolean flag = false;
		if(issdcardOK == true){
			FileOutputStream fos = null;
			try{
				String dir = this.fileDir + recomImgSubDir + File.separator;
				File filePath = new File(dir);
				if(filePath.exists() == false){
					filePath.mkdirs();
				}
				
				final String fnPrefix = "_img_";
				
				// 14400 minutes is 10 days; older cached images are removed on each write, not on
				// read.
				this.clearOldFiles(dir, fnPrefix, 14400);
				
				fos = new FileOutputStream(new File(dir + fnPrefix + filename), false); 
				fos.write(data);
				fos.flush();
				flag = true;
			}catch(Throwable t){
				TLog.log("", t);
			}finally{
				if(fos != null){
					try{
					fos.close();
					}catch(Throwable tt){
						tt.printStackTrace();
					}
				}
			}
		}
		return flag;
	}
	/**
	 * 读取SD卡缓存的数据中对应的图片
	 * @param filename
	 * @return
	 */
	public byte[] loadWhenImgCacheInSDCard(String filename){
		byte[] returned = null;
		if(issdcardOK == true){
			FileInputStream fis = null;
			try{
				String dir = this.fileDir + recomImgSubDir + File.separator;
				File filePath = new File(dir);
				if(filePath.exists() == false){
					filePath.mkdirs();
				}
				
				final String fnPrefix = "_img_";
				
				File dataF = new File(dir + fnPrefix + filename);
				
				if(dataF.exists() == false){
					return returned;
				}
				fis = new FileInputStream(dataF);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024000];
				int readed = 0;
				// Reads in chunks until read returns -1 (or 0), so files larger than the buffer
				// are fully collected.
				while((readed = fis.read(buffer)) > 0){
					baos.write(buffer, 0, readed);
				}
				baos.close();
				
				returned = baos.toByteArray();
			}catch(Throwable t){
				TLog.log("", t);
			}finally{
				if(fis != null){
					try{
						fis.close();
					}catch(Throwable t){
						t.printStackTrace();
					}
				}
			}
			
		}
		return returned;
	}
	
	private static String _getSDCardRoot(){
		return Environment.getExternalStorageDirectory().getPath();
    }
	public static boolean isSdcardMounted(){
		boolean r = false;
		try{
			if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
				r = true;
			}
		}catch(Throwable t){
			TLog.log("", t);
		}
		return r;
	}
	/**
	 * 检查sd卡是否可用，并确定sd卡根目录
	 */
	protected static void reCheckStorage(){
		try{
			OfflineDataHandle.issdcardOK = isSdcardMounted();
		}catch(Throwable t){
			OfflineDataHandle.issdcardOK = false;
			TLog.log("\ufffd\ufffd\ufffd sd\ufffd\ufffd\ufffd\u01f7\ufffdmount\u02a7\ufffd\ufffd", t);
		}
		
		if(OfflineDataHandle.issdcardOK == true){
			try{
				OfflineDataHandle.sdcardRoot = _getSDCardRoot();
				if(OfflineDataHandle.sdcardRoot != null){
					OfflineDataHandle.sdcardRoot = OfflineDataHandle.sdcardRoot.trim();
					if( OfflineDataHandle.sdcardRoot.endsWith(File.separator) == false ){
						OfflineDataHandle.sdcardRoot += File.separator;
					}
				}else{
					OfflineDataHandle.sdcardRoot = ""; 
				}
			}catch(Throwable t){
				TLog.log("\ufffd\ufffd\ufffd sdroot\u02a7\ufffd\ufffd", t);
			}
		}
		
		TLog.log("" + issdcardOK+",sdcard root:"+OfflineDataHandle.sdcardRoot);
		
	}
	
	/**
	 * Counts the lines in the card file and returns true once the count reaches getMax_Count() -
	 * 1. With a maximum of "50" this happens at 49 lines. A missing file gives false.
	 */
	protected boolean _readLine2SDCardStorage(String line){
		boolean isMaxCount = false;
		String cnt = null;
		try {
			File filePath = new File(this.fileDir);
			if(filePath.exists() == false){
				filePath.mkdirs();
			}
			
			File file = new File(this.fileDir + OFF_FILENAME);
			if(file.exists() == false) {
				return isMaxCount;
			}
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			cnt = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String[] oldLines = cnt.split("\n");
		int lineCount = oldLines.length;
		if(lineCount >= (Integer.parseInt(BehSendThread.getMax_Count()) -1) ){
			TLog.log("");
			isMaxCount = true;
		}
		return isMaxCount;
		
	}
	/**
	 * Same threshold test on the app-private file; a missing or empty file yields "", which splits
	 * into one element and counts as one line.
	 */
	private boolean _readLine2PhoneStorage(String line){
		
		boolean isMaxCount = false;
		String cnt = this._readPhoneStorageContents(OfflineDataHandle.OFF_FILENAME);
		
		String[] oldLines = cnt.split("\n");
		int lineCount = oldLines.length;
		System.out.println(lineCount+"--------------------------------------------------------------------");
		if(lineCount >= (Integer.parseInt(BehSendThread.getMax_Count()) -1) ){
			TLog.log("");
			isMaxCount =true;
		}
		return isMaxCount;
		
	}
	/**
	 * Reports whether the active store has reached the send threshold; unlike readAndCleanAllBehs
	 * it neither returns records nor empties the file.
	 */
	public synchronized boolean _readAllStorage(String behData){
		TLog.log("_readAllStorage"+behData+",issdok:"+issdcardOK+",sdroot:"+OfflineDataHandle.sdcardRoot);
		boolean r = false;
		if(issdcardOK == true && 
		   OfflineDataHandle.sdcardRoot != null && 
		   OfflineDataHandle.sdcardRoot.length() > 0 && 
		   OfflineDataHandle.sdcardRoot.equalsIgnoreCase("null") == false) {
			TLog.log("read sdcard...."+"_readAllStorage");
			r = _readLine2SDCardStorage(behData);
			
		}else{
			if(ctx != null){
				TLog.log("read phone storag...."+"_readAllStoragee");
				r = _readLine2PhoneStorage(behData);
			}
		}				

		return r;
	}
}
