package com.belratix.mandroid.pojo;

import com.belratix.mandroid.tools.TLog;

/**
 * 手势。<br>
 * 用户点击屏幕的手势
 * 
 */
public class Gesture
{

	public class Behgust
	{
		/** 单击 */
		public static final String	CLICK_1	= "";
	}

	private static int	startX1	= 0;
	private static int	startY1	= 0;
	private static int	endX1	= 0;

	private static int	endY1	= 0;

	private static int	startX2	= 0;
	private static int	startY2	= 0;
	private static int	endX2	= 0;

	private static int	endY2	= 0;

	/**
	 * 手势，分为点击，单击，双点 .
	 * 
	 * .<br>
	 * 点击 过程是：按下->抬起 单击 过程是：按下->拖动->抬起 双指 过程是：按下->拖动->抬起 和 按下-> 拖动
	 * ->抬起
	 * 
	 * 指针在屏幕上的坐标，当只有一个点击时，仅仅使用前4个参数，其余没有意义<br>
	 * 例如, x1, y1,是 10,10 并且 x2, y2是 -1,-1 此时该手势没有第二个指头 <br>
	 * 
	 * 
	 * 
	 * @param startX1
	 * @param startY1
	 * @param endX1
	 * @param endY1
	 * @param startX2
	 * @param startY2
	 * @param endX2
	 * @param endY2
	 */
	public Gesture(int startX1, int startY1, int endX1, int endY1, int startX2, int startY2, int endX2, int endY2)
	{
		Gesture.startX1 = startX1;
		Gesture.startY1 = startY1;
		Gesture.endX1 = endX1;
		Gesture.endY1 = endY1;
		Gesture.startX2 = startX2;
		Gesture.startY2 = startY2;
		Gesture.endX2 = endX2;
		Gesture.endY2 = endY2;
	}

	public static int getStartX1()
	{
		return startX1;
	}

	public static void setStartX1(int startX1)
	{
		Gesture.startX1 = startX1;
	}

	public static int getStartY1()
	{
		return startY1;
	}

	public static void setStartY1(int startY1)
	{
		Gesture.startY1 = startY1;
	}

	public static int getStartX2()
	{
		return startX2;
	}

	public static void setStartX2(int startX2)
	{
		Gesture.startX2 = startX2;
	}

	public static int getStartY2()
	{
		return startY2;
	}

	public static void setStartY2(int startY2)
	{
		Gesture.startY2 = startY2;
	}

	/**
	 * 根据当前的指针位置，来获取手势类型。<br>
	 * 
	 * @return
	 */
	public static String getType()
	{
		String motion = "";
		if (isSingle())
		{
			if (isClick())
			{
				return Behgust.CLICK_1;
			}
			try
			{
				int gesture = getSingleDirect(startX1, startY1, endX1, endY1);
				switch (gesture)
				{
					case 0:
						motion = "";
						break;
					default:
						break;
				}
			}
			catch (Throwable t)
			{
				TLog.log("" + t);
				motion = "";
			}
		}
		try
		{
			int gesture1 = getSingleDirect(startX1, startY1, endX1, endY1);
			int gesture2 = getSingleDirect(startX2, startY2, endX2, endY2);
			if (gesture1 == gesture2)
			{
				switch (gesture1)
				{
					case 0:
						motion = Behgust.CLICK_1;
						break;
					default:
						break;
				}
			}
		}
		catch (Throwable t)
		{
			TLog.log("" + t);
			motion = "";
		}
		return motion;
	}

	private static boolean isClick()
	{
		return (Math.abs(startX1 - endX1) < 100) && (Math.abs(startY1 - endY1) < 100);
	}

	/**
	 * @return true if single finger.
	 */
	private static boolean isSingle()
	{
		return (startX2 <= 0) && (startY2 <= 0) && (endX2 <= 0) && (endY2 <= 0);
	}

	/**
	 * 计算手指的操作是拖动
	 * 
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @return 手指移动的方向：10/-10 为水平方向，-20/20 为竖直方向，0 为未移动或移动过小
	 */
	private static int getSingleDirect(int startX, int startY, int endX, int endY)
	{
		int i = 0;
		int diffy = endY - startY;
		int diffx = endX - startX;
		if ((diffx != 0) || (diffy != 0))
		{
			if (diffx == 0)
			{ // vertical
				i = (diffy > 0) ? -20 : 20;
			}
			else if ((Math.abs(diffx) >= 100) || (Math.abs(diffy) >= 100))
			{
				double result = (double) diffy / diffx;
				if ((result <= 1) && (result >= -1)) // left and right
				{ // x big
					i = ((endX - startX) > 0) ? 10 : -10;
				}
				else
				{ // y big
					i = ((endY - startY) > 0) ? -20 : 20;
				}
			}
		}
		return i;
	}
}
