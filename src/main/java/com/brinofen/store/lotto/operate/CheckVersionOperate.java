package com.brinofen.store.lotto.operate;

/**
 * 检查新版本：有新版本时getUrl()为安装包地址，否则为null
 */
public class CheckVersionOperate extends VersionInfoOperate {
}
