/*
 * Circular progress ring drawn in white: a thin outer circle plus a thick arc that sweeps
 * clockwise from twelve o'clock. out_circle_point gives the centre coordinate on both axes and
 * out_circle_radius the circle's radius, and styled attributes can override both. Each onDraw
 * advances progress by one toward percent and schedules another redraw after 15 ms, so the arc
 * animates up to the target.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.chinamobile.storealliance.R;

public class PercentView extends View {
	
	private int out_circle_point=100;
	private int out_circle_radius=90;
	Paint mPaint = new Paint();
	/**
	 * Target value in percent; progress counts up to it one unit per frame.
	 */
	int percent;
	
	
	
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	public int getP() {
		return progress;
	}
	public void setP(int p) {
		this.progress = p;
	}

	/**
	 * progress only increases in onDraw, so lowering percent below it leaves the arc where it is
	 * until setP resets it.
	 */
	int progress;
	public PercentView(Context context,int percent) {
	    super(context);
	    this.percent=percent;
	}
	
	public PercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Any dimension missing from the attributes falls back to the field defaults of 100 and
		// 90.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentView);
		
		parseAttributes(a);
		
	}
	
	private void parseAttributes(TypedArray a) {

		out_circle_point=(int)a.getDimension(R.styleable.PercentView_out_circle_point, out_circle_point);
		out_circle_radius=(int)a.getDimension(R.styleable.PercentView_out_circle_radius, out_circle_radius);
		
		// Recycles the TypedArray once both values have been read.
		a.recycle();
	}
	
	@Override 
    public void onDraw(Canvas canvas) {
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG 
	            | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		mPaint.setDither(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		
		 // With the defaults of 100 and 90, tempx is 10 and tmpy is 95, giving an oval from 10 to
		 // 190 that matches the outer circle's bounds.
		 int tempx=out_circle_point-out_circle_radius;
	    int tmpy=out_circle_point-tempx/2;

        // draw the outer circle with radius out_circle_radius
        canvas.drawCircle(out_circle_point, out_circle_point, out_circle_radius, mPaint);
      //绘制表示百分比的圆弧  
        mPaint.setColor(Color.WHITE);  
        // The arc uses a stroke 8 wide, against 1 for the outer circle, so the progress band
        // stands out.
        mPaint.setStrokeWidth(8);
        //截取圆的周长的一部分  
        RectF oval = new RectF(tempx, tempx, tmpy*2, tmpy*2);  
        // The sweep is 3.6 degrees per unit starting at -90, the top of the ring; progress 25
        // gives 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90,360*progress*0.01f, false, mPaint);  
        if(progress<percent){
        	// At 15 ms per unit, reaching 100 takes at least 1.5 seconds of frames.
        	progress ++;  
             // 每隔15毫秒界面刷新  
             postInvalidateDelayed(15);
        }
       
        
		
    }  
 

}
