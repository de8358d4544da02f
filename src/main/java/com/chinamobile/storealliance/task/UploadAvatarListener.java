/*
 * Single callback with no arguments, named for a successful avatar upload.
 */
package com.chinamobile.storealliance.task;

public interface UploadAvatarListener {
	
	public void uploadAvatarSuccess();

}
