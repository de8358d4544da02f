/*
 * Serializable record of one stored push message, holding its JSON message text, creation time,
 * message id and read status.
 */
package com.chinamobile.storealliance.push.model;

import java.io.Serializable;

public class PushDModel implements Serializable {
    private static final long serialVersionUID = 2351518442757006892L;
    public String message;// 内容
    public String createTime;// 创建时间
    public String msgId;
    /**
     * MessageReceiver sets this to "0" for each message it stores.
     */
    public String statue;// 是否阅读

    @Override
    public String toString() {
        return "PushDModel [message=" + message + ", createTime=" + createTime
                + ", msgId=" + msgId + ", statue=" + statue + "]";
    }

}
