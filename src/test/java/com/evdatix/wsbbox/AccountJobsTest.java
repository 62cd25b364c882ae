/*
 * Drives the home, register, login and forgotten-password screens under Robolectric against
 * TestApi.SERVER, checking toasts, the activities started, dialogs and what lands in the "User"
 * shared preferences. Screens are reached as a user would reach them: a helper presses a view,
 * then next() takes the Intent that screen started and builds the activity from it. Server replies
 * come back asynchronously, so each step that depends on one polls with TestApi.await before
 * asserting. Each test uses its own phone number, so one test's accounts cannot change another's
 * results.
 */
package com.evdatix.wsbbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, register, log in, reset a forgotten password; phones 1880606xxxx belong to this class. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void api() {
		// Every test depends on the server, so this fails first with a clear message if it is
		// absent.
		assertNotNull(TestApi.SERVER);
	}

	@Test
	public void home() throws Exception {
		// setup() takes the activity through create, start and resume, so its views are ready to
		// read.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With empty preferences the login prompt is visible and all three entries lead to login.
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_login_state).getVisibility());
		for (int id : new int[] { R.id.main_login_bt, R.id.main_bt_one, R.id.main_bt_two }) {
			TestApi.tap(home.findViewById(id));
			// getNextStartedActivity removes the Intent it returns, so each pass checks the
			// activity its own tap started.
			assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// Two back presses are needed to leave home; the first only shows a toast.
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());

		String head = TestApi.SERVER.baseUrl() + "Images/head.png";
		// commit() writes synchronously, so the activity built next sees a logged-in user with
		// this avatar address.
		prefs().edit().putString("LoginState", "true").putString("HeadImageUrl", head).commit();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.main_login_state).getVisibility());
		ImageView avatar = (ImageView) home.findViewById(R.id.main_login_bt);
		// The avatar is loaded with a "?temp=" query appended, so only the prefix can be compared.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(avatar).startsWith(head + "?temp="));
		Class<?>[] targets = { PersonalInformationActivity.class, MassCardActivity.class, PersonalCardActivity.class };
		int[] ids = { R.id.main_login_bt, R.id.main_bt_one, R.id.main_bt_two };
		// Logged in, the same views lead to the screens in targets, index for index.
		for (int i = 0; i < ids.length; i++) {
			TestApi.tap(home.findViewById(ids[i]));
			assertEquals(targets[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void register() throws Exception {
		String phone = "18806060001";
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity reg = next(login, RegisterActivity.class);
		// Back first raises the abandon dialog; cancelling must keep registration open.
		backThenCancel(reg, "确定要放弃注册吗？");

		Button get = getCode(reg, phone, "pw0001");
		assertEquals("60秒后可重发", get.getText().toString());
		assertFalse(get.isClickable());
		// idleFor advances the main looper's clock so the countdown's timed callbacks run: 1
		// second gives 59, and 60 more pass the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后可重发", get.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", get.getText().toString());
		assertTrue(get.isClickable());
		// The code the server last issued for this phone is the one a user would type from the
		// SMS.
		fill(reg, R.id.register_check_num, TestApi.SERVER.lastCode(phone));
		reg.findViewById(R.id.register_button).performClick();
		// Registering finishes the screen once the server replies; await polls until then.
		TestApi.await(reg::isFinishing);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

		// A fresh screen using the same, now registered, number must be refused when a code is
		// requested.
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(reg, R.id.register_name, phone, R.id.register_password1, "x", R.id.register_password2, "x");
		expect(reg, R.id.getCheckNum, "该手机号已注册");
		back(reg);
		// dialog_button1 confirms the abandon question, so this time the screen finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerRefusesMistakes() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row holds phone, password, repeated password and expected toast, all checked when a
		// code is requested.
		String[][] cases = { { "", "a", "a", "请输入是手机号" }, { "12345678901", "a", "a", "手机号码格式不正确" },
				{ "18806060004", "", "a", "密码不能为空" }, { "18806060004", "a", "b", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			fill(reg, R.id.register_name, c[0], R.id.register_password1, c[1], R.id.register_password2, c[2]);
			expect(reg, R.id.getCheckNum, c[3]);
		}
		// The code-field checks of the register button apply only after a valid code request.
		getCode(reg, "18806060004", "a");
		expect(reg, R.id.register_button, "验证码不能为空");
		// Appending a digit makes a code that cannot equal the one issued.
		fill(reg, R.id.register_check_num, TestApi.SERVER.lastCode("18806060004") + "9");
		expect(reg, R.id.register_button, "验证码输入错误");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void login() throws Exception {
		String phone = "18806060002";
		// A non-empty invite code gives the reward version of the success toast.
		assertEquals("注册成功,奖励已成功发放,请登录后查看", registerAccount(phone, "pw0002", "INVITE6"));
		LoginActivity login = openLogin();
		fill(login, R.id.login_name, phone, R.id.login_password1, "pw0002");
		login.findViewById(R.id.login_button).performClick();
		TestApi.await(login::isFinishing);
		// A successful login finishes the screen and opens the personal information screen.
		assertEquals(PersonalInformationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences user = prefs();
		assertEquals("true", user.getString("LoginState", ""));
		assertFalse(user.getString("Id", "").isEmpty());
		assertEquals(phone, user.getString("Phone", ""));
		assertEquals("用户0002", user.getString("NickName", ""));
		assertEquals("未知地址", user.getString("Province", ""));
		assertEquals("未知行业", user.getString("Industry", ""));
		// A missing RegisterDate fails too, since the default here is "T".
		assertFalse(user.getString("RegisterDate", "T").contains("T"));
		// The password must not be saved to preferences.
		assertFalse(user.contains("UserPass"));
	}

	@Test
	public void loginRefusesMistakes() throws Exception {
		LoginActivity login = openLogin();
		// Each row holds phone, password and expected toast: blanks are refused before the format
		// check, and a well-formed number that no test registers gets the server's refusal.
		String[][] cases = { { "", "", "用户名和密码不能为空" }, { "18806060005", "", "用户名和密码不能为空" },
				{ "1880606", "pw", "手机号码格式不正确" }, { "18806060005", "pw", "用户名或密码错误" } };
		for (String[] c : cases) {
			fill(login, R.id.login_name, c[0], R.id.login_password1, c[1]);
			expect(login, R.id.login_button, c[2]);
		}
		assertFalse(login.isFinishing());
		// No failed attempt may write anything to preferences.
		assertTrue(prefs().getAll().isEmpty());
		// A sign-in reply whose Data lacks the profile fields, as the screen's handler receives it: the login holds.
		Message reply = new Message();
		reply.arg1 = 1;
		reply.obj = new JSONObject("{\"Code\":\"0\",\"Message\":\"登录成功\",\"Data\":{\"Id\":\"9\",\"ShareLink\":\"s\",\"Phone\":\"18806060005\"}}");
		// handler is private, so reflection reaches it; handleMessage then runs at once on the
		// test thread.
		Field handler = LoginActivity.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(login)).handleMessage(reply);
		// The missing fields must not stop the login: the state and id are still stored and the
		// profile screen still opens.
		assertEquals("true 9", prefs().getString("LoginState", "") + " " + prefs().getString("Id", ""));
		next(login, PersonalInformationActivity.class);
	}

	@Test
	public void reset() throws Exception {
		String phone = "18806060003";
		registerAccount(phone, "old003", "");
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_forget).performClick();
		ForgotPassWordActivity forgot = next(login, ForgotPassWordActivity.class);
		backThenCancel(forgot, "确定要放弃操作吗？");
		fill(forgot, R.id.forgot_phone_number, phone);
		forgot.findViewById(R.id.forgot_getCheckNum).performClick();
		Button get = forgot.findViewById(R.id.forgot_getCheckNum);
		// The code request goes out asynchronously; the countdown label shows that it was
		// accepted.
		TestApi.await(() -> get.getText().toString().equals("60秒后可重发"));
		fill(forgot, R.id.forgot_check_num, TestApi.SERVER.lastCode(phone), R.id.reset_psw1, "new003", R.id.reset_psw2, "new003");
		// Only the next ResetPassword call fails with status 500, so the first submit must show
		// the failure toast and keep the screen open, and the retry below then succeeds.
		TestApi.SERVER.failNext("Account/ResetPassword", 500);
		expect(forgot, R.id.forgot_button, "密码重置失败，请稍后重试");
		assertFalse(forgot.isFinishing());
		forgot.findViewById(R.id.forgot_button).performClick();
		TestApi.await(forgot::isFinishing);
		assertEquals("密码重置成功，请牢记密码并登陆！", ShadowToast.getTextOfLatestToast());

		// The login screen opened earlier is reused: the old password must now be refused and the
		// new one accepted.
		fill(login, R.id.login_name, phone, R.id.login_password1, "old003");
		expect(login, R.id.login_button, "用户名或密码错误");
		fill(login, R.id.login_password1, "new003");
		login.findViewById(R.id.login_button).performClick();
		TestApi.await(login::isFinishing);
		assertEquals("true", prefs().getString("LoginState", ""));
	}

	@Test
	public void resetRefusesMistakes() throws Exception {
		ForgotPassWordActivity forgot = Robolectric.buildActivity(ForgotPassWordActivity.class).setup().get();
		fill(forgot, R.id.forgot_phone_number, "18806060009");
		// An unregistered number is refused, and the server issues no code for it.
		expect(forgot, R.id.forgot_getCheckNum, "该手机号未注册");
		assertNull(TestApi.SERVER.lastCode("18806060009"));
		// Each row holds phone, password, repeated password and expected toast, all checked by the
		// reset button.
		String[][] cases = { { "", "a", "a", "请输入是手机号" }, { "18806060009", "a", "", "密码不能为空" },
				{ "18806060009", "a", "b", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			fill(forgot, R.id.forgot_phone_number, c[0], R.id.reset_psw1, c[1], R.id.reset_psw2, c[2]);
			expect(forgot, R.id.forgot_button, c[3]);
		}
		assertFalse(forgot.isFinishing());
	}

	/** From the app's start: home, a press on the avatar, the login screen it opens. */
	private static LoginActivity openLogin() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestApi.tap(home.findViewById(R.id.main_login_bt));
		return next(home, LoginActivity.class);
	}

	/** Registers through login's register link as a new user would; returns the toast. */
	private static String registerAccount(String phone, String pwd, String invite) throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity reg = next(login, RegisterActivity.class);
		getCode(reg, phone, pwd);
		// The invite text is typed in exactly as given.
		fill(reg, R.id.register_check_num, TestApi.SERVER.lastCode(phone), R.id.register_Invite_code, invite);
		reg.findViewById(R.id.register_button).performClick();
		TestApi.await(reg::isFinishing);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types phone and password twice, asks for the SMS code and waits for the countdown. */
	private static Button getCode(RegisterActivity reg, String phone, String pwd) throws Exception {
		fill(reg, R.id.register_name, phone, R.id.register_password1, pwd, R.id.register_password2, pwd);
		Button get = reg.findViewById(R.id.getCheckNum);
		get.performClick();
		// Waits for the countdown text, which appears only once the code request has gone through.
		TestApi.await(() -> get.getText().toString().endsWith("秒后可重发"));
		return get;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails if the screen started nothing or a different activity; the Intent is passed on so
		// its extras reach the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void fill(Activity a, Object... idText) {
		// Arguments alternate view id and text, so they must come in pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < idText.length; i += 2) {
			((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
	}

	private static void back(Activity a) {
		// A full down and up pair mirrors a real key press, and idle() then runs anything it
		// posted, such as a toast or a dialog.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back asks the abandon question; 取消 closes the dialog and the screen stays. */
	private static void backThenCancel(Activity a, String question) {
		back(a);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_button2).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(a.isFinishing());
	}

	/** Clicks the view and waits for the toast it (or the stand-in's reply) brings. */
	private static void expect(Activity a, int id, String toast) throws Exception {
		// Resetting first starts the count at zero, so the wait ends only on a toast from this
		// click, not from an earlier one.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestApi.await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static SharedPreferences prefs() {
		// This is the same "User" preferences file that the app writes the login into.
		return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
	}
}
