package cmcc.ueprob.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UEProbAgent{	
	/**
	 * Created when the class loads. The constructor starts a dedicated HandlerThread, and every
	 * message is posted to it, so cache and upload work run one at a time, in posting order.
	 */
	public static final UEProbAgent mstatic_Agent = new UEProbAgent();
	private final Handler m_AgentThreadHandler;
	private Context m_Context;
	
	// constructor, for singleton
   private UEProbAgent(){
	   HandlerThread localHandlerThread = new HandlerThread("TRACE-Agent");
	   localHandlerThread.start();
       Utilities.Log_Info("UEProbAgent constructor: AgentThreadHandler started and looper acquired");
       // getLooper() waits until the thread has started, so the handler is bound to the agent
       // thread's looper.
       m_AgentThreadHandler = new Handler(localHandlerThread.getLooper());
   }
   
    /**
	 * Configuration API for end user
	 * 
	 * @param paramConfig
	 *              Name/Value pairs of configurable parameters. Supported keys are "service_api", "session_timer",
	 *              "proxy_addr", "proxy_port", "flag_get_location", "batch_policy" and "upload_policy".
   	 *              Other keys will be ignored.
	 * @return false if the config is null or "service_api" is empty, true otherwise
	 */
	public static boolean InitialConfig(JSONObject paramConfig){
		if(paramConfig!=null){
			try{
				// getString throws when the key is missing. The finally block then turns null into
				// "", so the field is never null.
				PublicResource.webservice_log_api = paramConfig.getString("service_api");
				if(PublicResource.webservice_log_api==null || PublicResource.webservice_log_api.length() < 1){
					return false;
				}
			}catch(JSONException e){
			}
			catch(Exception e){
			}
			finally{
				if(PublicResource.webservice_log_api==null){
					PublicResource.webservice_log_api = "";
				}
			}
			
			try{
				PublicResource.new_session_timer = paramConfig.getLong("session_timer");
			}catch(JSONException e){
			}
			catch(Exception e){
			}
			finally{
				// Applied even when the key is missing or invalid, so the session timer is always
				// at least 3000 ms.
				if(PublicResource.new_session_timer < 3000)
				{
					PublicResource.new_session_timer = 3000;
				}	
			}
			
			try{
				// A missing proxy address or port clears any value set before, rather than keeping
				// it.
				PublicResource.wifi_proxy_addr = paramConfig.getString("proxy_addr");
			}catch(JSONException e){
				PublicResource.wifi_proxy_addr = null;
			}
			catch(Exception e){
				PublicResource.wifi_proxy_addr = null;
			}
			
			try{
				PublicResource.wifi_proxy_port = paramConfig.getInt("proxy_port");
			}catch(JSONException e){
				PublicResource.wifi_proxy_port = 0;
			}
			catch(Exception e){
				PublicResource.wifi_proxy_port = 0;
			}
			
			try{
				PublicResource.flag_user_location_open = paramConfig.getBoolean("flag_get_location");
			}catch(JSONException e){
				PublicResource.flag_user_location_open = false;
			}
			catch(Exception e){
				PublicResource.flag_user_location_open = false;
			}
			
			try{
				// When the key is missing or not an int, the batch policy falls back to 12.
				PublicResource.flag_batch_policy = paramConfig.getInt("batch_policy");
			}catch(JSONException e){
				PublicResource.flag_batch_policy = ReportPolicy.BATCH_AT_TERMINATE;
			}
			catch(Exception e){
				PublicResource.flag_batch_policy = ReportPolicy.BATCH_AT_TERMINATE;
			}
			
			try{
				// When the key is missing or not an int, the upload policy falls back to 22, which
				// is Wi-Fi only.
				PublicResource.flag_upload_policy = paramConfig.getInt("upload_policy");
			}catch(JSONException e){
				PublicResource.flag_upload_policy = ReportPolicy.ONLY_WIFI;
			}
			catch(Exception e){
				PublicResource.flag_upload_policy = ReportPolicy.ONLY_WIFI;
			}
			// Returns true even when the optional keys were missing, because they fall back to
			// defaults.
			return true;
		}
		return false;
	}

	public static void onResume(Context paramContext){
		String app_key = Utilities.GetAppKey(paramContext);
		Utilities.Log_Info("UEProbAgent: OnResume: app_key: "+app_key);
		// The key comes from Utilities.GetAppKey, and the channel is always "reserved".
		onResume(paramContext, app_key, "reserved");
	}
	
   /**
	 * Session start method. Should be called in the Activity's onResume() so that a new session is started
	 * when the application is launched.
	 * 
	 * @param applicationContext
	 *       Pass getApplicationContext() to this parameter. The context is used to retrieve global context.
	 * @param applicationKey
	 *       application key. Max allowed length is 256.
	 * @param deliverChannel
	 *       this string is used to identify the delivery channel for your application installation package. 
	 *        Max allowed length is 256.
	 */
	public static void onResume(Context applicationContext, String applicationKey, String deliverChannel){
		try{
			if(applicationContext==null){
				Utilities.Log_Error("unexpected null context. ");
				return;
			}
			
			if(applicationKey==null || applicationKey.length()==0){	
				Utilities.Log_Error("unexpected empty appkey");
				return;
			}
			else{
				// Both strings are limited to 256 characters before they are handed to the trigger
				// thread.
				String localApplicationKey = JSONUtilities.GetRestrictLengthString(JSONUtilities.GetSecureStringEmpty(applicationKey), 256);
				String localChannel = JSONUtilities.GetRestrictLengthString(JSONUtilities.GetSecureStringEmpty(deliverChannel), 256);
				(new TriggerThread(applicationContext, localApplicationKey, localChannel, 1)).start();
				Utilities.Log_Info("UEProbAgent: OnResume: app_key: "+applicationKey+" TriggerThread started. ");
			}
		}
		catch(Exception e){
			Utilities.Log_Error("Exception occurred in UEProb.onResume(). ");
		}
	}

   /**
     * Session end method. Should be called in the Activity's onPause() so that session data is recorded.
     * 
     * @param applicationContext 
     *          Pass getApplicationContext() to this parameter.The context is used to retrieve global context.
     */ 
	public static void onPause(Context applicationContext){
		try{
			if(applicationContext==null){
				Utilities.Log_Error("unexpected null context");
				return;			
			}
			else{
				(new TriggerThread(applicationContext, 0)).start();
				String appkey = Utilities.GetAppKey(applicationContext);
				Utilities.Log_Info("UEProbAgent: onPause: app_key: "+appkey+" TriggerThread started. ");
			}
		}
		catch(Exception e){
			Utilities.Log_Error("Exception occurred in UEProb.onRause(). ");
		}
	}

	/**
	 * Error reporting method. An error log containing the last application errors will be cached and reported automatically 
	 *    with the method called.
	 * 
	 * @param applicationContext
	 *        pass getApplicationContext() to this parameter.The context is used to retrieve global context.
	 */
	public static void onError(Context applicationContext){
		try{
			String appkey = Utilities.GetAppKey(applicationContext);
			if(appkey==null || appkey.length()==0){
				Utilities.Log_Error("unexpected empty appkey. ");
				return;
			}
			if(applicationContext==null){
				Utilities.Log_Error("unexpected null context. ");
				return;
			}
			else{
				(new TriggerThread(applicationContext, appkey, 2)).start();
				Utilities.Log_Info("UEProbAgent: onError: app_key: "+appkey+" TriggerThread started. ");
			}
		}
		catch(Exception e){
			Utilities.Log_Error("Exception occurred in UEProb.onError(). ");
		}
	}

	/**
	 * This method is used to track API which only counts the calling number, which is series 1 API.
	 * 
	 * @param applicationContext
	 *       pass getApplicationContext() to this parameter.
	 * @param eventTag
	 *       subjective tag, user defined, not empty for example "button 1" etc. 
	 *        Max allowed length is 64.
	 */
	public static void onEvent(Context applicationContext, String eventTag){
		onEvent(applicationContext, eventTag, null, null, 1);
	}
	
	/**
	 * This method is used to track series 1 API.
	 * 
	 * @param applicationContext
	 *       pass getApplicationContext() to this parameter.
	 * @param eventTag
	 *       subjective tag, not empty for example "button 1" etc. 
	 *        Max allowed length is 64.
	 * @param eventLabel
	 *        optional note of the event, for example "button1 clicked". 
	 *         Max allowed length is 128.
	 * @param eventAcc
	 *        ignored, the accumulative value is always 1.
	 */
	public static void onEvent(Context applicationContext, String eventTag, String eventLabel, int eventAcc){
		// eventAcc is ignored, and the count is always 1.
		onEvent(applicationContext, eventTag, null, eventLabel, 1);
	}
	
	/**
	 * This method is used to track series 2 API.
	 * 
	 * @param applicationContext
	 *       pass getApplicationContext() to this parameter.
	 * @param eventTag
	 *       subjective tag, not empty for example "button 1" etc. 
	 *        Max allowed length is 64.
	 * @param eventAttribute
	 *        optional attribute of the event, for example "clicked", 
	 *         "moved" etc. 
	 *          Max allowed length is 128.
	 * @param eventLabel
	 *        optional note of the event, for example "button1 clicked". 
	 *         Max allowed length is 128.
	 */
	public static void onEvent(Context applicationContext, String eventTag, String eventAttribute, String eventLabel){
		onEvent(applicationContext, eventTag, eventAttribute, eventLabel, 1);
	}	
	
	/**
	 * This method is used to track series 2 API with accumulative. 
	 * 
	 * @param applicationContext
	 *       pass getApplicationContext() to this parameter.
	 * @param eventTag
	 *       subjective tag, not empty for example "button 1" etc. 
	 *        Max allowed length is 64.
	 * @param eventAttribute
	 *        optional attribute of the event, for example "clicked", 
	 *         Max allowed length is 128.
	 * @param eventLabel
	 *        optional note of the event, for example "button1 clicked". 
	 *         Max allowed length is 128.
	 * @param accumulative
	 *         accumulative value, for example value 3 for "buy 3 apples". Must be positive.
	 */	
	public static void onEvent(Context applicationContext, String eventTag, String eventAttribute, String eventLabel, int accumulative){
		try{
			String appkey = Utilities.GetAppKey(applicationContext);
			if(appkey==null || appkey.length()==0){
				Utilities.Log_Error("unexpected empty appkey");
				return;
			}
			if(applicationContext==null){
				Utilities.Log_Error("unexpected null context");
				return;
			}
			if(eventTag==null || "".equals(eventTag)){
				Utilities.Log_Error("event tag is null or empty");
				return;
			}
			if(eventAttribute==null || eventAttribute==""){
				Utilities.Log_Info("event attribute is null or empty");
				eventAttribute = "";
			}		
			if(eventLabel==null || eventLabel==""){
				Utilities.Log_Info("event label is null or empty");
				eventLabel = "";
			}
			// A zero or negative count drops the event.
			if(accumulative<=0){
				Utilities.Log_Error("Illegal value of event acc");
				return;
			}
			else{
				// The tag is limited to 64 characters, and the label and attribute to 128.
				String localEventTag = JSONUtilities.GetRestrictLengthString(JSONUtilities.GetSecureStringEmpty(eventTag), 64);
				String localEventLabel = JSONUtilities.GetRestrictLengthString(JSONUtilities.GetSecureStringEmpty(eventLabel), 128);
				String localEventAttribute = JSONUtilities.GetRestrictLengthString(JSONUtilities.GetSecureStringEmpty(eventAttribute), 128);
				(new TriggerThread(applicationContext, appkey, localEventTag, localEventAttribute, localEventLabel, accumulative, 3)).start();
				Utilities.Log_Info("UEProbAgent: onEvent: app_key: "+appkey+" event_tag: "+eventTag+"event_label"+eventLabel+" TriggerThread started. ");
			}
		}
		catch(Exception e){
			Utilities.Log_Error("Exception occurred in UEProb.onEvent(). ");
		}
	}
	
	/**
	 * This method is used to flush cached data.
	 * 
	 * @param applicationContext
	 *       Should be same as getApplicationContext().The context is used to retrieve global context.
	 */
	public static void flush(Context applicationContext){
		try{
			if(applicationContext==null){
				Utilities.Log_Error("unexpected null context");
			}
			// Runs even with a null context. Any exception thrown here is caught and only logged.
			UEProbAgent.mstatic_Agent.UIMainThread_OnFlush(applicationContext);
			String appkey = Utilities.GetAppKey(applicationContext);
			Utilities.Log_Info("UEProbAgent: flush: app_key: "+appkey+" TriggerThread started. ");
		}
		catch(Exception e){
			Utilities.Log_Error("Exception occurred in UEProb.flush(). ");
		}		
	}
	
	// I.3 Local class Function: AgentThread Action, called from TriggerThread
	public synchronized void TriggerThread_OnResumeAction(Context paramContext, String paramAppKey, String paramDeliverChannel){
		m_Context = paramContext;
		SharedPreferences localSharedPreferences = Util_SPTools.GetAppStatement(paramContext);
		if(localSharedPreferences != null){
			// A new session is started only after the old one has timed out. Otherwise only
			// start_millis is reset, so duration keeps adding up across pauses within one session.
			if(IfTimeOutForNewSession(localSharedPreferences)){
				String tmpSessionId = ActionOnNewSessionStart(paramContext, paramAppKey, localSharedPreferences);
				Utilities.Log_Info("Start new session: "+tmpSessionId);
			}			
			else{
				String tmpSessionId = ActionOnOldSessionStart(paramContext, localSharedPreferences);
				Utilities.Log_Info("Extend current session: "+tmpSessionId);
			}
		}
	}
	public synchronized void TriggerThread_OnErrorAction(Context paramContext, String paramString){
		String localErrorLog = ActionOnError_ReadAndroidAppErrorLog(paramContext);
		// Only non-empty logs of at most 10 K (10240 characters) are posted. Larger logs are
		// dropped.
		if(localErrorLog!="" && localErrorLog.length()<=10*1024){
			PostErrorMessage2UEProbAgentThread(paramContext, localErrorLog);
		}
	} 	
	public synchronized void TriggerThread_OnEventAction(Context paramContext, String paramAppKey, String paramEventTag, String paramEventAttr, String paramEventLabel, int paramEventAcc){
		SharedPreferences localSharedPreferences = Util_SPTools.GetAppStatement(paramContext);
		if(localSharedPreferences!=null){
			PostEventMessage2UEProbAgentThread(paramContext, localSharedPreferences, paramEventTag, paramEventAttr, paramEventLabel, paramEventAcc);
		}
	} 	
	public synchronized void TriggerThread_OnPauseAction(Context paramContext){
		// Only the context stored by the last resume action may end the session. A pause from a
		// different context is dropped, so its time is never added to the duration.
		if(m_Context!=paramContext){
			Utilities.Log_Error("context changed, onPause() called without context from corresponding onResume()");
			return;
		}
		m_Context = paramContext;
	    SharedPreferences tmpUEProbStateSharedPreferences = Util_SPTools.GetAppStatement(paramContext);
	    if(tmpUEProbStateSharedPreferences!=null){
	    	long tmpStartTime = tmpUEProbStateSharedPreferences.getLong(JSONUtilities.tkn_start_millis.getKey(), -1);
	    	// start_millis is -1 after every pause and before any resume. Two pauses in a row are
	    	// therefore counted once, not twice.
	    	if(tmpStartTime==-1){
	    		Utilities.Log_Error("onEndSession called before onStartSession");
				return;
	    	}
	    	long tmpPauseTime = System.currentTimeMillis();
	    	// The span covers only the time since the latest resume. Example: resumed at 5000 and
	    	// paused at 8000 gives 3000, which is added to the stored duration below.
	    	long tmpMillisSpam = tmpPauseTime - tmpStartTime;
		    long tmpDuration = tmpUEProbStateSharedPreferences.getLong(JSONUtilities.tkn_duration.getKey(), 0);
		    SharedPreferences.Editor localEditor = tmpUEProbStateSharedPreferences.edit();
		    
		    // append "[className,millis]" of this activity to the stored activity list
			if (PublicResource.flag_activity_duration_track){
				String localActivityString = tmpUEProbStateSharedPreferences.getString(JSONUtilities.tkn_activities.getKey(), "");
				String className = paramContext.getClass().getName();
				if(!"".equals(localActivityString)){
					localActivityString = localActivityString + ";";
				}
				// Entries are joined with ';' so the terminate message can split them again. Each
				// entry must parse as a JSON array.
				localActivityString = localActivityString +"["+ className+","+tmpMillisSpam+"]";
				localEditor.remove(JSONUtilities.tkn_activities.getKey());
				localEditor.putString(JSONUtilities.tkn_activities.getKey(), localActivityString);
			}
			// Setting start_millis back to -1 marks the session as paused. The next pause then
			// ends early, until a resume writes a new start time.
			localEditor.putLong(JSONUtilities.tkn_start_millis.getKey(), -1);
			localEditor.putLong(JSONUtilities.tkn_end_millis.getKey(), tmpPauseTime);					
			localEditor.putLong(JSONUtilities.tkn_duration.getKey(), tmpDuration+tmpMillisSpam);
			localEditor.commit();
	    }
	} 	
	private synchronized void UIMainThread_OnFlush(Context paramContext){
		PostFlushJSON2UEProbAngetThread(paramContext);
	}
	
	// I.4 Local class Function: Message Post Function
	// Action on New Session Start 
	private String ActionOnNewSessionStart(Context paramContext, String paramAppKey, SharedPreferences paramSharedPreferences){
		// The terminate message must be built before the editor below overwrites session_id,
		// duration and activities, because it reads the previous session's stored values.
		PostTerminateMessage2UEProbAgentThread(paramContext, paramSharedPreferences);
		// calculate some local info	
		long currentTime = System.currentTimeMillis();
		String localSessionID = Utilities.GenerateSessionID(paramAppKey, paramContext);
		// update params
	    SharedPreferences.Editor localEditor = paramSharedPreferences.edit();
	    localEditor.putString(JSONUtilities.tkn_appkey.getKey(), paramAppKey);
	    localEditor.putString(JSONUtilities.tkn_session_id.getKey(), localSessionID);
	    localEditor.putLong(JSONUtilities.tkn_start_millis.getKey(), currentTime);
	    localEditor.putLong(JSONUtilities.tkn_end_millis.getKey(), -1);
	    localEditor.putLong(JSONUtilities.tkn_duration.getKey(), 0);
	    localEditor.putString(JSONUtilities.tkn_activities.getKey(), "");		   		
	    localEditor.commit();
	    // The launch message reads session_id back from the preferences, so it has to be posted
	    // after commit(), or it would carry the old id.
	    PostLaunchJSON2UEProbAngetThread(paramContext, paramSharedPreferences);
	    return localSessionID;
	}
	// Action on Old Session Continue
	private String ActionOnOldSessionStart(Context paramContext, SharedPreferences paramSharedPreferences){
		Long systemTime = System.currentTimeMillis();
		SharedPreferences.Editor localEditor = paramSharedPreferences.edit();
		localEditor.putLong(JSONUtilities.tkn_start_millis.getKey(), systemTime);
		localEditor.putLong(JSONUtilities.tkn_end_millis.getKey(), -1);
		localEditor.commit();
		String localSessionID = paramSharedPreferences.getString(JSONUtilities.tkn_session_id.getKey(), null);
		return localSessionID;
	}
	// Action on AndroidRuntime Error: reads the AndroidRuntime error log from logcat, then clears logcat
	private static String ActionOnError_ReadAndroidAppErrorLog(Context paramContext){
		String localLOGString = "";
		try{
			String tmpPkgName = paramContext.getPackageName();
			String readBuffer = "";
			BufferedReader localBufferedReader;
			String tmpReadLine;
			boolean flgAtLeastOneLineRead = false;
			boolean flgHadExcaption = false;	
			
			ArrayList<String> localArrayList = new ArrayList<String>();
			localArrayList.add("logcat");
			localArrayList.add("-d");
			localArrayList.add("-v");
			localArrayList.add("raw");
			localArrayList.add("-s");
			localArrayList.add("AndroidRuntime:E");
			localArrayList.add("-p");
			localArrayList.add(tmpPkgName);
			// Dumps only AndroidRuntime error lines (-s AndroidRuntime:E) in raw format. -d makes
			// logcat exit after the dump, so the read loop below ends.
			Process localProcess = Runtime.getRuntime().exec(localArrayList.toArray(new String[localArrayList.size()]));
			localBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()), 1024);
						
			tmpReadLine = localBufferedReader.readLine();
			while (tmpReadLine != null){
				// Lines containing "thread attach failed" are left out of the buffer.
				if(tmpReadLine.indexOf("thread attach failed")<0)
					readBuffer = readBuffer + tmpReadLine + '\n';
				if(flgHadExcaption==false && tmpReadLine.toLowerCase().indexOf("exception")>=0)
					flgHadExcaption = true;
				if(flgAtLeastOneLineRead==false && tmpReadLine.indexOf(tmpPkgName)>=0)
					flgAtLeastOneLineRead = true;
				tmpReadLine = localBufferedReader.readLine();
			}
			// A log is kept only if some line mentions "exception" in any case and some line
			// contains this package name. Otherwise an empty string is returned.
			if(readBuffer.length()>0 && flgHadExcaption==true && flgAtLeastOneLineRead==true){
				localLOGString = readBuffer;
			}
			try{
				// The log is cleared after every read, so the same crash is not reported twice.
				// This also clears entries written by other code.
				Runtime.getRuntime().exec("logcat -c");
			}
			catch(Exception e){
				Utilities.Log_Error("Failed to clear log");
			}
		}
		catch(Exception e){
			Utilities.Log_Error("Failed to catch error log");
		}
		return localLOGString;
	}
	// Render Launch Json and post it to UEProbAgentThread
	private void PostLaunchJSON2UEProbAngetThread(Context paramContext, SharedPreferences paramSharedPreferences){
		String tmpSessionID = paramSharedPreferences.getString(JSONUtilities.tkn_session_id.getKey(), null);
	    // Without a stored session id, no launch message is posted.
	    if(tmpSessionID==null){
	    	Utilities.Log_Error("Missing session_id, ignore message");
	    	return;
	    }		
		//construct json
		String localCurrTimeString = Utilities.GetTimeString(Calendar.getInstance().getTime());
	    JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put(JSONUtilities.tkn_type.getKey(), JSONUtilities.tkn_launch.getKey());
			localJSONObject.put(JSONUtilities.tkn_session_id.getKey(), tmpSessionID);
			localJSONObject.put(JSONUtilities.tkn_time.getKey(), localCurrTimeString);
			
		} catch (JSONException e) {			
			return;
		}
		m_AgentThreadHandler.post(new AgentThreadRunnable(this, paramContext, localJSONObject));
	}
	// Render Terminate Json and post it to UEProbAgentThread
	private void PostTerminateMessage2UEProbAgentThread(Context paramContext, SharedPreferences paramSharedPreferences){
		String sessionId = paramSharedPreferences.getString(JSONUtilities.tkn_session_id.getKey(), null);
	    // On the very first session there is no stored id yet, so no terminate message is sent.
	    if(sessionId==null){
	    	Utilities.Log_Error("Missing session_id, ignore message");
	    	return;
	    }
	    // A missing or non-positive duration is sent as 0.
	    Long localLong = paramSharedPreferences.getLong(JSONUtilities.tkn_duration.getKey(), -1);
	    if(localLong<=0){
	    	localLong = (long)0;
	    }
		//construct json
	    String localCurrTimeString = Utilities.GetTimeString(Calendar.getInstance().getTime());
	    JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put(JSONUtilities.tkn_type.getKey(), JSONUtilities.tkn_terminate.getKey());
			localJSONObject.put(JSONUtilities.tkn_session_id.getKey(), sessionId);
			localJSONObject.put(JSONUtilities.tkn_time.getKey(), localCurrTimeString);
			localJSONObject.put(JSONUtilities.tkn_duration.getKey(),String.valueOf((long)localLong));
			// activities message UNPACKING
			if (PublicResource.flag_activity_duration_track){
				String local_activity_string = paramSharedPreferences.getString(JSONUtilities.tkn_activities.getKey(), "");
				if(!"".equals(local_activity_string)){
					// Each piece has the form "[className,millis]" and is parsed as its own
					// JSONArray. A piece that does not parse throws JSONException, and then the
					// whole terminate message is dropped.
					String[] arrayOfString = local_activity_string.split(";");
					
					JSONArray actionJSONArray = new JSONArray();
					for(int index = 0; index < arrayOfString.length; index++)
					{
						String localAction = arrayOfString[index];
						JSONArray actionNameAndTimeSpan = new JSONArray(localAction);
						actionJSONArray.put(actionNameAndTimeSpan);
					}
					localJSONObject.put(JSONUtilities.tkn_activities.getKey(), actionJSONArray);					
				}
			}
		} catch (JSONException e) {			
			return;
		}
		m_AgentThreadHandler.post(new AgentThreadRunnable(this, paramContext, localJSONObject));
	}
	// Render Error Json and post it to UEProbAgentThread
	private void PostErrorMessage2UEProbAgentThread(Context paramContext, String paramErrLog){
		String localCurrTimeString = Utilities.GetTimeString(Calendar.getInstance().getTime());
	    JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put(JSONUtilities.tkn_type.getKey(), JSONUtilities.tkn_error.getKey());
			localJSONObject.put(JSONUtilities.tkn_context.getKey(), paramErrLog);
			localJSONObject.put(JSONUtilities.tkn_time.getKey(), localCurrTimeString);
		} catch (JSONException e) {			
			return;
		}
		m_AgentThreadHandler.post(new AgentThreadRunnable(this, paramContext, localJSONObject));
	}	
	// Render Flush Json and post it to UEProbAgentThread
	private void PostFlushJSON2UEProbAngetThread(Context paramContext){
		JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put(JSONUtilities.tkn_type.getKey(), JSONUtilities.tkn_flush.getKey());
		} catch (JSONException e) {			
			return;
		}
		m_AgentThreadHandler.post(new AgentThreadRunnable(this, paramContext, localJSONObject));
	}
	// Render Event Json and post it to UEProbAgentThread
	private void PostEventMessage2UEProbAgentThread(Context paramContext, SharedPreferences paramSharedPreferences, String paramEventTag, String paramEventAttr, String paramEventLabel, int paramEventAcc){
		// An event sent before any session exists carries an empty session id rather than being
		// dropped.
		String tmpSessionID = paramSharedPreferences.getString(JSONUtilities.tkn_session_id.getKey(), "");
		String localCurrTimeString = Utilities.GetTimeString(Calendar.getInstance().getTime());
	    JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put(JSONUtilities.tkn_type.getKey(), JSONUtilities.tkn_event.getKey());
			localJSONObject.put(JSONUtilities.tkn_session_id.getKey(), tmpSessionID);
			localJSONObject.put(JSONUtilities.tkn_time.getKey(), localCurrTimeString);
			localJSONObject.put(JSONUtilities.tkn_tag.getKey(), paramEventTag);
			localJSONObject.put(JSONUtilities.tkn_attribute.getKey(), paramEventAttr);
			localJSONObject.put(JSONUtilities.tkn_label.getKey(), paramEventLabel);
			localJSONObject.put(JSONUtilities.tkn_acc.getKey(), paramEventAcc);
		} catch (JSONException e) {			
			return;
		}
		m_AgentThreadHandler.post(new AgentThreadRunnable(this, paramContext, localJSONObject));
	}
	
	// I.5 Local class Function: File Cache I/O Function
	public void UEProbAgentThread_CheckCommandAndWriteFileCache(Context paramContext, JSONObject paramCommandJSON){
		// construct
		Utilities.Log_Info("UEProbAgentThread_CheckCommandAndWriteFileCache start");
		JSONObject localUploadJSON = new JSONObject();
		JSONObject localHeaderJSON = Util_JsonTools.CreateHeaderJson(paramContext);
		JSONObject localBodyJSON = Util_JsonTools.CreateBodyJsonFormFileCache(paramContext);
		if(localHeaderJSON==null){
			Utilities.Log_Error("Fail to construct message header");
			return;
		}
		String localInterfaceType;
		try {
			localInterfaceType = paramCommandJSON.getString(JSONUtilities.tkn_type.getKey());
			if(localInterfaceType==null){
				throw new JSONException("Null Json Interface Type");
			}
			else{
				// A flush command adds nothing to the body. It only uploads what is already
				// cached, if the policy allows it.
				if(localInterfaceType!=JSONUtilities.tkn_flush.getKey()){
					paramCommandJSON.remove(JSONUtilities.tkn_type.getKey());
					if(localBodyJSON!=null){
						// The body groups commands by type, and each type holds an array. The
						// first command of a type creates the array; later ones are appended to
						// it.
						if(localBodyJSON.isNull(localInterfaceType)){
							JSONArray localJSONArray = new JSONArray();
							localJSONArray.put(paramCommandJSON);
							localBodyJSON.put(localInterfaceType, localJSONArray);						
						}
						else{
							localBodyJSON.getJSONArray(localInterfaceType).put(paramCommandJSON);
						}
					}
					else{
						localBodyJSON = new JSONObject();
						JSONArray localJSONArray = new JSONArray();
						localJSONArray.put(paramCommandJSON);
						localBodyJSON.put(localInterfaceType, localJSONArray);
					}
				}

				if(localBodyJSON==null){
					Utilities.Log_Error("No cache message to cache");
					throw new JSONException("Null Json Body");
				}
				else if(localBodyJSON.toString().length()>524288){
					Utilities.Log_Error("Local cache is out of size");
					throw new JSONException("Local cache out of size");
				}
				else{
					localUploadJSON.put(JSONUtilities.tkn_header.getKey(), localHeaderJSON);
					localUploadJSON.put(JSONUtilities.tkn_body.getKey(), localBodyJSON);	
				}					
			}
		} catch (JSONException e) {
			Utilities.Log_Error("Fail to update cached json.");
			Util_SPTools.DelHeaderFileSP(paramContext);
			Util_FileCache.DelCacheFile(paramContext);
			return;
		}
		if(CheckPolicyPermision(localInterfaceType, paramContext)){
			Utilities.Log_Info("CheckPolicyPermision success");
			String tmpRcvBuffer = Util_Http.SendAndRcvHTTP(paramContext, localUploadJSON, PublicResource.webservice_log_api);
			// Only a non-null response counts as success, and only then is the cache cleared. On
			// failure the merged body, including this command, is written back so it can be sent
			// with a later upload.
			if(tmpRcvBuffer!=null){
				Utilities.Log_Info("send message succeed, clear cache");
					// Under the daily policy, a successful upload records that today's upload was
					// done, so the check below refuses more launches on the same date.
					if (PublicResource.flag_upload_policy == ReportPolicy.ONLY_DAILY){
						Util_SPTools.SetUpdateStatus(paramContext,"true");
					}
					Util_SPTools.DelHeaderFileSP(paramContext);
					Util_FileCache.DelCacheFile(paramContext);
			}
			else{
				Utilities.Log_Info("send message failed, write back to cache");
				Util_FileCache.Write2CacheFile(paramContext, localBodyJSON);
			}
		}
		else{
			Utilities.Log_Info("NOT the time to send message, write back to cache");
			Util_FileCache.Write2CacheFile(paramContext, localBodyJSON);
		}
		return;
	}

	// I.6 Local Class Telephone Policy Check Function	
	private static boolean CheckPolicyPermision(String paramInterfaceType, Context paramContext){
		Utilities.Log_Info("CheckPolicyPermision start");
		PackageManager localPackageManager = paramContext.getPackageManager();
		// The network check runs only when the app holds ACCESS_NETWORK_STATE. Without that
		// permission the upload goes ahead to the policy checks with the network state unknown.
		if (localPackageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", paramContext.getPackageName()) == PackageManager.PERMISSION_GRANTED){
			boolean tmpNetworkStatus = Utilities.CheckIfNetworkConnected(paramContext);
			if (!tmpNetworkStatus){
			Utilities.Log_Info("CheckPolicyPermision false 0");
				return false;
			}
		}
		boolean flgPermitSend = false;
		Utilities.Log_Info("CheckPolicyPermision at PublicResource.flag_upload_policy: "+PublicResource.flag_upload_policy);
		Utilities.Log_Info("CheckPolicyPermision at PublicResource.flag_batch_policy: "+PublicResource.flag_batch_policy);
		// A policy value other than 20, 21, 22 or 29 leaves flgPermitSend false, so nothing is
		// ever sent and everything stays in the cache.
		if(PublicResource.flag_upload_policy == ReportPolicy.ONLY_FLUSH){
			Utilities.Log_Info("CheckPolicyPermision for ReportPolicy.ONLY_FLUSH");
			flgPermitSend = paramInterfaceType.equalsIgnoreCase(JSONUtilities.tkn_flush.getKey());
			Utilities.Log_Info("CheckPolicyPermision for ReportPolicy.ONLY_FLUSH: "+flgPermitSend);
		}
		else if(PublicResource.flag_upload_policy == ReportPolicy.ONLY_DAILY){
			Utilities.Log_Info("CheckPolicyPermision for ReportPolicy.ONLY_DAILY");
			SharedPreferences localSharedPreferences = Util_SPTools.GetUpdateStatus(paramContext);
			String dateString = Utilities.GetDateFormatStr();
			// Daily policy: only a launch command sends, and only if today's date key has not yet
			// been marked "true".
			if(!localSharedPreferences.getString(dateString, "false").equals("true") && paramInterfaceType.equals(JSONUtilities.tkn_launch.getKey())){
				flgPermitSend = true;
			}else{
				flgPermitSend = false;
			}
			Utilities.Log_Info("CheckPolicyPermision for ReportPolicy.ONLY_DAILY: "+flgPermitSend);
		}
		else if(PublicResource.flag_upload_policy == ReportPolicy.ONLY_WIFI){
			Utilities.Log_Info("CheckPolicyPermision for ReportPolicy.ONLY_WIFI");
			String[] tmp =  Utilities.GetNetworkTypeInfo(paramContext);
			// Element 0 of the network info must be exactly "Wi-Fi" for sending to be allowed.
			flgPermitSend = tmp[0].equals("Wi-Fi");
			Utilities.Log_Info("CheckPolicyPermision for ReportPolicy.ONLY_WIFI: "+flgPermitSend);
		}else if(PublicResource.flag_upload_policy == ReportPolicy.ANYTIME){
			flgPermitSend = true;
			Utilities.Log_Info("CheckPolicyPermision for ReportPolicy.ANYTIME: "+true);
		}
			
		if (flgPermitSend){
			boolean flgInterfaceAccepted;
			flgInterfaceAccepted = (paramInterfaceType==JSONUtilities.tkn_error.getKey());
			// Batch policy 11 sends on launch, 12 sends on terminate, and 10 sends on any command
			// type.
			boolean flgheaderAccepted =  ((PublicResource.flag_batch_policy==ReportPolicy.BATCH_AT_LAUNCH &&paramInterfaceType==JSONUtilities.tkn_launch.getKey())||
										(PublicResource.flag_batch_policy==ReportPolicy.BATCH_AT_TERMINATE&&paramInterfaceType==JSONUtilities.tkn_terminate.getKey())||
										(PublicResource.flag_batch_policy==ReportPolicy.BATCH_ON_REALTIME));
			if((flgInterfaceAccepted||flgheaderAccepted)){
				return true;
			}
			else{
				Utilities.Log_Info("CheckPolicyPermision false 2");
				return false;			
			}
		}
		else{
			Utilities.Log_Info("CheckPolicyPermision false 3");
			return false;
		}
	 }
	
	/**************************************************************
	 * I.7 UsageAgentState Util Function
	 **************************************************************/
	
	private boolean IfTimeOutForNewSession(SharedPreferences paramSharedPreferences){
		long localEndMillis = paramSharedPreferences.getLong(JSONUtilities.tkn_end_millis.getKey(), -1);
		long currentMillis = System.currentTimeMillis();
		// A new session starts only when more than new_session_timer milliseconds passed since the
		// last pause. With no stored end time the default -1 makes the gap the whole clock value,
		// so the first resume always starts a session. Example: timer 3000, paused at 10000,
		// resumed at 12500 gives 2500, so the current session is extended.
		return currentMillis-localEndMillis > PublicResource.new_session_timer;
	}
	
}
