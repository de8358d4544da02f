package com.cmcc.omp.sdk.rest.qrcodec.common;

/**
 * 常量（PushSharePreference实现此接口）
 */
public interface Const {
}
