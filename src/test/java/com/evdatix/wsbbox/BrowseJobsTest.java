package com.evdatix.wsbbox;

import static com.evdatix.wsbbox.TestApi.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.evdatix.adapter.QrCodeAdapter;
import com.evdatix.adapter.RecommendQrCodeAdapter;
import com.evdatix.bean.QrCode;
import com.evdatix.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.*;

/** Card lists, details, full-screen QR code, report, on cards seeded in the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
	/**
	 * Each seeded account's phone is this prefix plus a two-digit index, "00" to "20". The
	 * logged-in flows use index "00".
	 */
	private static final String PHONE = "157081300", PWD = "pw0813";
	/**
	 * Sent as the file part of every Upload/QRCode request in card().
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
	/**
	 * Static, so it outlives the per-test instances. It holds the id of account "00", which also
	 * owns the only seeded group card.
	 */
	private static String userId;

	@Before
	public void seed() throws Exception {
		// Once userId is set, later tests reuse the cards already on the server instead of
		// registering the same phones again.
		if (TestApi.SERVER != null && userId != null) return;
		// 21 personal cards (a page and one more) in industry 13 (家具家电), city 5107 (绵阳); one group card
		for (int i = 0; i <= 20; i++) {
			// For example, i = 7 gives the phone suffix "07".
			String phone = PHONE + String.format("%02d", i), id;
			id = TestApi.register(phone, PWD);
			card(id, "1", i);
			// Only account "00" gets a second card, of type "2" (group).
			if (i == 0) card(userId = id, "2", i);
		}
	}

	/**
	 * Uploads the image as multipart and posts the profile with the URL returned in "Data". The
	 * boundary in the content type must equal the one after "--" in each part and in the closing
	 * "--b0813--".
	 */
	private static void card(String id, String type, int i) throws Exception {
		String name = (type.equals("1") ? "浏览名片" : "浏览群名片") + i, b = "--b0813\r\nContent-Disposition: form-data; name=", url = TestApi.post("Upload/QRCode?userId=" + id + "&type=" + type, "multipart/form-data; boundary=b0813",
				(b + "\"acc\"\r\n\r\nqr\r\n" + b + "\"ext\"\r\n\r\npng\r\n" + b + "\"img\"; filename=\"qr.png\"\r\n\r\n").getBytes("UTF-8"),
				PNG, "\r\n--b0813--\r\n".getBytes("UTF-8")).getString("Data");
		// Every card shares province 51, city 5107 and industry 13, so one filter shows all 21 of
		// them.
		TestApi.post("UserExtendInfo", new JSONObject().put("UserId", id).put("Name", name).put("Description", name + "的介绍")
				.put("WeixinNum", "wx0813_" + i).put("QRCodeImageUrl", url).put("Type", type).put("Province", new JSONObject().put("Id", "51"))
				.put("City", new JSONObject().put("Id", "5107")).put("Industry", new JSONObject().put("Id", "13")));
	}

	/** Home -> card button (logged out: the app's login) -> the list filtered, paged, tapped, refreshed. */
	@Test
	public void browsePersonalCardsFromHome() throws Exception {
		Activity main = open(MainActivity.class, null);
		// Logged out, the card button starts LoginActivity instead of the list.
		TestApi.tap(main.findViewById(R.id.main_bt_two));
		LoginActivity login = open(LoginActivity.class, next(main, LoginActivity.class));
		((TextView) login.findViewById(R.id.login_name)).setText(PHONE + "00");
		((TextView) login.findViewById(R.id.login_password1)).setText(PWD);
		press(login, R.id.login_button);
		// Login has finished once the screen finishes, so the second tap reaches
		// PersonalCardActivity.
		await(login::isFinishing);
		TestApi.tap(main.findViewById(R.id.main_bt_two));
		// The controller is kept so that pause()/resume() later drive the recreated list screen.
		ActivityController<PersonalCardActivity> ac = Robolectric.buildActivity(PersonalCardActivity.class, next(main, PersonalCardActivity.class)).setup();
		PersonalCardActivity a = recreated(ac, R.id.hufan_frame);
		PullToRefreshListView ptr = a.findViewById(R.id.personal_ercode_listView);
		ListView lv = ptr.getRefreshableView();
		await(() -> lv.getCount() > 0);
		closeArea(a, R.id.personal_ercode_area_bt, R.id.personal_ercode_area_pic);
		filter(a, R.id.personal_ercode_industry_bt, R.id.personal_ercode_area_bt, 2);
		// The list is newest first, 20 per page. Page 1 is cards 20 down to 1, and card 0 arrives
		// with page 2.
		await(() -> titles(lv).equals(mine(1)));
		assertEquals("绵阳 家具家电", text(a, R.id.personal_ercode_area_text) + " " + text(a, R.id.personal_ercode_industry_text));
		pull(ptr, false); // page 2 appended
		await(() -> titles(lv).equals(mine(0)));
		// the last row opens its own card, its add button its full-screen QR code
		click(lv, 20).findViewById(R.id.item_per_qrcode_add_bt).performClick();
		// next() returns the latest start first, so the loader intent must be read before the
		// details intent.
		assertEquals("用户0000", ((User) next(a, QrCodeLoaderActivity.class).getSerializableExtra("User")).getName());
		assertEquals("1 浏览名片0", shown(next(a, QrCodeDetailsActivity.class)));
		pull(ptr, false);
		await(() -> "数据已加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		// back from another screen page 1 reloads, and pulling up brings page 2 again
		ac.pause().resume();
		await(() -> lv.getCount() == 20);
		pull(ptr, false);
		await(() -> titles(lv).equals(mine(0)));
		pull(ptr, true); // page 1 only
		await(() -> titles(lv).equals(mine(1)));
		emptyArea(a, R.id.personal_ercode_area_bt, lv);
		// Logged in, publishing opens the issue screen directly.
		press(a, R.id.personal_code_issure_bt);
		next(a, IssuePersonalCardActivity.class);
	}

	/** Group cards logged out: a whole province ("全部"), a row opens group details, publishing asks for login. */
	@Test
	public void groupCardsLoggedOut() throws Exception {
		MassCardActivity a = recreated(Robolectric.buildActivity(MassCardActivity.class).setup(), R.id.mass_card_frame);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.mass_ercode_listView)).getRefreshableView();
		await(() -> lv.getCount() > 0);
		closeArea(a, R.id.mass_ercode_area_bt, R.id.mass_ercode_area_pic);
		// City row 0 is "全部", so the area label shows just the province.
		filter(a, R.id.mass_ercode_industry_bt, R.id.mass_ercode_area_bt, 0);
		assertEquals("四川", text(a, R.id.mass_ercode_area_text));
		// contains/indexOf find the group card wherever it lands among the province's cards.
		await(() -> titles(lv).contains("浏览群名片0"));
		click(lv, titles(lv).indexOf("浏览群名片0"));
		assertEquals("2 浏览群名片0", shown(next(a, QrCodeDetailsActivity.class)));
		emptyArea(a, R.id.mass_ercode_area_bt, lv);
		press(a, R.id.mass_code_issure_bt);
		next(a, LoginActivity.class);
		// Logged out, publishing starts the login and finishes the list screen.
		assertTrue(a.isFinishing());
	}

	/** Details: the card, previous/next and the end toasts, 5 recommendations, guide, apply, a recommendation. */
	@Test
	public void cardDetails() throws Exception {
		// Row 0 of the filtered page is the newest card, 浏览名片20.
		QrCodeDetailsActivity d = details(0);
		await(() -> text(d, R.id.qrcode_title_text).equals("个人名片详情"));
		assertEquals("浏览名片20 wx0813_20 四川 绵阳 浏览名片20的介绍", text(d, R.id.qrcode_details_titles) + " " + text(d, R.id.qrcode_details_per_wx)
				+ " " + text(d, R.id.qrcode_details_regional) + " " + text(d, R.id.qrcode_details_introduction));
		press(d, R.id.look_last_one_bt);
		assertEquals("当前已是第一条数据！", ShadowToast.getTextOfLatestToast());
		press(d, R.id.look_next_one_bt);
		await(() -> text(d, R.id.qrcode_details_titles).equals("浏览名片19"));
		ListView rec = d.findViewById(R.id.qrcode_recommend_card_ltv);
		// All 5 recommendations match the shown card's type, industry and city.
		await(() -> rec.getCount() == 5);
		for (QrCode c : ((RecommendQrCodeAdapter) rec.getAdapter()).list)
			assertEquals("1 13 5107", c.getType() + " " + c.getIndustry().getIuty_Id() + " " + c.getCity().getCity_code());
		View guide = d.findViewById(R.id.qrcode_details_user_guide);
		press(d, R.id.qrcode_details_look_guide_bt);
		assertEquals(View.VISIBLE, guide.getVisibility());
		press(d, R.id.qrcode_details_look_guide_bt);
		assertEquals(View.GONE, guide.getVisibility());
		click(rec, 4);
		Intent in = next(d, RecommendActivity.class);
		QrCode card = (QrCode) in.getSerializableExtra("QrCode");
		RecommendActivity r = open(RecommendActivity.class, in);
		await(() -> text(r, R.id.recommend_qrcode_title_text).equals("个人名片详情"));
		assertEquals(card.getTitle_name() + " 四川 绵阳", text(r, R.id.recommend_qrcode_titles) + " " + text(r, R.id.recommend_qrcode_regional));
		// The apply button is pressed on the details screen, not on the recommendation.
		press(d, R.id.qrcode_details_bt);
		next(d, IssuePersonalCardActivity.class);
		// Row 19 is 浏览名片1, the last row of page 1. "Next" stops there even though card 0 exists on
		// page 2.
		QrCodeDetailsActivity last = details(19);
		await(() -> text(last, R.id.qrcode_details_titles).equals("浏览名片1"));
		press(last, R.id.look_next_one_bt);
		assertEquals("当前已是最后一条！", ShadowToast.getTextOfLatestToast());
		press(last, R.id.look_last_one_bt);
		await(() -> text(last, R.id.qrcode_details_titles).equals("浏览名片2"));
	}

	/** Full screen from the details image: saving before the view is laid out or where no file can be written fails; once drawn it is stored. */
	@Test
	public void fullScreenSave() throws Exception {
		// Row 0 belongs to account "20", so its user name gives the file "用户0020.png".
		QrCodeDetailsActivity d = details(0);
		press(d, R.id.qrcode_details_img);
		Intent in = next(d, QrCodeLoaderActivity.class);
		// The screen is created but never laid out: the image view has zero size.
		QrCodeLoaderActivity early = Robolectric.buildActivity(QrCodeLoaderActivity.class, in).create().get();
		press(early, R.id.qr_code_loder_bt); // zero size: no drawing cache
		assertEquals("下载失败，图片资源为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(early.isFinishing());
		File png = new File(Environment.getExternalStorageDirectory(), "wsbbox/用户0020.png"), dir = png.getParentFile();
		// A directory at the image's path makes writing the file fail.
		assertTrue(png.mkdirs()); // a folder where the image goes: writing it fails
		press(drawn(in), R.id.qr_code_loder_bt);
		assertEquals("二维码下载失败！", ShadowToast.getTextOfLatestToast());
		// A plain file where the wsbbox folder goes stops the folder from being created, even for
		// a user with an empty name.
		assertTrue(png.delete() && dir.delete() && dir.createNewFile()); // a file where the folder goes: the nameless user's save fails too
		User nameless = new User("", "", "", ((User) in.getSerializableExtra("User")).getQrCodeUrl());
		press(drawn(new Intent(in).putExtra("User", nameless)), R.id.qr_code_loder_bt);
		assertEquals("二维码下载失败！", ShadowToast.getTextOfLatestToast());
		// Removes that file so the final save can create the folder.
		assertTrue(dir.delete());
		QrCodeLoaderActivity ok = drawn(in);
		press(ok, R.id.qr_code_loder_bt);
		assertEquals("图片下载成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(png.isFile());
		assertTrue(ok.isFinishing());
	}

	/** Report from the details: a reason, text against the 200 counter, submit -> success; the stand-in has it all. */
	@Test
	public void reportCard() throws Exception {
		QrCodeDetailsActivity d = details(0);
		press(d, R.id.qrcode_details_jubao_bt);
		Intent in = next(d, InformActivity.class);
		InformActivity f = open(InformActivity.class, in);
		press(f, R.id.inform_violence_lot);
		EditText box = f.findViewById(R.id.inform_feedback);
		box.append("虚假名片");
		// 200 allowed minus the 4 characters typed gives 196.
		assertEquals("可输入字数：196", text(f, R.id.infrom_feedback_count));
		// 4 + 196 = 200 characters, exactly the limit.
		String content = "虚假名片" + new String(new char[196]).replace('\0', 'x');
		int toasts = ShadowToast.shownToastCount();
		box.append(content.substring(4) + new String(new char[300]).replace('\0', 'y')); // a paste far past 200: cut in one pass
		// The one oversized paste raises exactly one toast.
		assertEquals("可用字数以使用完毕 " + (toasts + 1), ShadowToast.getTextOfLatestToast() + " " + ShadowToast.shownToastCount());
		assertEquals("可输入字数：0 " + content, text(f, R.id.infrom_feedback_count) + " " + box.getText());
		press(f, R.id.inform_bt);
		await(f::isFinishing);
		next(f, InformSuccessActivity.class);
		Map<String, String> sent = null;
		// sent stays null when no report carries this objectId, and the next line then fails.
		for (Map<String, String> m : TestApi.SERVER.reports())
			if (in.getStringExtra("objectId").equals(m.get("ObjectId"))) sent = m;
		// UserId is the account whose login details() wrote into prefs.
		assertEquals("1 2 " + userId + " " + content, sent.get("Source") + " " + sent.get("Type") + " " + sent.get("UserId") + " " + sent.get("Content"));
	}

	/** Logged in (prefs as LoginActivity writes them), a row of the filtered personal list tapped: its details. */
	private static QrCodeDetailsActivity details(int row) throws Exception {
		// commit() writes synchronously, so the activity created next already sees the login.
		RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit().putString("Id", userId).putString("LoginState", "true").commit();
		PersonalCardActivity a = open(PersonalCardActivity.class, null);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.personal_ercode_listView)).getRefreshableView();
		filter(a, R.id.personal_ercode_industry_bt, R.id.personal_ercode_area_bt, 2);
		// Page 1 is cards 20 down to 1, so row r opens 浏览名片(20 - r); for example, row 19 opens
		// 浏览名片1.
		await(() -> titles(lv).equals(mine(1)));
		click(lv, row);
		return open(QrCodeDetailsActivity.class, next(a, QrCodeDetailsActivity.class));
	}

	/** A turn of the screen recreates the list screen: the restored list fragment is the only one in its container. */
	private static <T extends Activity> T recreated(ActivityController<T> c, int container) {
		T a = c.recreate().get();
		// Lets the restored fragment transactions run before counting children. A duplicated
		// fragment would make 2.
		frame();
		assertEquals(1, ((ViewGroup) a.findViewById(container)).getChildCount());
		return a;
	}

	/** A place with no cards (北京, 全部) through the area popup: the list is emptied. */
	private static void emptyArea(Activity a, int areaButton, ListView lv) throws Exception {
		press(a, areaButton);
		// Row 0 of each popup list picks 北京 and then 全部, where no card is seeded.
		pick(popupList(R.id.popup_area_listView), 0);
		pick(popupList(R.id.popup_subListView), 0);
		await(() -> lv.getCount() == 0);
	}

	/** The full-screen QR code shown and its image drawn, so saving has a bitmap. */
	private static QrCodeLoaderActivity drawn(Intent in) throws Exception {
		ActivityController<QrCodeLoaderActivity> c = Robolectric.buildActivity(QrCodeLoaderActivity.class, in).create();
		ImageView img = c.get().findViewById(R.id.qr_code_img);
		// Taken before start(), so the wait below ends only when the loaded image replaces the
		// initial drawable.
		Drawable placeholder = img.getDrawable();
		c.start().resume().visible();
		await(() -> img.getDrawable() != placeholder);
		return c.get();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent in) {
		return Robolectric.buildActivity(screen, in).setup().get();
	}

	private static Intent next(Activity a, Class<?> screen) {
		// Each call removes the intent it returns. With no started activity left it returns null
		// and getComponent() throws.
		Intent in = shadowOf(a).getNextStartedActivity(); // the latest first
		assertEquals(screen.getName(), in.getComponent().getClassName());
		return in;
	}

	@SuppressWarnings("unchecked")
	private static String shown(Intent in) {
		// qrTitleType and the title at "position" in the "listobj" list handed to the details
		// screen.
		return in.getIntExtra("qrTitleType", 0) + " " + ((List<QrCode>) in.getSerializableExtra("listobj")).get(in.getIntExtra("position", -1)).getTitle_name();
	}

	private static void press(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> titles(ListView lv) {
		List<String> t = new ArrayList<>();
		// Reads the adapter's whole list, so rows scrolled off screen count too.
		for (QrCode c : ((QrCodeAdapter) lv.getAdapter()).list) t.add(c.getTitle_name());
		return t;
	}

	/**
	 * mine(1) has 20 titles, 20 down to 1; mine(0) has 21.
	 */
	private static List<String> mine(int last) {
		List<String> t = new ArrayList<>();
		for (int i = 20; i >= last; i--) t.add("浏览名片" + i);
		return t;
	}

	/** Industry 13 (家具家电), then 四川 and its city at cityRow (0 全部, 2 绵阳), through the filter popups. */
	private static void filter(Activity a, int industryButton, int areaButton, int cityRow) {
		press(a, industryButton);
		pick(popupList(R.id.industry_customer_gridView), 13);
		press(a, areaButton);
		pick(popupList(R.id.popup_area_listView), 4);
		pick(popupList(R.id.popup_subListView), cityRow);
	}

	/** Opens the area popup and taps its close strip: the popup goes and the arrow points down again. */
	private static void closeArea(Activity a, int areaButton, int arrow) {
		press(a, areaButton);
		PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		area.getContentView().findViewById(R.id.area_dimiss_bt).performClick();
		assertFalse(area.isShowing());
		assertEquals(R.drawable.down_pic, shadowOf(((ImageView) a.findViewById(arrow)).getDrawable()).getCreatedFromResId());
	}

	private static AdapterView<?> popupList(int id) {
		// Runs pending work first, so the popup opened by the previous tap is the latest one.
		frame();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static View click(AdapterView<?> list, int position) {
		// Scrolls the row on screen; pick() only finds rows that are laid out.
		list.setSelection(position);
		return pick(list, position);
	}

	/** Taps a laid-out row; the list maps it to its position. */
	private static View pick(AdapterView<?> list, int position) {
		frame();
		// Child indexes count from the first visible row. A row off screen gives null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(position));
		return row;
	}

	private static void frame() {
		// Runs the main-looper tasks due within the next 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Drags the list down from its top (refresh) or up from its end (more), through its own touch handling. */
	private static void pull(PullToRefreshListView v, boolean down) {
		// The list has to sit at its top, or at its end, for the pull to start.
		v.getRefreshableView().setSelection(down ? 0 : v.getRefreshableView().getCount() - 1);
		frame();
		// Seven events: i = 0 is DOWN (action 0), 1 to 5 are MOVE (action 2), 6 is UP (action 1).
		// Steps of 60 px drag 360 px in all, e.g. from y = 5 to 365.
		for (int i = 0, y = down ? 5 : v.getHeight() - 5; i <= 6; i++) // down, moves, up
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i < 6 ? 2 : 1, 100, y + (down ? 60 : -60) * i, 0));
	}
}
