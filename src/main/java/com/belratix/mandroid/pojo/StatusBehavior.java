package com.belratix.mandroid.pojo;

import android.content.Context;

import com.belratix.mandroid.thread.EnvDataSamplingThread;

/**
 * 状态行为。<br>
 * 附带环境数据采样线程的行为。
 * 
 */
public class StatusBehavior extends Behavior
{
	private EnvDataSamplingThread	sct;

	public EnvDataSamplingThread getSct()
	{
		return sct;
	}

	/**
	 * 需要采样 环境 数据
	 * 
	 * @param context
	 * @param eventTag
	 * @param eventFlag
	 * @param sct
	 */
	public StatusBehavior(Context context, String eventTag, String eventFlag, EnvDataSamplingThread sct, String userid)
	{
		super(context, eventTag, eventFlag);
		this.sct = sct;
	}
}
