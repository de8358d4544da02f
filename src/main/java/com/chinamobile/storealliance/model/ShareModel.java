/*
 * Holds the four share strings, each set and read on its own. Clear resets all four at once so the
 * same model can be reused from screen to screen.
 */
package com.chinamobile.storealliance.model;

/**
 * What a detail screen shares: title, text, picture address and the page address.
 */
public class ShareModel {
	private String shareTitle;
	private String shareContent;
	private String shareImgUrl;
	private String shareUrl;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/** Empties all four parts before the model is filled again. */
	public void clear() {
		// Without this, a part that the next fill leaves unset would still hold the previous
		// screen's value and be shared with the new page.
		shareTitle = null;
		shareContent = null;
		shareImgUrl = null;
		shareUrl = null;
	}
}
