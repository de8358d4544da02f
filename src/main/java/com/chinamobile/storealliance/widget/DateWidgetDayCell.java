/*
 * Draws one day of a calendar grid: a light grey background for today or white otherwise, a
 * coloured triangle in the top-right corner for a checked-in day, and the day number centred in
 * the cell. setData stores the date and flags and must be called before drawing. onDraw computes
 * the inset rectangle that drawDayView and drawDayNumber both read through the shared rect and pt
 * fields. getDate rebuilds a Calendar from the stored fields.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DateWidgetDayCell extends View {
	private Paint pt = new Paint();//画笔
	private RectF rect = new RectF();//矩形高和宽
	private static final int fTextSize = 18;//字体大小
	private String sDate = "" ;//显示的日期
	private int iDateYear = 0 ;//年
	private int iDateMonth = 0 ;//月
	private int iDateDay = 0 ;//日
	private boolean bSelected = false ;//是否被选中
	private boolean bIsActiveMonth = false ;//是否当月
	private boolean bCheckedIn = false ;//是否签到
	private boolean bToday = false ;//是否这一天是今天
	

	public DateWidgetDayCell(Context context, int iWidth, int iHeight) {
		super(context);
		setFocusable(true);//可获取焦点
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	/**
	 * 得到日期
	 * @return
	 */
	public Calendar getDate() 
	{
		Calendar calDate = Calendar.getInstance();
		// clear() drops the current time of day; iDateMonth is passed straight to Calendar.MONTH,
		// so it must use Calendar's 0-based month numbering.
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);		
		return calDate ;		
	}
	
	/**
	 * 日期
	 * @param iYear
	 * @param iMonth
	 * @param iDay
	 * @param bCheckedIn
	 * @param iActiveMonth
	 * @param bToday
	 */
	public void setData(int iYear, int iMonth, int iDay,Boolean bCheckedIn,int iActiveMonth,Boolean bToday) 
	{
		iDateYear = iYear ;
		iDateMonth = iMonth ;
		iDateDay = iDay ;
		this.bToday = bToday ;
		sDate = Integer.toString(iDateDay) ;//将整形数值转化成为字符串
		// Days from the neighbouring months that fill the grid are marked inactive here;
		// drawDayNumber paints their number white, which hides it on a white background.
		bIsActiveMonth = iDateMonth == iActiveMonth ;
		this.bCheckedIn = bCheckedIn ;
	}	
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		rect.set(0, 0, getWidth(), getHeight());//设置 矩形高和宽
		rect.inset(1, 1);//向内收缩一个像素  使边界显示清晰
		drawDayView(canvas);//绘制
		drawDayNumber(canvas);
	}
	
	/**
	 * 绘制方法
	 * @param canvas
	 */
	private void drawDayView(Canvas canvas) 
	{
		//先看是否是今天
		if(bToday){
			 pt.setColor(Color.parseColor("#E6E6E6"));//表示为 浅灰色 230 230 230
			 canvas.drawRect(rect, pt);//第一个矩形设置为灰色
		}else {
			pt.setColor(Color.WHITE);
			canvas.drawRect(rect, pt);//白色背景
		}
		//是否签到显示
		if (bCheckedIn == true) {
			//显示签到在线效果
			//首先设置颜色
			CreateReminder(canvas, Color.parseColor("#fffa868f"));
		}
	}

	/**
	 * 绘制方法
	 * @param canvas
	 */
	public void drawDayNumber(Canvas canvas) 
	{
		// pt is shared with the background drawing, so the text settings are reset here; setFlags
		// replaces all flags, and the setAntiAlias call that follows adds anti-aliasing back.
		pt.setTypeface(null );
		pt.setShader(null);
		// 字号按sp换算，以适配不同分辨率
		pt.setTextSize(getPixels(TypedValue.COMPLEX_UNIT_SP, fTextSize));
		pt.setStrokeWidth(3);
		pt.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		pt.setAntiAlias(true);		
		pt.setUnderlineText(false);		
		
		if (!bIsActiveMonth) {
			pt.setColor(Color.WHITE);
		}else{
			pt.setColor(Color.parseColor("#8C8A8C"));
		}
		
		// Centres horizontally: a 60 px wide rect starting at 1 with text 20 px wide gives 1 + 30
		// - 10 = 21.
		int iPosX = (int) rect.left + ((int)rect.width() >> 1) - ((int)pt.measureText(sDate) >> 1);
		// Centres the text block vertically, then subtracts the font's bottom metric to turn that
		// position into a baseline.
		int iPosY = (int) (getHeight() - (getHeight() - getTextHeight()) / 2 - pt.getFontMetrics().bottom);

		canvas.drawText(sDate, iPosX, iPosY, pt);
		pt.setUnderlineText(false);
	}	

	/**
	 * 得到字体的高度
	 * @return
	 */
	private int getTextHeight() 
	{
		return (int)(-pt.ascent() + pt.descent());
	}	
	
	/**
	 * 背景颜色
	 * @return
	 */
	public static int getColorBkg() {
		return Color.WHITE;
	}

	/**
	 * 是否选中
	 */
	@Override
	public void setSelected(boolean bSelected) {
		// Only a real change of state triggers a redraw.
		if (this.bSelected != bSelected) {
			this.bSelected = bSelected;
			invalidate();// 重新绘制一次
		}
	}

	public void CreateReminder(Canvas canvas, int Color) 
	{
		pt.setColor(Color);		
		//画一个三角形用于标明 签到
		Path path=new Path();
		// The triangle's legs run one third of the cell width along the top edge and down the
		// right edge; a 60 px wide rect gives legs of 20 px.
		path.moveTo(rect.right-(rect.width()/3), rect.top);
		path.lineTo(rect.right, rect.top);
		path.lineTo(rect.right, rect.top+rect.width()/3);
		path.lineTo(rect.right-(rect.width()/3), rect.top);
		path.close();
		canvas.drawPath(path, pt);
	}

	/**
	 * @param unit 格式
	 * @param size 数值
	 * @return int 值
	 */
	public static int getPixels(int unit, float size) {
        // Uses the system display metrics rather than the view's own resources; 18 sp at a scaled
        // density of 2.0 gives 36 px, and the float result is truncated.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        return (int)TypedValue.applyDimension(unit, size, metrics);
    }
}
