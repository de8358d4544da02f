/*
 * Fetches recommendations from the server. _getRequestString builds the query URL for a recom tag.
 * sendRequestRecom downloads that URL, parses the JSON array body and maps each object to a Recom.
 * All the work is static, and getInstance only hands out one lazily created object.
 */
package com.belratix.mandroid.recommend.handle;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.recommend.pojo.Recom;
import com.belratix.mandroid.tools.TLog;

import java.io.BufferedReader;
import java.io.IOException;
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
 * 获取精准推荐的类，与后台交互，并分析获得的数据为list。
 */
public class PreciseRecom
{
	private static PreciseRecom instance=null;
	private static String rend="json";
	private static String uuid="";
	/**
	 * Charset name sent as the code parameter; the response itself is read with the platform
	 * default charset.
	 */
	private static String code="utf-8";
	
	public static PreciseRecom getInstance()
	{
		if(instance==null)
		{
			instance=new PreciseRecom();
		}
		return instance;
	}
	
	/**
	 * Returns null if building the string throws. The parameters are appended as given, so a null
	 * tag becomes "null" in the query.
	 */
	public static String _getRequestString(String recomReqKey)
	{
		String url_recom=null;
		try
		{
	    	StringBuilder recom_url = new StringBuilder(Track.getROOT_URL()+"recom/appsugg.php");
			recom_url.append("?uuid=");
			recom_url.append(uuid);
			recom_url.append("&uid=");
			recom_url.append(Track.getUuid());
			recom_url.append("&ideatag=");
			recom_url.append(recomReqKey);
			recom_url.append("&code=");
			recom_url.append(code);
			recom_url.append("&rend=");
			recom_url.append(rend);
			url_recom=recom_url.toString();
		}
		catch(Throwable e)
		{

		}
		return url_recom;
	}
	
	/*
	 * 发起推荐请求,并返回一个List
	 */
	public static List<Recom> sendRequestRecom(String strurl)
	{
		HttpURLConnection conn = null;
		BufferedReader in = null;
	  	StringBuilder sBuilder = new StringBuilder();
	  	String line;
	  	List<Recom> list=null;
		try
		{	
			list=new ArrayList<Recom>();
			Track.assertInitialized();
			// The URL text is passed through a rewrite helper before the connection is opened.
			URL url = new URL(com.chinamobile.storealliance.utils.ServerSetting.rewrite(strurl));
			conn= (HttpURLConnection) url.openConnection();
			if(conn!=null)
			{
				in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				// Lines are joined without separators, which JSON tolerates because line breaks
				// are only whitespace between its tokens.
				while((line = in.readLine())!=null){
					sBuilder.append(line);
				}
				String data = sBuilder.toString();				
				// An empty body returns null rather than an empty list, while "[]" gives an empty
				// list.
				if(!"".equals(data))
				{
					JSONArray ja = new JSONArray(data);
					for(int i=0;i<ja.length();i++)
					{
						Recom recom=new Recom();
						// optJSONObject yields null for a non-object element, and one such element
						// discards the whole result, so "[{...}, 5]" returns null. Missing keys
						// fall back to 0 for optInt and to "" for optString.
						JSONObject jo =ja.optJSONObject(i);
						if(jo!=null)
						{
							recom.setImageurl(jo.optString("imageurl").toString());
							recom.setNum(jo.optInt("num"));
							recom.setTitle(jo.optString("title").toString());
							recom.setHeight(jo.optInt("height"));
							recom.setWidth(jo.optInt("width"));
							recom.setScore(jo.optInt("score"));
							recom.setDs_id(jo.optInt("ds_id"));
							recom.setM_id(jo.optInt("m_id"));
							recom.setM_type(jo.optInt("m_type"));
							recom.setUrl(jo.optString("url").toString());
							recom.setRawurl(jo.optString("rawurl").toString());
							recom.setFlashurl(jo.optString("flashurl").toString());
							list.add(recom);
						}
						else
						{
							return null;
						}
					}
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		catch(MalformedURLException e)
		{
			// Each exception is logged, and the method returns the Recom objects added before the
			// failure, so a connection error gives an empty list.
			TLog.log("sendRequestRecom 出现异常",e);
		}
		catch(IOException e)
		{
			TLog.log("sendRequestRecom 出现异常",e);
		}
		catch(JSONException e)
		{
			TLog.log("sendRequestRecom 出现异常",e);
		}
		catch(Throwable e)
		{
			TLog.log("sendRequestRecom 出现异常",e);
		}
		finally
		{
			// Also runs on the early null returns, closing the reader and disconnecting.
			try
			{
				if(in!=null)	in.close();
				if(conn!=null)conn.disconnect();
			}
			catch(Throwable e2)
			{

			}
		}
		return list;
	}
}
