/*
 * Handler callback that shows a Bitmap sent in a message on the ImageView given when it was
 * created.
 */
package com.belratix.mandroid.handle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class ImgLoaderCallback implements Handler.Callback{

	private ImageView iv = null;
	
	public ImgLoaderCallback(ImageView iv){
		this.iv = iv;
	}
    
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
        // Reports the message as handled only if what is non-negative and obj is a Bitmap;
        // anything else is left to the Handler.
        if(msg.what >= 0){
        	if(msg.obj instanceof Bitmap){
        		Bitmap bm = (Bitmap)msg.obj;
        		iv.setImageBitmap(bm);
        		handled = true;
        	}
        }
		return handled;
	}

}
