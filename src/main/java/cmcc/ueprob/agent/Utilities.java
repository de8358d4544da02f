/*
 * Static helpers for an Android agent that read device and app facts (first line of /proc/cpuinfo,
 * manifest meta-data, Wi-Fi MAC, subscriber ID), report connectivity and the proxy for the active
 * network, format timestamps, hash text with MD5 and gate logging. GenerateSessionID ties several
 * of them together: it joins GetTimeString output, the GetWifiMACAddress result or a fallback id,
 * and the app key. Every helper logs through the Log_ methods, which compare the shared
 * PublicResource.LOG_LEVEL against the constants below. The class holds no mutable state, so its
 * methods can be called in any order.
 */
package cmcc.ueprob.agent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utilities{
	//////////////////////////////////////////////////////////////////////////
	//public or protected methods
	public static final int LOG_LEVEL_DEBUG 	= 101;
	/**
	 * Higher levels log less. At DEBUG (101) all four Log_ methods print. At TEST (102) only
	 * Log_Exception and Log_Warning print. At RELEASE (103) none of them print.
	 */
	public static final int LOG_LEVEL_TEST 		= 102;
	public static final int LOG_LEVEL_RELEASE 	= 103;
	
	/////////check if a permission is included in some context.
	public static boolean CheckPermision(Context ctx,String permission){
		PackageManager pm = ctx.getPackageManager();  
		// The check is made against this app's own package name, so the result tells whether the
		// running app holds the permission.
		return (pm.checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}
	
	/////get cpu info from /proc/cpuinfo///////
	public static String GetCPUInfo(){
		FileReader fstream = null;  
		BufferedReader in = null;
		String str = null;
		try {  
			fstream = new FileReader("/proc/cpuinfo");  
			if(fstream!=null){  
			   in = new BufferedReader(fstream, 1024);   
			   // Only the first line is read. At 102 it feeds the substring step below.
			   str = in.readLine();   
			   in.close();
			   fstream.close();
			}  
		}catch (FileNotFoundException e) {  
			Log_Exception("Could not open file /proc/cpuinfo",e);
		}catch(IOException e){  
			Log_Exception("Could not read from file /proc/cpuinfo",e);
		}  
	    
		if(str!=null){
			// Keeps the text after the first colon. For example, "Processor : ARMv7" becomes
			// "ARMv7" once trimmed. With no colon, indexOf gives -1 and substring(0) keeps the
			// whole line.
			int ind = str.indexOf(':');	    
			str = str.substring(ind+1);
	    }	    
	    return str.trim();
	}
	
	///////////////////////reserve//////////////////////////////////////////////  
	public static int GetNetworkProxyPort(Context ctx){
		ConnectivityManager connectMgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectMgr.getActiveNetworkInfo();
		// Stays 80 for every non-Wi-Fi network and for Wi-Fi under any other SSID. The SSID
		// comparison ignores case.
		int proxy_port = 80;

		if(activeInfo!=null){
			if(activeInfo.getType()==ConnectivityManager.TYPE_WIFI){
		    	WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		    	WifiInfo info = wifiMgr.getConnectionInfo();
		    	if(info.getSSID().equalsIgnoreCase("timmy_minny"))
		    		proxy_port = 8080;
			}else{
			    // getExtraInfo can return null for a non-Wi-Fi network, and an empty string then
			    // stands in for it.
			    String netType = activeInfo.getExtraInfo();
			    if(netType==null) netType = "";
			    Log_Info("net type:"+netType);
			    
			    if(netType.equals("cmnet")){
				}else if(netType.equals("cmwap")){
				}else if(netType.equals("3gwap")){
				}else if(netType.equals("3gnet")){
				}else if(netType.equals("uninet")){
				}else if(netType.equals("uniwap")){
				}else if(netType.equals("ctwap")){
			     }
			}
		}
		
		return proxy_port;
	}
	
	public static String GetNetworkProxyAddr(Context ctx){
		ConnectivityManager connectMgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectMgr.getActiveNetworkInfo();
		// Null means no proxy. Wi-Fi never sets a value here, so only the three mobile extra-info
		// matches below return an address.
		String proxy_addr = null;

		if(activeInfo!=null){
			if(activeInfo.getType() == ConnectivityManager.TYPE_WIFI){
		    	WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		    	WifiInfo info = wifiMgr.getConnectionInfo();
		    	
		    	if(info.getSSID().equalsIgnoreCase("timmy_minny")){
		    	}
			}else{
			    String netType = activeInfo.getExtraInfo();
			    // Turning null into an empty string lets the equals chain run without a null
			    // check. An empty value matches no branch and leaves the address null.
			    if(netType==null) netType = "";
			    Log_Info("net type:"+netType);
			    
			    // The matches are exact and case-sensitive, so a differently cased extra-info
			    // string falls through to null.
			    if(netType.equals("cmnet")){
				}else if(netType.equals("cmwap")){
					proxy_addr = "10.0.0.172";	
				}else if(netType.equals("3gwap")){
					proxy_addr = "10.0.0.172";			
				}else if(netType.equals("3gnet")){
				}else if(netType.equals("uninet")){
				}else if(netType.equals("uniwap")){
				}else if(netType.equals("ctwap")){
					proxy_addr = "10.0.0.200";
			     }
			}
		}
		return proxy_addr;
	}   
	
	//check if the network is connected
	public static boolean CheckIfNetworkConnected(Context ctx){
		ConnectivityManager connectMgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);//需加上 ACCESS_NETWORK_STATE 权限才可以  
		if(connectMgr!=null) {  
		    NetworkInfo mobileNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		    // getNetworkInfo may return null on devices without that network type, so it is
		    // checked before getState.
		    if(mobileNetInfo!=null && mobileNetInfo.getState() == NetworkInfo.State.CONNECTED)  
		        return true;
	          
		    // This is reached only when the mobile network is absent or not connected. In that
		    // case Wi-Fi alone decides the result.
		    NetworkInfo wifiNetInfo   = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		    if(wifiNetInfo.getState() == NetworkInfo.State.CONNECTED)  
			    return true;
		}
		
		// Returned when there is no ConnectivityManager or when neither network is in the
		// CONNECTED state.
		return false;
	}
	
	public static String GetDateFormatStr(){
		Calendar  c  =  Calendar.getInstance();
		Date  date  =  c.getTime();
		// Uses the default time zone and locale. A new formatter per call keeps SimpleDateFormat
		// state from being shared between callers.
		SimpleDateFormat  sdf  =  new  SimpleDateFormat("yyyy-MM-dd");
		return  sdf.format(date);
	}
	
	//time to string with format "yyyyMMddHHmmssSSS"
	public static String GetTimeString(Date currentTime){
		// The pattern gives 17 zero-padded digits (4+2+2+2+2+2+3), with milliseconds last. With
		// four-digit years, string order therefore matches time order.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");   
		String dateString = formatter.format(currentTime);
		return dateString;		
	}
	
	/////get appkey from AndroidManifest.xml
	public static String GetAppKey(Context ctx) {
		String strKey=null;
		try {
			// The GET_META_DATA flag is what makes ApplicationInfo.metaData get filled in.
			ApplicationInfo info = ctx.getPackageManager()
				.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null) {
				// If the manifest has no meta-data bundle, this line throws. The catch below then
				// logs the error, and strKey stays null.
				strKey = info.metaData.getString("prob_appkey");
				if (strKey==null) {				
					Log_Info("Could not read _APPKEY meta-data from AndroidManifest.xml.");				
				}
			}
		} catch (Exception e) {
			Log_Exception("Could not read _APPKEY meta-data from AndroidManifest.xml.", e);
		}					
		return strKey.trim();
	}
	
	//appKey:  the appkey of app.
	public static String GenerateSessionID(String appKey,Context ctx){
		Date currentTime = Calendar.getInstance().getTime(); //current time of system.
		// The 17-digit time prefix makes ids generated in different milliseconds differ.
		String timeStr = GetTimeString(currentTime);
		
		// A null here, from a failure in GetWifiMACAddress, selects the subscriber-ID fallback.
		String  device_addr = GetWifiMACAddress(ctx);

		///without a MAC address, fall back to the IMSI.
		if(device_addr==null){ 
			try{	
				TelephonyManager tm   = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				// Without READ_PHONE_STATE the subscriber ID is not requested, and device_addr
				// stays null.
				if(tm!=null

						&&Utilities.CheckPermision(ctx,"android.permission.READ_PHONE_STATE")
					  ){
					String imsi = tm.getSubscriberId();//用户识别码  
					if(imsi!=null){
						device_addr = imsi;
					}
				}			
			}catch(Exception e){
				Log_Exception("Can NOT get imsi for session id",e);
				
				/////random id, at most 16 characters
				device_addr = "RID"+String.valueOf(Math.random()*100000+Math.random());
				if(device_addr.length()>16){
					device_addr = device_addr.substring(0,16);
				}				
			}
		}
		
		// The result has the form TIME_DEVICE_APPKEY. Upper-casing makes MAC hex letters uniform,
		// so "00:1a:2b:3c:4d:5e" becomes "00:1A:2B:3C:4D:5E".
		String ret = timeStr+"_"+device_addr.toUpperCase()+"_"+appKey.toUpperCase();
		
		// The time (17 characters), a MAC (17 characters) and two underscores use 36 characters.
		// This leaves 92 for the app key before the cap cuts its tail.
		if(ret.length()>128){
			ret = ret.substring(0,128);
		}
		
		return ret;
	}
	
	//////get the channel that the application delivered from AndroidManifest.xml 
	public static String GetDeliverChannel(Context ctx){
		// "Unknown" is returned when the lookup throws, when the bundle is absent or when the key
		// is missing. The result is never null.
		String channelStr="Unknown";
		
		try{
			ApplicationInfo ai = ctx.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

			if(ai!=null&&ai.metaData!=null){
				channelStr = ai.metaData.getString("_CHANNEL");
				if(channelStr==null){
					Log_Error("Could not read _CHANNEL meta-data from AndroidManifest.xml.");
					channelStr = "Unknown";
				}				
			}
		}catch(Exception e){
			Log_Exception("Could not read _CHANNEL meta-data from AndroidManifest.xml.",e);
		}
		
		return channelStr;
	}
	
	//return the netwok type string.  0:either wifi or 2g/3g. 1:if wifi, "Unknown" for this variable. 
	//if 2g/3g, return the specific network type.
	public static String[] GetNetworkTypeInfo(Context ctx){

		// Index 0 holds "Wi-Fi", "2G/3G" or "Unknown". Index 1 is filled only for a mobile
		// connection. Both stay "Unknown" without ACCESS_NETWORK_STATE.
		String[] netTypeString = new String[2];
		netTypeString[0] = "Unknown";
		netTypeString[1] = "Unknown";
		
		//get the permission to check if either 2g/3g or wi-fi is connected
		if(Utilities.CheckPermision(ctx, "android.permission.ACCESS_NETWORK_STATE")){					

			ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);				

			if(connMgr!=null){
				NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// Wi-Fi is checked first, so when both networks are connected the result is
				// "Wi-Fi" and index 1 stays "Unknown".
				if(wifiInfo.getState()==NetworkInfo.State.CONNECTED){
					netTypeString[0] = "Wi-Fi";
				}else{
					NetworkInfo gprsInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if(gprsInfo!=null&&gprsInfo.getState()==NetworkInfo.State.CONNECTED){
						netTypeString[0] = "2G/3G";
						netTypeString[1] = gprsInfo.getSubtypeName();
					}			
				}
			}
		}
		
		return netTypeString;
	}
	
	//////get location via UserLocation   
	public static Location GetLocation(Context ctx){
		// A new UserLocation is built on every call, so nothing carries over between calls.
		UserLocation loc = new UserLocation(ctx);
		return loc.GetLocation();
	}
    
	//get the MAC address of Wi-Fi
	public static String GetWifiMACAddress(Context ctx){     
		// Any exception from the Wi-Fi service or its connection info returns null, the same as a
		// device that reports no MAC.
		String wlanMAC = null;
		try {
			//regist the wifi manager
			WifiManager wifiManager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			//get the Wi-Fi info
			WifiInfo wi = wifiManager.getConnectionInfo();
			//get the MAC
			wlanMAC = wi.getMacAddress();
		} catch (Exception e) {
			Log_Exception("Could not read MAC, forget to include ACCESS_WIFI_STATE permission?",e);
			return null;
		}
		
		return wlanMAC;
	}

	//MD5加密  
	public static String GetMD5Hash(String str) {   
		try {   
            // 生成一个MD5加密计算摘要  
            MessageDigest md = MessageDigest.getInstance("MD5");   
           
            // 计算md5函数  
            md.update(str.getBytes());   
 
            // The digest covers the bytes from getBytes() in the platform default charset. The
            // same text can therefore hash differently under different charsets.
            byte[] b = md.digest();   
  
            // hex-encode the digest, two lowercase digits per byte
            StringBuffer buf = new StringBuffer("");   
            for (int offset = 0; offset < b.length; offset++) {   
                // Java bytes are signed. Adding 256 maps -128..-1 to 128..255, so byte -1 becomes
                // 255 and prints "ff".
                int i = b[offset];   
                if(i<0) i+= 256;   
                // Values under 16 need a leading zero, so 0x0a prints "0a" instead of "a". This
                // keeps the 16-byte digest at exactly 32 characters.
                if(i<16)   
                    buf.append("0");   
                buf.append(Integer.toHexString(i));   
            }   
            return buf.toString();   
        } catch (NoSuchAlgorithmException e) {   
           e.printStackTrace();   
        }
		
		// Reached only when the MD5 algorithm is unavailable. Callers get an empty string instead
		// of null.
		return "";
    }
     
	//////////////////////////////////////////////////////////////////////////
	////log
	public static void Log_Exception(String logStr,Throwable e){
		// Exceptions print at DEBUG and TEST levels.
		if(PublicResource.LOG_LEVEL < LOG_LEVEL_RELEASE){
			Log.e(TRACE_String,logStr,e);
		}
	}

	public static void Log_Error(String error_str){
		// Errors print only at DEBUG level.
		if(PublicResource.LOG_LEVEL < LOG_LEVEL_TEST){
			Log.e(TRACE_String,error_str);
		}
	}
	
	
	public static void Log_Info(String info){
		// Info messages print only at DEBUG level, like errors.
		if(PublicResource.LOG_LEVEL < LOG_LEVEL_TEST){
			Log.i(TRACE_String,info);
		}
	}

	public static void Log_Warning(String warning){
		// The <= comparison makes warnings print at both DEBUG and TEST levels.
		if(PublicResource.LOG_LEVEL <= LOG_LEVEL_TEST){
			Log.w(TRACE_String,warning);
		}		
	}
	///////////////////////////////////////////////////////////////////////////
	//private var
	private static final String TRACE_String = "TRACE-"+"Agent";
}//end Utilities.
