/*
 * Holds one event's sampled environment: CPU and memory series as MaxMinAvg, and traffic and
 * battery as strings, where an empty string marks a value that could not be read or was not asked
 * for. All fields are set once in the constructor and only read afterwards.
 */
package com.belratix.mandroid.thread.env;

import com.belratix.mandroid.pojo.MaxMinAvg;

/**
 * 一次状态事件的环境采样结果
 */
public class PhoneEnvCollector
{
	/**
	 * CPU占用率，百分比
	 */
	private MaxMinAvg	cpu;
	/**
	 * 可用内存，KB
	 */
	private MaxMinAvg	memory;
	/**
	 * 事件期间本应用下行的字节数
	 */
	private String		byteDown;
	/**
	 * 事件期间本应用上行的字节数
	 */
	private String		byteUp;
	/**
	 * 事件结束时的电量，百分比
	 */
	private String		battery;

	public PhoneEnvCollector(MaxMinAvg cpu, MaxMinAvg memory, String byteDown, String byteUp, String battery)
	{
		this.cpu = cpu;
		this.memory = memory;
		this.byteDown = byteDown;
		this.byteUp = byteUp;
		this.battery = battery;
	}

	public MaxMinAvg getCpu()
	{
		return cpu;
	}

	public MaxMinAvg getMemory()
	{
		return memory;
	}

	public String getByteDown()
	{
		return byteDown;
	}

	public String getByteUp()
	{
		return byteUp;
	}

	public String getBattery()
	{
		return battery;
	}
}
