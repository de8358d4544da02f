package com.chinamobile.storealliance;

import android.os.Bundle;

import com.chinamobile.storealliance.utils.Base64;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

public class ReceiveExternalCallActivity extends BaseActivity
{
	private static final String LOG_TAG = "ReceiveExternalCallActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			String dataString = getIntent().getDataString();
			if (Util.isNotEmpty(dataString))
			{
				parseDataString(dataString);
			}
		}
		catch (Exception e)
		{
			LogUtil.w(LOG_TAG, "onCreate", e);
		}

		finish();
	}
	
	// data has the form mo://<eventId>[_<arg>]..., most args Base64 encoded
	private void parseDataString(String dataString)
	{
		try
		{
			if (dataString.startsWith("mo://"))
			{
				int eventId = -100;
				String[] tempSs = null;
				String id = "";
				String name = "";
				String type = "3";
				if (dataString.contains("_"))
				{
					tempSs = dataString.split("_");
					if (tempSs.length >= 1)
					{
						String temp34 = tempSs[0].substring("mo://".length());
						eventId = Integer.valueOf(temp34);
						if (tempSs.length >= 2)
						{
							id = new String(Base64.decode(tempSs[1].getBytes()));
							if (tempSs.length >= 3)
							{
								name = tempSs[2];
							}
						}
					}
				}
				else
				{
					String temp = dataString.substring("mo://".length());
					eventId = Integer.valueOf(temp);
				}

				switch (eventId)
				{
				case 34:
				case 47:
				case 46:
					type = "";
					if (dataString.contains("_"))
					{
						tempSs = dataString.split("_");
						if (tempSs.length >= 1)
						{
							String temp34 = tempSs[0].substring("mo://".length());
							eventId = Integer.valueOf(temp34);
							if (tempSs.length >= 2)
							{
								id = new String(Base64.decode(tempSs[1].getBytes()));
								if (tempSs.length >= 3)
								{
									name = new String(Base64.decode(tempSs[2].getBytes()));
									if (tempSs.length >= 4)
									{
										type = new String(Base64.decode(tempSs[3].getBytes()));
									}
								}
							}
						}
					}
					HandlerEventActivity.handlerEvent(this, eventId, id, name, type);
					break;
				case 109:
					if (dataString.contains("_"))
					{
						tempSs = dataString.split("_");
						if (tempSs.length >= 5)
						{
							String temp34 = tempSs[0].substring("mo://".length());
							eventId = Integer.valueOf(temp34);
							
							id = new String(Base64.decode(tempSs[1].getBytes()));
							name = new String(Base64.decode(tempSs[2].getBytes()));
							String areaCode = new String(Base64.decode(tempSs[3].getBytes()));
							String cityName = new String(Base64.decode(tempSs[4].getBytes()));
							HandlerEventActivity.handlerEvent(this, eventId, id, name, type, areaCode, cityName);
						}
					}
					break;
				case 49:
					if (dataString.contains("_"))
					{
						tempSs = dataString.split("_");
						String[] strs = new String[tempSs.length - 1];
						for (int i = 0; i < tempSs.length; i++)
						{
							if (i == 0)
							{
								String temp34 = tempSs[0].substring("mo://".length());
								eventId = Integer.valueOf(temp34);
							}
							else
							{
								strs[i - 1] = new String(Base64.decode(tempSs[i].getBytes()));
							}
						}
						HandlerEventActivity.handlerEvent(this, eventId, strs);
					}
					break;
				case -100:
					break;
				default:
					HandlerEventActivity.handlerEvent(this, eventId, id, name, type);
					break;
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.w(LOG_TAG, "parseDataString", e);
		}
	}
}
