/*
 * Samples the device once a second on a Runnable: the CPU busy share from deltas of /proc/stat,
 * and available memory in KB, each fed into its own MaxMinAvg, until another thread calls
 * setTimeOver or the thread is interrupted. This app's UID traffic counters are read at the start
 * and at the end, and the battery is read optionally at the end. Everything is packed into a
 * PhoneEnvCollector and posted as msg.obj through the handler. The keys list chooses the sampled
 * items by prefix; null means all of them.
 */
package com.belratix.mandroid.thread;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.belratix.mandroid.pojo.MaxMinAvg;
import com.belratix.mandroid.thread.env.PhoneEnvCollector;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * 状态事件的环境采样线程。<br>
 * 每秒采样一次CPU占用率和可用内存，直到{@link #setTimeOver()}；
 * 结束时把{@link PhoneEnvCollector}放在msg.obj中发给handler。
 */
public class EnvDataSamplingThread implements Runnable
{
	/**
	 * Pause between samples in milliseconds. The stop flag is checked only after each sleep and
	 * its sample, so stopping can lag by up to this long.
	 */
	private static final long	SAMPLING_INTERVAL	= 1000;

	private Context				context;
	private List<String>		keys;
	private Handler				handler;
	/**
	 * Volatile because setTimeOver is called from another thread than run(); without it the loop
	 * might never see the write and would keep sampling.
	 */
	private volatile boolean	timeOver			= false;

	/**
	 * @param keys 需要统计的运行状态项，为null时全部统计
	 */
	public EnvDataSamplingThread(Context context, List<String> keys, Handler handler)
	{
		this.context = context;
		this.keys = keys;
		this.handler = handler;
	}

	/**
	 * 停止采样并发出结果
	 */
	public void setTimeOver()
	{
		// run() notices this only after its current sleep and one more sample. It then reads
		// traffic and battery and posts the result.
		timeOver = true;
	}

	public void run()
	{
		MaxMinAvg cpu = new MaxMinAvg();
		MaxMinAvg memory = new MaxMinAvg();
		// Prefix checks are made once up front. Traffic counters below are read whatever the keys
		// say.
		boolean wantCpu = wants("CPU");
		boolean wantMemory = wants("MEMORY");
		// Baseline for the traffic deltas. TrafficStats gives a negative value when it cannot
		// count per UID, which the end of run() turns into an empty string.
		long startRx = TrafficStats.getUidRxBytes(Process.myUid());
		long startTx = TrafficStats.getUidTxBytes(Process.myUid());
		// The first CPU reading is taken before the first sleep, so the first sample already
		// covers a full interval.
		long[] lastCpu = wantCpu ? readCpuTimes() : null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		while (!timeOver)
		{
			try
			{
				Thread.sleep(SAMPLING_INTERVAL);
			} catch (InterruptedException e)
			{
				// An interrupt ends sampling early but still falls through to build and post the
				// result.
				break;
			}
			if (wantCpu)
			{
				long[] cur = readCpuTimes();
				// A sample is skipped when either reading failed or the total did not grow, which
				// also avoids dividing by zero. Example: total 1000→1200 and busy 300→350 gives
				// 100*50/200 = 25 percent. The integer division truncates.
				if (lastCpu != null && cur != null && cur[0] > lastCpu[0])
				{
					cpu.add(100 * (cur[1] - lastCpu[1]) / (cur[0] - lastCpu[0]));
				}
				// A failed read is stored as null, so the next interval is skipped too and
				// sampling resumes from the reading after it.
				lastCpu = cur;
			}
			if (wantMemory && am != null)
			{
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(mi);
				// availMem is in bytes and is divided down to KB, so 2,097,152,000 bytes are
				// recorded as 2,048,000.
				memory.add(mi.availMem / 1024);
			}
		}
		long rx = TrafficStats.getUidRxBytes(Process.myUid());
		// If either counter is negative, the field is empty rather than a meaningless difference.
		String byteDown = (rx >= 0 && startRx >= 0) ? String.valueOf(rx - startRx) : "";
		long tx = TrafficStats.getUidTxBytes(Process.myUid());
		String byteUp = (tx >= 0 && startTx >= 0) ? String.valueOf(tx - startTx) : "";
		// Battery is read once, at the end, not sampled over the interval.
		String battery = wants("BATTERY") ? String.valueOf(AndroidUtils.getBattery(context)) : "";
		// The message is handled on the handler's own thread, not on this one.
		Message msg = handler.obtainMessage();
		msg.obj = new PhoneEnvCollector(cpu, memory, byteDown, byteUp, battery);
		handler.sendMessage(msg);
	}

	/**
	 * Returns true for every prefix when keys is null. Otherwise it returns true if any non-null
	 * key starts with the prefix, so a key "CPUX" counts for "CPU". An empty list switches off
	 * CPU, memory and battery.
	 */
	private boolean wants(String prefix)
	{
		if (keys == null)
		{
			return true;
		}
		for (String key : keys)
		{
			if (key != null && key.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 读取/proc/stat的cpu总行
	 * 
	 * @return {总时间, 非空闲时间}，读不到时为null
	 */
	private static long[] readCpuTimes()
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader("/proc/stat"));
			// The first line is the aggregate row, whose label sits in parts[0] with the numeric
			// columns after it. A null line throws here and ends up in the catch.
			String[] parts = reader.readLine().trim().split("\\s+");
			long total = 0;
			// Sums every numeric column, however many the kernel reports.
			for (int i = 1; i < parts.length; i++)
			{
				total += Long.parseLong(parts[i]);
			}
			// parts[4] is the fourth numeric column, idle time. Busy is everything else, so iowait
			// and irq count as busy.
			long idle = Long.parseLong(parts[4]);
			return new long[] { total, total - idle };
		} catch (Throwable t)
		{
			TLog.log("read /proc/stat failed", t);
			return null;
		} finally
		{
			if (reader != null)
			{
				try
				{
					// Errors from close are swallowed so they cannot replace the result already
					// returned.
					reader.close();
				} catch (Throwable t)
				{
				}
			}
		}
	}
}
