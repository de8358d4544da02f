package com.belratix.mandroid.itf;

import com.belratix.mandroid.pojo.CallbackResult;

/**多线程回调接口****************/
public interface ThreadCallbackIterface {
	/**线程运行结束，回调*/
	public void onFinished(CallbackResult  result);
}
