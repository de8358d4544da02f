package com.belratix.mandroid.pojo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * call back时的参数
 */
public class CallbackResult
{
	/** 成功 */
	public static final int	SUCC		= 1;
	/** 失败 */
	public static final int	FAILED		= 6;
	/** 回调数据为obj */
	public static final int	DATA_ISOBJ	= 1;
	/** 回调数据为str */
	public static final int	DATA_ISSTR	= 2;

	/**
	 * {@link #SUCC} 或 {@link #FAILED}
	 */
	private int					result	= SUCC;
	/**
	 * 一般情况下都是 item 数据对象或json 字符串
	 */
	private Object				data	= null;
	private int					dataType= 0;
	/**
	 * 回调信息
	 */
	private String				msg		= "";
	private Map<String, Object>	extra	= new ConcurrentHashMap<String, Object>();

	public CallbackResult(int succOrFailed, String msg, Object data)
	{
		super();
		this.msg = msg;
		if (succOrFailed == CallbackResult.FAILED)
		{
			this.result = CallbackResult.FAILED;
			this.data = null;
		}
		else
		{
			this.data = data;
		}
		dataType = DATA_ISOBJ;
	}

	public CallbackResult(int succOrFailed, String msg, String data)
	{
		super();
		this.msg = msg;
		if (succOrFailed == CallbackResult.FAILED)
		{
			this.result = CallbackResult.FAILED;
			this.data = null;
		}
		else
		{
			this.data = data;
		}
		dataType = DATA_ISSTR;
	}

	/**
	 * 面向后续版本的扩展
	 * 
	 * @param key
	 */
	public void putExtra(String key, Object val)
	{
		extra.put(key, val);
	}

	/**
	 * 面向后续版本的扩展
	 * 
	 * @param key
	 */
	public Object getExtra(String key)
	{
		if (extra.containsKey(key))
		{
			return extra.get(key);
		}
		return null;
	}

	/**
	 * 成功或失败：{@link #SUCC} 或 {@link #FAILED}
	 * 
	 * @return
	 */
	public int getResult()
	{
		return result;
	}

	/**
	 * 返回结果。<br>
	 * 
	 * 
	 * @return
	 */
	public Object getData()
	{
		return data;
	}

	/**
	 * 获取response的类型<br>
	 * <ul>
	 * <li>{@link #DATA_ISOBJ};</li>
	 * <li>{@link #DATA_ISSTR};</li>
	 * </ul>
	 * 
	 * @return
	 */
	public int getDataType()
	{
		return dataType;
	}

	/**
	 * 返回附加信息
	 * 
	 * @return
	 */
	public String getMsg()
	{
		return msg;
	}
}
