package com.chinamobile.storealliance.adapter;

/**
 * <p>
 * 数据加载重试回调
 * </p>
 * 
 */
public interface RetryCallback {
    /**
     * 重试事件
     */
    public void onRetry();

}
