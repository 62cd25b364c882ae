/*
 * Drives the personal and group card publishing screens under Robolectric against the test server
 * reached through TestApi, with each test starting from a freshly registered, logged-in account.
 * setUp registers a new phone number, logs in through LoginActivity and waits until the "User"
 * preferences hold an Id, which later card lookups and seeding use. Ids turns one boolean into the
 * matching issue screen, list screen, card type and view ids, so every scenario runs for both card
 * kinds. After a publish, myCard reads the user's cards back from the server, so the assertions
 * check stored fields as well as the UI.
 */
package com.evdatix.wsbbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.utils.ImageStoreUtil;
import com.evdatix.view.MyProgressDialog;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Publishing or updating a personal card (IssuePersonalCardActivity) and a group card (IssueMassCardActivity). */
@RunWith(RobolectricTestRunner.class)
public class IssueCardJobsTest {
	/**
	 * Static counter shared by all test instances; each setUp increments it first, so every test
	 * registers a distinct account, e.g. the first gets phone "13690090001" and password "pw1".
	 */
	private static int next = 0;
	/**
	 * Server id of the logged-in user, read from preferences after login; the seeded card and
	 * myCard both key on it.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		String phone = "1369009" + String.format("%04d", ++next), pwd = "pw" + next;
		TestApi.register(phone, pwd);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_name, phone);
		type(login, R.id.login_password1, pwd);
		login.findViewById(R.id.login_button).performClick();
		SharedPreferences user = login.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Login finishes asynchronously; waiting for the Id key keeps the next line from reading
		// the empty default before LoginActivity has stored the result.
		TestApi.await(() -> user.contains("Id"));
		userId = user.getString("Id", "");
	}

	@Test
	public void personalCardPublishedFromHome() throws Exception {
		publishFromHome(false);
	}

	@Test
	public void groupCardPublishedFromHome() throws Exception {
		publishFromHome(true);
	}

	/** No image; city before province; help picture. A seeded card prefills; title and WeChat-id checks; a failed post; cancel; re-post with its stored URL. */
	@Test
	public void checksPrefillAndRepostWithStoredUrl() throws Exception {
		// One test covers both kinds in turn, personal (false) then group (true), so the same user
		// ends with one card of each type.
		for (boolean group : new boolean[] { false, true }) {
			Ids v = new Ids(group);
			Activity a = Robolectric.buildActivity(v.screen).setup().get();
			// With no province chosen, the city arrow only shows a toast; click returns the latest
			// toast text.
			assertEquals("请先选择省份！", click(a.findViewById(v.cityArrow)));
			assertEquals("请选择上传的二维码图片！", click(a.findViewById(v.send)));
			assertEquals(group ? "群微信号" : "微信号", ((EditText) a.findViewById(v.wx)).getHint().toString());
			TestApi.tap(a.findViewById(v.help));
			GetQrCodeHelp h = Robolectric.buildActivity(GetQrCodeHelp.class, next(a, GetQrCodeHelp.class)).setup().get();
			assertEquals(group ? R.drawable.icon_get_mass_qrcode : R.drawable.icon_get_per_qrcode,
					shadowOf(((ImageView) h.findViewById(R.id.get_qrcode_help)).getDrawable()).getCreatedFromResId());

			// The seeded card points at an image URL on the server, so the later re-post can be
			// checked to keep this URL without a new upload.
			String url = TestApi.SERVER.baseUrl() + "Images/seed" + v.type + ".png";
			TestApi.post("UserExtendInfo", new JSONObject().put("UserId", userId).put("Name", "旧标题").put("Description", "旧简介")
					.put("WeixinNum", "oldwx_1").put("QRCodeImageUrl", url).put("Type", v.type)
					.put("Province", new JSONObject().put("Id", "31")).put("City", new JSONObject().put("Id", "3102"))
					.put("Industry", new JSONObject().put("Id", "11")));
			// A second screen is opened after seeding so it loads and prefills the existing card;
			// the first screen was built before the seed and showed an empty form.
			Activity b = Robolectric.buildActivity(v.screen).setup().get();
			EditText title = b.findViewById(v.title), wx = b.findViewById(v.wx);
			// Prefill arrives asynchronously; waiting on the title keeps the following assertions
			// from racing the load.
			TestApi.await(() -> title.length() > 0);
			assertEquals("旧标题", title.getText().toString());
			assertEquals("oldwx_1", wx.getText().toString());
			assertEquals("旧简介", text(b.findViewById(v.desc)));
			assertEquals("上海", text(b.findViewById(v.province)));
			assertEquals("浦东新区", text(b.findViewById(v.city)));
			assertEquals("教育培训", text(b.findViewById(v.industry)));

			// A title of one space is rejected the same way as an empty one.
			title.setText(" ");
			assertEquals("标题不能为空！", click(b.findViewById(v.send)));
			title.setText("新标题");
			wx.setText("");
			assertEquals(group ? "群微信号不能为空！" : "个人微信号不能为空！", click(b.findViewById(v.send)));
			// "9wx" is refused with the format toast, while "newwx_2" below passes the check.
			wx.setText("9wx");
			assertEquals("微信号格式不正确", click(b.findViewById(v.send)));
			wx.setText("newwx_2");
			// No new image was picked, so the send skips the upload and the injected failure is
			// set on the UserExtendInfo post instead.
			sendFails(b.findViewById(v.send), "UserExtendInfo", "发布失败，请稍后再试！");
			// Cancelling the confirm dialog with dialog_button2 closes it and leaves the screen
			// open with nothing sent.
			b.findViewById(v.send).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(b.isFinishing());
			b.findViewById(v.send).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
			TestApi.await(b::isFinishing);
			assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
			JSONObject card = myCard(v.type);
			assertEquals("新标题", card.getString("Name"));
			assertEquals("newwx_2", card.getString("WeixinNum"));
			// The unchanged URL shows the prefilled image was re-posted as stored rather than
			// uploaded again.
			assertEquals(url, card.getString("QRCodeImageUrl"));
			assertEquals("3102", card.getJSONObject("City").getString("Id"));
		}
	}

	/**
	 * Full path for one card kind: home button, list screen, issue button, issue screen, image
	 * pick and crop, region and industry picks, a failed send, a successful send, then the list
	 * reload.
	 */
	private void publishFromHome(boolean group) throws Exception {
		Ids v = new Ids(group);
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestApi.tap(home.findViewById(group ? R.id.main_bt_one : R.id.main_bt_two));
		ActivityController<? extends Activity> listCtl = Robolectric.buildActivity(v.list, next(home, v.list)).setup();
		Activity list = listCtl.get();
		list.findViewById(group ? R.id.mass_code_issure_bt : R.id.personal_code_issure_bt).performClick();
		Intent issue = next(list, v.screen);
		// Pausing and stopping the list screen matches it being covered by the issue screen, so
		// restart().resume() later drives its reload on return.
		listCtl.pause().stop();
		Activity a = Robolectric.buildActivity(v.screen, issue).setup().get();

		// QR image: popup -> album -> crop, answered as the host
		a.findViewById(v.image).performClick();
		popup().findViewById(R.id.getpic_from_sd).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The test answers the album pick with a content Uri, and the screen then starts its crop
		// request for result.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(3, crop.requestCode);
		Bitmap qr = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The 300x300 bitmap in the "data" extra is returned as the cropped image; the width check
		// below confirms the image view shows this bitmap.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", qr));
		// The cropped image is stored under a kind-specific name, e.g. "personalQrCode_img.png"
		// for a personal card.
		assertTrue(ImageStoreUtil.isImageExits((group ? "mass" : "personal") + "QrCode_img.png"));
		assertEquals(300, ((BitmapDrawable) ((ImageView) a.findViewById(v.image)).getDrawable()).getBitmap().getWidth());

		// province -> city popup, industry grid
		a.findViewById(v.provinceArrow).performClick();
		// Province row 2 is 广东 and city row 2 beneath it is 深圳; the server later stores them as
		// ids 44 and 4403, and industry row 7 as id 7.
		pickItem(R.id.regional_province_listView, 2);
		assertEquals("广东", text(a.findViewById(v.province)));
		a.findViewById(v.cityArrow).performClick();
		pickItem(R.id.popup_city_listView, 2);
		assertEquals("深圳", text(a.findViewById(v.city)));
		a.findViewById(v.industryArrow).performClick();
		pickItem(R.id.industry_issue_gridView, 7);
		assertEquals("电子数码", text(a.findViewById(v.industry)));

		// Putting userId in the title lets the list check find this user's card among others.
		String title = (group ? "群名片" : "个人名片") + userId;
		type(a, v.title, title);
		type(a, v.wx, "wx_" + userId);
		type(a, v.desc, "简介");
		// a failed upload closes the progress dialog; the form stays for a second send
		sendFails(a.findViewById(v.send), "Upload/QRCode", "上传失败");
		a.findViewById(v.send).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("请确保信息无误，再点击确定发送", text(ask.findViewById(R.id.dialog_title)));
		ask.findViewById(R.id.dialog_button1).performClick();
		// The progress dialog appears once the send is confirmed; sendFails checks that it closes
		// on failure.
		assertTrue(progressShown());
		TestApi.await(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		JSONObject card = myCard(v.type);
		String url = card.getString("QRCodeImageUrl");
		assertTrue(url, url.startsWith(TestApi.SERVER.baseUrl() + "Images/"));
		// The stored PNG's signature contains the letters "PNG", so finding them shows the image
		// bytes reached the server.
		assertTrue(get(url).contains("PNG"));
		assertEquals(title, card.getString("Name"));
		assertEquals("44", card.getJSONObject("Province").getString("Id"));
		assertEquals("4403", card.getJSONObject("City").getString("Id"));
		assertEquals("7", card.getJSONObject("Industry").getString("Id"));

		// back on the list: it reloads and shows the card
		listCtl.restart().resume();
		// Rows are built through the adapter's getView instead of read from laid-out children, so
		// the check holds whatever is scrolled into view.
		AdapterView<?> rows = list.findViewById(android.R.id.list);
		TestApi.await(() -> {
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				View row = rows.getAdapter().getView(i, null, rows);
				if (title.equals(text(row.findViewById(R.id.item_qrcode_title)))) return true;
			}
			return false;
		});
	}

	/** One issue screen's views, its list and card type. */
	private static final class Ids {
		/**
		 * screen is the issue activity and list the card list it is launched from; type is "1" for
		 * personal and "2" for group cards.
		 */
		final Class<? extends Activity> screen, list;
		final String type;
		final int image, help, wx, title, desc, province, city, industry, provinceArrow, cityArrow, industryArrow, send;

		Ids(boolean g) {
			screen = g ? IssueMassCardActivity.class : IssuePersonalCardActivity.class;
			list = g ? MassCardActivity.class : PersonalCardActivity.class;
			type = g ? "2" : "1";
			image = g ? R.id.mass_card_add_qrcode : R.id.personal_card_add_qrcode;
			help = g ? R.id.get_qrCode_help_tbt2 : R.id.get_qrCode_help_tbt;
			wx = g ? R.id.mass_card_wx : R.id.personal_card_wx;
			title = g ? R.id.mass_card_title : R.id.personal_card_title;
			desc = g ? R.id.mass_card_description : R.id.personal_card_description;
			province = g ? R.id.issue_mass_card_province : R.id.issue_person_card_province;
			city = g ? R.id.issue_mass_card__city : R.id.issue_person_card__city;
			industry = g ? R.id.issue_mass_card_industry : R.id.issue_person_card_industry;
			provinceArrow = g ? R.id.issue_mass_card_province_xial : R.id.issue_person_card_province_xial;
			cityArrow = g ? R.id.issue_mass_card__city_xial : R.id.issue_person_card__city_xial;
			industryArrow = g ? R.id.issue_mass_card_industry_xial : R.id.issue_person_card_industry_xial;
			send = g ? R.id.issue_mass_card_bt : R.id.issue_personal_card_bt;
		}
	}

	private static Intent next(Activity from, Class<?> to) {
		// Takes the latest started intent off the shadow's queue; the class check fails the test
		// if a different screen was launched.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void pickItem(int listId, int position) {
		AdapterView<?> list = popup().findViewById(listId);
		// The row view is built straight from the adapter and position is passed as both position
		// and id, so no layout pass is needed.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The request to path fails once: confirming a send shows the toast and closes the progress dialog. */
	private static void sendFails(View send, String path, String toast) throws Exception {
		// The next request to path answers HTTP 500; the confirm dialog's button1 then sends it
		// and the toast reports the failure.
		TestApi.SERVER.failNext(path, 500);
		send.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		TestApi.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progressShown());
	}

	private static boolean progressShown() {
		// Searches every dialog shown so far, since the latest dialog may be the confirm dialog
		// rather than the progress one.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MyProgressDialog && d.isShowing());
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String click(View v) {
		v.performClick();
		// If the click shows no toast, this returns whatever toast was shown last.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private JSONObject myCard(String type) throws Exception {
		// Lists the user's cards from the server and returns the first item of the given Type;
		// finding none fails the test with an AssertionError.
		JSONArray items = new JSONObject(get(TestApi.SERVER.baseUrl() + "Api/V2.1/UserExtendInfo?1&userId=" + userId))
				.getJSONObject("Data").getJSONArray("Items");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("Type").equals(type)) return items.getJSONObject(i);
		}
		throw new AssertionError("no card of type " + type);
	}

	private static String get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	private static String read(InputStream in) {
		// The "\\A" delimiter makes the Scanner return the whole stream as one token, or "" for an
		// empty stream; try-with-resources closes the stream.
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		}
	}
}
