/*
 * A small stand-in for the afinal library's HTTP types (afinal is served by no package registry),
 * written from the app's callers: only what they call.
 */
package net.tsz.afinal.http;

/**
 * 请求结果回调：成功时得到回复正文，失败时得到异常、HTTP状态码（无回复时为0）和信息。
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
