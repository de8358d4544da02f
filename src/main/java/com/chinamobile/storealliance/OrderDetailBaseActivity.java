/*
 * Gives order detail screens a yes/no confirmation dialog whose confirm handler dismisses it and
 * then calls doCancelOrDelete, which subclasses override to carry out the cancel or delete.
 */
package com.chinamobile.storealliance;

import android.view.View;

/**
 * 
 * <br>类描述:订单详情界面的基类
 */
public class OrderDetailBaseActivity extends BaseActivity{

	/** 
	* @description 弹出取消或者删除订单的对话框
	* @param message 对话框提示的信息
	* @return void
	*/ 
	public void backDialog(String message){  		
		//设置对话框  
		dialogShow(this,  
		  "是", "否", "", "提示", message,  
		  null, new View.OnClickListener() {  

		  	public void onClick(  
		      	View paramView) {  
		      	OrderDetailBaseActivity.this.dialogDismis();  
		      	// Runs after the dismissal; the base version does nothing, so without an override,
		      	// confirming only closes the dialog.
		      	doCancelOrDelete();
		  	}  
		}, new View.OnClickListener() {  

		  	public void onClick(  
		      	View paramView) {  
		      OrderDetailBaseActivity.this.dialogDismis();  
		  }  
		}, null, 0,R.drawable.btn_version_selector,R.drawable.btn_blue_selector, R.drawable.btn_version_selector, -1);
	}
	
	/**
	 * 
	 * <br>方法描述:执行确定取消、删除的操作，在子类中实现
	 */
	public void doCancelOrDelete() {
		
	};
}
