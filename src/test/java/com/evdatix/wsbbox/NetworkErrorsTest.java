package com.evdatix.wsbbox;

import static org.junit.Assert.*;

import android.os.Looper;

import com.evdatix.utils.ApiClientUtil;
import com.evdatix.utils.ConnectUtils;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The error paths every screen's requests rest on: an HTTP error and a refused connection. */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorsTest {

	@Test
	public void failuresReachOnFailureOnTheMainThread() throws Exception {
		String unknown = TestApi.SERVER.baseUrl() + "Api/V2.1/NoSuchPath";
		assertTrue(ConnectUtils.getResponceString(null, unknown, "POST", "{}").contains("未知接口"));

		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		final List<String> seen = new ArrayList<String>();
		AjaxCallBack<Object> callBack = new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				seen.add("success " + t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				seen.add(errorNo + " " + strMsg);
			}
		};
		new ApiClientUtil().Get(RuntimeEnvironment.getApplication(), unknown, callBack);
		TestApi.await(() -> seen.size() == 1);
		assertTrue(seen.get(0), seen.get(0).startsWith("404 ") && seen.get(0).contains("未知接口"));
		new ApiClientUtil().Post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + closed + "/", callBack);
		TestApi.await(() -> seen.size() == 2);
		assertTrue(seen.get(1), seen.get(1).startsWith("0 "));
		try {
			ConnectUtils.getResponceString(null, "http://127.0.0.1:" + closed + "/", "POST", "{}");
			fail("a refused connection must throw");
		} catch (IOException expected) {
		}
	}
}
