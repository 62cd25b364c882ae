package com.evdatix.wsbbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Editing the profile, from the sign-in that opens it to the saved, uploaded result. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
	private static final String PWD = "pw7707";

	@Before
	public void server() {
		TestApi.SERVER.baseUrl();
	}

	@Test
	public void editProfileWithNewAvatar() throws Exception {
		TestApi.register("15377070001", PWD);
		ActivityController<PersonalInformationActivity> c = signIn("15377070001");
		PersonalInformationActivity a = c.get();
		assertEquals("用户0001", text(a, R.id.nickname_edit));
		assertEquals("未知行业", text(a, R.id.industry_name));
		assertEquals("未知地址", text(a, R.id.per_locational));

		((EditText) a.findViewById(R.id.nickname_edit)).setText("小明");
		((EditText) a.findViewById(R.id.company_name)).setText("明记商行");
		a.findViewById(R.id.woman_radiobutton).performClick();

		a.findViewById(R.id.industry_choice_rbt).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IndustryChoiceActivity.class.getName(), next.getComponent().getClassName());
		IndustryChoiceActivity choice = Robolectric.buildActivity(IndustryChoiceActivity.class, next).setup().get();
		assertEquals("食品保健", tap(choice.findViewById(R.id.industry_gridView), 3));
		assertTrue(choice.isFinishing());
		c.pause().resume();
		assertEquals("食品保健", text(a, R.id.industry_name));

		PopupWindow area = place(a, 2, 2);
		assertEquals("深圳", text(a, R.id.per_locational));
		assertFalse(area.isShowing());

		pickAvatar(a);
		confirm(a);
		TestApi.await(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences user = a.getSharedPreferences("User", Context.MODE_PRIVATE);
		String head = user.getString("HeadImageUrl", "");
		assertTrue(head, head.startsWith(TestApi.SERVER.baseUrl() + "Images/"));
		assertEquals("小明|2|明记商行|3|食品保健|44|广东|4403|深圳", user.getString("NickName", "") + "|" + user.getString("Sex", "")
				+ "|" + user.getString("CompanyName", "") + "|" + user.getString("Industry_Id", "") + "|" + user.getString("Industry", "")
				+ "|" + user.getString("Province_Id", "") + "|" + user.getString("Province", "") + "|" + user.getString("City_Id", "")
				+ "|" + user.getString("City", ""));
		assertEquals(200, ((HttpURLConnection) new URL(head).openConnection()).getResponseCode());

		// A new sign-in brings the stand-in's values back to the screen.
		user.edit().clear().commit();
		PersonalInformationActivity again = signIn("15377070001").get();
		assertEquals(head, user.getString("HeadImageUrl", ""));
		assertEquals("小明", text(again, R.id.nickname_edit));
		assertTrue(((RadioButton) again.findViewById(R.id.woman_radiobutton)).isChecked());
		assertEquals("明记商行", text(again, R.id.company_name));
		assertEquals("食品保健", text(again, R.id.industry_name));
		assertEquals("深圳", text(again, R.id.per_locational));
	}

	@Test
	public void refusesMissingAvatarAndBadNicknames() throws Exception {
		TestApi.register("15377070002", PWD);
		PersonalInformationActivity a = signIn("15377070002").get();
		a.findViewById(R.id.personal_data_complete).performClick();
		assertEquals("请设置头像！", ShadowToast.getTextOfLatestToast());

		pickAvatar(a);
		((EditText) a.findViewById(R.id.nickname_edit)).setText("  ");
		a.findViewById(R.id.personal_data_complete).performClick();
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.nickname_edit)).setText("用户0002");
		a.findViewById(R.id.personal_data_complete).performClick();
		assertEquals("昵称设置不合法，请重新设置", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void keptAvatarSkipsUploadAndWholeProvinceShowsItsName() throws Exception {
		String id = TestApi.register("15377070003", PWD);
		String head = TestApi.post("Upload/HeadImage?userId=" + id, "multipart/form-data; boundary=b",
				("--b\r\nContent-Disposition: form-data; name=\"acc\"\r\n\r\nx\r\n--b\r\nContent-Disposition: form-data; name=\"img\";"
						+ " filename=\"a.png\"\r\n\r\npng\r\n--b--\r\n").getBytes("UTF-8")).getString("Data");
		PersonalInformationActivity a = signIn("15377070003").get();
		((EditText) a.findViewById(R.id.nickname_edit)).setText("老王");
		place(a, 2, 0);
		assertEquals("广东", text(a, R.id.per_locational));

		confirm(a);
		TestApi.await(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject me = TestApi.post("account/signIn", new JSONObject().put("loginId", "15377070003").put("loginpwd", PWD))
				.getJSONObject("Data");
		assertEquals(head, me.getString("HeadImageUrl"));
		assertEquals("老王|44|广东", me.getString("NickName") + "|" + me.getJSONObject("City").getString("Id") + "|"
				+ me.getJSONObject("City").getString("Name"));
	}

	@Test
	public void cancelledCameraAndFailedRequestsLeaveTheScreenUsable() throws Exception {
		TestApi.register("15377070004", PWD);
		PersonalInformationActivity a = signIn("15377070004").get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.personal_info_header_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_photos_bt).performClick();
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		IntentForResult after = shadowOf(a).getNextStartedActivityForResult();
		assertTrue(after == null || !"com.android.camera.action.CROP".equals(after.intent.getAction()));
		// The photo taken reaches a screen made anew, as after the process was recreated.
		PersonalInformationActivity anew = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
		anew.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", shadowOf(anew).getNextStartedActivityForResult().intent.getAction());

		((EditText) a.findViewById(R.id.nickname_edit)).setText("小红");
		pickAvatar(a);
		String[][] failures = { { "Upload/HeadImage", "上传失败" }, { "UserInfo", "更新失败，请稍后重试 " } };
		for (String[] f : failures) {
			TestApi.SERVER.failNext(f[0], 500);
			ShadowToast.reset();
			confirm(a);
			TestApi.await(() -> ShadowToast.shownToastCount() > 0);
			assertEquals(f[1], ShadowToast.getTextOfLatestToast());
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				assertFalse(d.isShowing());
			}
		}
		assertFalse(a.isFinishing());
	}

	/** Logs in through LoginActivity and starts the profile screen it opens. */
	private static ActivityController<PersonalInformationActivity> signIn(String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_password1)).setText(PWD);
		login.findViewById(R.id.login_button).performClick();
		TestApi.await(login::isFinishing);
		return Robolectric.buildActivity(PersonalInformationActivity.class, shadowOf(login).getNextStartedActivity()).setup();
	}

	/** Opens the place popup, taps a province, then one of its cities. */
	private static PopupWindow place(Activity a, int province, int city) {
		a.findViewById(R.id.choose_location).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = popup.getContentView();
		tap(v.findViewById(R.id.popup_area_listView), province);
		tap(v.findViewById(R.id.popup_subListView), city);
		return popup;
	}

	/** The album pick and the crop, answered as the host would. */
	private static void pickAvatar(Activity a) {
		a.findViewById(R.id.personal_info_header_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.getpic_from_sd).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	private static void confirm(Activity a) {
		a.findViewById(R.id.personal_data_complete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请确保信息无误，再点击确定发送", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_button1).performClick();
	}

	/** Taps row i of a list or grid through its adapter's own row view; returns the row's text. */
	private static String tap(View list, int i) {
		AdapterView<?> v = (AdapterView<?>) list;
		ViewGroup row = (ViewGroup) v.getAdapter().getView(i, null, v);
		v.performItemClick(row, i, i);
		return ((TextView) row.getChildAt(0)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
