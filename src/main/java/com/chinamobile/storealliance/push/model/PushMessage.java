/*
 * Value object for one push message, serializable so it can travel whole in an Intent extra. All
 * fields are strings, including type, time and status, so callers compare them as text. Every
 * field except params has both a getter and a setter. Params has only a getter, so it gets a value
 * only when the object is filled by field access.
 */
package com.chinamobile.storealliance.push.model;

import java.io.Serializable;

/**
 * A pushed message: title, content, type (-1 and 0 to 8, see MessageReceiver), time and read
 * status, picture and its state, the event it opens with the event's content, and params (a
 * page address or a class name). Built by Util.paresJSON from a stored row, or by Gson from the
 * push's custom content, so the field names are its keys.
 */
public class PushMessage implements Serializable {

	/**
	 * A fixed version number keeps messages written by one build readable by the next as long as
	 * the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String type;
	private String time;
	private String status;
	private String imageUrl;
	private String imageState;
	private String eventId;
	private String eventContent;
	private String params;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageState() {
		return imageState;
	}

	public void setImageState(String imageState) {
		this.imageState = imageState;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventContent() {
		return eventContent;
	}

	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}

	public String getParams() {
		return params;
	}

	@Override
	public String toString() {
		// Prints all ten fields on one line, with unset ones shown as "null".
		return "PushMessage [title=" + title + ", content=" + content + ", type=" + type + ", time=" + time
				+ ", status=" + status + ", imageUrl=" + imageUrl + ", imageState=" + imageState + ", eventId="
				+ eventId + ", eventContent=" + eventContent + ", params=" + params + "]";
	}
}
