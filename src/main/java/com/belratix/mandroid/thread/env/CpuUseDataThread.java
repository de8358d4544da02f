/*
 * Reads only cpu0's current scaling frequency from sysfs and returns its first line trimmed. A
 * missing file, an unreadable file or an empty file all give "N/A". Errors while closing the
 * reader are ignored.
 */
package com.belratix.mandroid.thread.env;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU数据
 */
public class CpuUseDataThread
{
	/**
	 * 当前CPU频率（KHz），读不到时为"N/A"
	 */
	public static String getCurrentCpuFreq()
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
			String line = reader.readLine();
			return line == null ? "N/A" : line.trim();
		} catch (Throwable t)
		{
			return "N/A";
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (Throwable t)
				{
				}
			}
		}
	}
}
