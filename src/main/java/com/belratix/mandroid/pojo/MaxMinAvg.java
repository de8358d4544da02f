/*
 * Keeps a running max, min, sum and count. When count is 0, the first value sets both max and min.
 */
package com.belratix.mandroid.pojo;

/**
 * 一组采样值的最大、最小和平均值。没有采样时都为0。
 */
public class MaxMinAvg
{
	private long	max		= 0;
	private long	min		= 0;
	private long	sum		= 0;
	private int		count	= 0;

	public void add(long value)
	{
		if (count == 0 || value > max)
		{
			max = value;
		}
		if (count == 0 || value < min)
		{
			min = value;
		}
		sum += value;
		count++;
	}

	public long getMax()
	{
		return max;
	}

	public long getMin()
	{
		return min;
	}

	public long getAvg()
	{
		// Integer division truncates: samples 3 and 4 average to 3.
		return count == 0 ? 0 : sum / count;
	}
}
