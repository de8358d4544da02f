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
			// An intent with no data string, or an empty one, skips parsing and simply finishes.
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

		// Runs whether parsing succeeded or threw, so the activity always closes.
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
				String[] parts = null;
				String id = "";
				String name = "";
				String type = "3";
				if (dataString.contains("_"))
				{
					parts = dataString.split("_");
					if (parts.length >= 1)
					{
						String eventIdText = parts[0].substring("mo://".length());
						eventId = Integer.valueOf(eventIdText);
						if (parts.length >= 2)
						{
							id = new String(Base64.decode(parts[1].getBytes()));
							if (parts.length >= 3)
							{
								name = parts[2];
							}
						}
					}
				}
				else
				{
					String eventIdText = dataString.substring("mo://".length());
					eventId = Integer.valueOf(eventIdText);
				}

				// The id-specific cases below split the string again, because they decode their
				// arguments differently from the generic parse above.
				switch (eventId)
				{
				case 34:
				case 47:
				case 46:
					// For these ids name and type are Base64-decoded too, and type becomes ""
					// unless a fourth field is present.
					type = "";
					if (dataString.contains("_"))
					{
						parts = dataString.split("_");
						if (parts.length >= 1)
						{
							String eventIdText = parts[0].substring("mo://".length());
							eventId = Integer.valueOf(eventIdText);
							if (parts.length >= 2)
							{
								id = new String(Base64.decode(parts[1].getBytes()));
								if (parts.length >= 3)
								{
									name = new String(Base64.decode(parts[2].getBytes()));
									if (parts.length >= 4)
									{
										type = new String(Base64.decode(parts[3].getBytes()));
									}
								}
							}
						}
					}
					HandlerEventActivity.handlerEvent(this, eventId, id, name, type);
					break;
				// At least five fields are needed. With fewer, nothing is dispatched. type keeps
				// its default "3" here.
				case 109:
					if (dataString.contains("_"))
					{
						parts = dataString.split("_");
						if (parts.length >= 5)
						{
							String eventIdText = parts[0].substring("mo://".length());
							eventId = Integer.valueOf(eventIdText);
							
							id = new String(Base64.decode(parts[1].getBytes()));
							name = new String(Base64.decode(parts[2].getBytes()));
							String areaCode = new String(Base64.decode(parts[3].getBytes()));
							String cityName = new String(Base64.decode(parts[4].getBytes()));
							HandlerEventActivity.handlerEvent(this, eventId, id, name, type, areaCode, cityName);
						}
					}
					break;
				case 49:
					if (dataString.contains("_"))
					{
						parts = dataString.split("_");
						String[] strs = new String[parts.length - 1];
						for (int i = 0; i < parts.length; i++)
						{
							if (i == 0)
							{
								String eventIdText = parts[0].substring("mo://".length());
								eventId = Integer.valueOf(eventIdText);
							}
							else
							{
								strs[i - 1] = new String(Base64.decode(parts[i].getBytes()));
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
