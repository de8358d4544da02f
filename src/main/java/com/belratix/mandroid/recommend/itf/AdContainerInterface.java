/*
 * Contract for an ad container that exposes a recommendation tag as a string.
 */
package com.belratix.mandroid.recommend.itf;

/**
 * 广告容器接口
 */
public interface AdContainerInterface {

    public String getRecomTag();

}
