// Stand-in for the afinal library's AjaxCallBack: the callback of a FinalHttp request, called on
// the main thread. The base methods do nothing; callers override them and call super.
package net.tsz.afinal.http;

/**
 * Only these two callbacks exist in this stub; afinal's AjaxCallBack also has onStart, onLoading
 * and progress.
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
