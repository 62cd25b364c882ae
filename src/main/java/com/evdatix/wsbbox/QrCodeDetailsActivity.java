/*
 * Shows one QR code card from a list handed in through the launching Intent, lets the user step
 * back and forth through that list, and loads up to five recommended cards for the shown card's
 * industry and city. onCreate binds the views, then getParentData reads the list, index and type
 * and posts message 1 to handler from a worker thread. handler runs on the main thread, sets the
 * title and button texts by type, then calls showData and showRecommend for the current position.
 * The previous and next buttons change the shared position field and post the same message, so
 * each step redraws the card and fires a fresh recommendation request whose reply refills
 * recommendList, the list the adapter shows.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.adapter.RecommendQrCodeAdapter;
import com.evdatix.bean.City;
import com.evdatix.bean.Industry;
import com.evdatix.bean.Province;
import com.evdatix.bean.QrCode;
import com.evdatix.bean.User;
import com.evdatix.connects.ServicePort;
import com.evdatix.utils.ApiClientUtil;
import com.evdatix.utils.DatasUtil;
import com.evdatix.utils.ImageUtil;
import com.evdatix.utils.LogUtils;
import com.evdatix.utils.ToolsUtil;
import com.evdatix.view.ListViewForScrollView;
import com.evdatix.view.RoundImageView2;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so that one onClick, switching on the view id, serves the
 * back, issue, report, image, previous, next and guide controls.
 */
public class QrCodeDetailsActivity extends Activity implements
		android.view.View.OnClickListener {
	private ImageButton qrcode_details_lbt;// 返回按钮;
	private TextView qrcode_title_text;// 标题;
	private ImageView qrcode_details_img;// 显示二维码图片;
	private TextView qrcode_details_titles;// 名片标题;
	private TextView qrcode_details_per_wx;// 微信号;
	private TextView qrcode_details_regional;// 所属地区;
	private TextView qrcode_details_introduction;// 名片描述;
	private RoundImageView2 qrcode_details_header_img;// 上传者的头像;
	private ImageButton qrcode_details_jubao_bt;// 举报按钮;
	private LinearLayout qrcode_details_user_guide;// 使用指南界面;
	private LinearLayout qrcode_details_look_guide_bt;// 查看使用指南按钮;
	private ListViewForScrollView qrcode_recommend_card_ltv;// 推荐名片Listview;
	private RecommendQrCodeAdapter rCodeAdapter;// listview的适配器；
	private ImageView qrcode_details_guide_img;// 右侧指向三角形;
	private Button look_last_one_bt;// 查看上一条按钮;
	private Button look_next_one_bt;// 查看下一条按钮;
	private Button qrcode_details_bt;//申请同类二维码按钮；
	/**
	 * Cards received from the launching screen under "listobj"; position indexes into it, and
	 * onDestroy empties it.
	 */
	private List<QrCode> list;// 二维码对象集合;
	/**
	 * 1 picks the personal titles and issue screen, 2 the merchant ones; any other value changes
	 * neither text in handler.
	 */
	private int type = 0;//数据类型;
	private int position = 0;// 当前的索引;
	/**
	 * The adapter is built over this list, and getRecommendData changes it in place and then calls
	 * notifyDataSetChanged, so it is cleared and refilled rather than reassigned.
	 */
	private List<QrCode> recommendList = new ArrayList<QrCode>();// 推荐二维码集合；
	private boolean isGuideShow = false;// 判断是否显示使用指南;
	private Context context = QrCodeDetailsActivity.this;
	private String tag = "QrCodeDetails";// 日志输出标签;
	/**
	 * Created on the main thread with no Looper given, so messages sent from the worker threads
	 * below are handled on the UI thread, where the views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.i("QrCode", "--启动线程，填充内容");
				if(type==2){
					qrcode_title_text.setText(getResources().getString(R.string.mass_ercode_details));
					qrcode_details_bt.setText(getResources().getString(R.string.issue_mass_er_code));
				}else if(type==1){
					qrcode_title_text.setText(getResources().getString(R.string.personal_ercode_details));
					qrcode_details_bt.setText(getResources().getString(R.string.issue_personal_er_code));
				}
				showData(position);// 显示数据;
				showRecommend(position);//显示推荐数据;
				break;
			}
		};
	};

	/**
	 * Message 0 reloads the recommendations for the current position without redrawing the card.
	 */
	Handler recHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showRecommend(position);
				break;
			}
		};
	};

	/**
	 * Views must be bound before getParentData runs, because the message it posts leads showData
	 * and the title code to write into them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ercode_details);
		initQrCodeView();// 初始化控件;
		getParentData();// 接收父页面数据;
	}

	/**
	 * 初始化界面控件;
	 */
	private void initQrCodeView() {
		qrcode_details_lbt = (ImageButton) findViewById(R.id.qrcode_details_lbt);
		qrcode_title_text = (TextView) findViewById(R.id.qrcode_title_text);
		qrcode_details_img = (ImageView) findViewById(R.id.qrcode_details_img);
		// Only the width is set, from ImageUtil.setImageHeight, so the QR image follows the screen
		// size.
		qrcode_details_img.getLayoutParams().width = ImageUtil.setImageHeight(this);//自适应屏幕宽度;
		qrcode_details_img.setOnClickListener(this);
		qrcode_details_titles = (TextView) findViewById(R.id.qrcode_details_titles);
		qrcode_details_per_wx = (TextView) findViewById(R.id.qrcode_details_per_wx);
		qrcode_details_regional = (TextView) findViewById(R.id.qrcode_details_regional);
		qrcode_details_introduction = (TextView) findViewById(R.id.qrcode_details_introduction);
		qrcode_details_header_img = (RoundImageView2) findViewById(R.id.qrcode_details_header_img);
		qrcode_details_jubao_bt = (ImageButton) findViewById(R.id.qrcode_details_jubao_bt);
		qrcode_details_user_guide = (LinearLayout) findViewById(R.id.qrcode_details_user_guide);
		qrcode_details_look_guide_bt = (LinearLayout) findViewById(R.id.qrcode_details_look_guide_bt);

		qrcode_recommend_card_ltv = (ListViewForScrollView) findViewById(R.id.qrcode_recommend_card_ltv);
		// The adapter gets recommendList itself, which later network replies fill.
		rCodeAdapter = new RecommendQrCodeAdapter(
				QrCodeDetailsActivity.this, recommendList);
		qrcode_recommend_card_ltv.setAdapter(rCodeAdapter);
		qrcode_recommend_card_ltv
				.setOnItemClickListener(new ReCommendItemOnClickListener());
		qrcode_details_guide_img = (ImageView) findViewById(R.id.qrcode_details_guide_img);

		look_last_one_bt = (Button) findViewById(R.id.look_last_one_bt);
		look_next_one_bt = (Button) findViewById(R.id.look_next_one_bt);
		qrcode_details_bt = (Button) findViewById(R.id.qrcode_details_bt);
		qrcode_details_lbt.setOnClickListener(this);
		look_last_one_bt.setOnClickListener(this);
		look_next_one_bt.setOnClickListener(this);
		qrcode_details_bt.setOnClickListener(this);

		qrcode_details_jubao_bt.setOnClickListener(this);
		qrcode_details_look_guide_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qrcode_details_lbt:
			finish();
			break;
		// Logged-in users go to the issue screen that matches type, and everyone else goes to
		// login; in both cases this screen closes.
		case R.id.qrcode_details_bt:
			if (DatasUtil.isLogin(this)) {
				Intent intent = new Intent();
				if (type==1) { //个人二维码;
					intent.setClass(QrCodeDetailsActivity.this,
							IssuePersonalCardActivity.class);
				} else if(type==2){ //商家二维码;
					intent.setClass(QrCodeDetailsActivity.this,
							IssueMassCardActivity.class);
				}
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(QrCodeDetailsActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		// Passes the shown card's id and type as "objectId" and "source", so the report screen
		// knows which card is meant.
		case R.id.qrcode_details_jubao_bt:
			startActivity(new Intent(context, InformActivity.class)
					.putExtra("objectId", list.get(position).getId())
					.putExtra("source", list.get(position).getType()));
			break;
		// Opens the full-size viewer with a User built from the shown card's id, nickname, avatar
		// URL and QR code URL.
		case R.id.qrcode_details_img:
			Intent intent = new Intent(context,QrCodeLoaderActivity.class);
			User user = new User(list.get(position).getId(),
					list.get(position).getNickName(),
					list.get(position).getHeadImgUrl(),
					list.get(position).getQrCodeUrl());
			intent.putExtra("User",user);
			startActivity(intent);
			break;
		// Steps back one card, or snaps to the last index if position has run past the end. For
		// example, with 3 cards and position 2, one press gives 1; at 0 it stays at 0 and shows a
		// toast.
		case R.id.look_last_one_bt:
			if (position > 0) {
				if (position > list.size()) {
					position = list.size() - 1;
				} else {
					--position;
				}
				Log.i(tag, "1当前的position：" + position);
				// The thread only sends message 1; the redraw and the new recommendation request
				// run in handler on the UI thread.
				new Thread() {
					public void run() {
						handler.sendEmptyMessage(1);
					};
				}.start();
			} else {
				position = 0;
				Toast.makeText(QrCodeDetailsActivity.this, "当前已是第一条数据！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Moves forward only while position is below the last index. For example, with 3 cards,
		// position 1 becomes 2; a further press takes the else branch, pins position to 2 and
		// shows the last-item toast.
		case R.id.look_next_one_bt:
			if (position != list.size() - 1
					&& position <= list.size() - 1) {
				if (position < 0) {
					position = 0;
				} else if (position < list.size()) {
					++position;
				} else if (position == list.size() - 1) {
					position = list.size() - 1;
				}
				Log.i(tag, "2当前的position：" + position);
				new Thread() {
					public void run() {
						handler.sendEmptyMessage(1);
					};
				}.start();
			} else {
				position = list.size() - 1;
				Toast.makeText(QrCodeDetailsActivity.this, "当前已是最后一条！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// isGuideShow mirrors the panel's visibility and picks the arrow image, so the flag and
		// both views change together.
		case R.id.qrcode_details_look_guide_bt:
			if (isGuideShow) {// 为真时，关闭;否则，显示;
				qrcode_details_user_guide.setVisibility(View.GONE);
				qrcode_details_guide_img.setImageResource(R.drawable.up_pic);
				isGuideShow = false;
			} else {
				qrcode_details_user_guide.setVisibility(View.VISIBLE);// 显示;
				qrcode_details_guide_img.setImageResource(R.drawable.down_pic);
				isGuideShow = true;
			}
			break;
		}
	}

	/**
	 * 接受父页面数据;
	 */
	private void getParentData() {
		// Needs a non-empty "listobj" and an in-range "position", because list.get(position) is
		// read right away with no bounds check.
		Intent intent = getIntent();
		list = (List<QrCode>) intent.getSerializableExtra("listobj");
		position = intent.getIntExtra("position", 0);
		type = intent.getIntExtra("qrTitleType", 0);

		// This first request passes isFresh as true, so it replaces recommendList. The handler
		// message posted below then calls showRecommend, which refreshes the list again; whichever
		// reply comes last, the list holds one set.
		getRecommendData(type, list.get(position).getIndustry().getIuty_Id(),
				list.get(position).getCity().getCity_code(), true);
		Log.i("QrCode", "--接受父页面传递数据：position：" + position + "--数据类型type:"
				+ type + "--list:" + list.toString());
		// Sending the message instead of drawing here lets onCreate return first; the content is
		// filled on a later pass of the main looper.
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(1);
			};
		}.start();
	}

	// 填充初始数据;
	private void showData(int position) {
		// Falls back to the last card when position is past the end, so an index equal to
		// list.size() still shows something.
		QrCode erCode;
		if (position < list.size()) {
			erCode = list.get(position);
		} else {
			erCode = list.get(list.size()-1);
		}
		// Appending the current time as a "temp" query makes each URL unique, so ImageLoader
		// treats it as new and does not reuse a cached copy.
		String url = erCode.getQrCodeUrl() + "?temp="
				+ System.currentTimeMillis();
		ImageLoader.getInstance().displayImage(erCode.getHeadImgUrl(),
				qrcode_details_header_img);
		ImageLoader.getInstance().displayImage(url, qrcode_details_img);
		qrcode_details_titles.setText(erCode.getTitle_name());
		qrcode_details_per_wx.setText(erCode.getWx());
		// The card must carry both a province and a city, since both are read here without a null
		// check.
		qrcode_details_regional.setText(erCode.getProvince().getProvince()
				+ " " + erCode.getCity().getCity());
		qrcode_details_introduction.setText(erCode.getDescription());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the card list when the screen is destroyed.
		if (list != null) {
			Log.i("listclear", "--list已经清楚干净");
			list.clear();
		}
	}

	/**
	 * Static helper that closes a dialog and does nothing for null.
	 */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
			Log.i("Fens", "正在调用dismissDialog方法来关闭dialog");
		}
	}

	/**
	 * 请求获取推荐名片信息;
	 * 
	 * @param type
	 *            （用于区分个人名片（1），还是商家名片 （2））
	 * @param industryId
	 *            （行业Id）
	 * @param cityId
	 *            （城市Id）
	 * @param isFresh
	 *            (用于刷新数据)
	 */
	public void getRecommendData(int type, final String industryId,
			final String cityId, final boolean isFresh) {
		// Holds the parsed cards of one reply until they are merged into recommendList.
		final List<QrCode> listTemp = new ArrayList<QrCode>();
		// The query is appended straight after ServicePort.GET_RECOMMEND_CARD, giving for example
		// "type=1&industry=12&cityId=0&count=5"; count=5 asks for at most five cards.
		StringBuffer buffer = new StringBuffer();
		buffer.append(ServicePort.GET_RECOMMEND_CARD);
		buffer.append("type=" + type);
		buffer.append("&industry=" + industryId);
		buffer.append("&cityId=" + cityId);
		buffer.append("&count=5");
		ApiClientUtil api = new ApiClientUtil();
		api.Get(context, buffer.toString(), new AjaxCallBack<Object>() {
			// On a network failure the current recommendations stay as they are; only a toast and
			// a log line follow.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showCenterToast(context, "数据加载失败，请检查网络！");
				Log.e(tag, "网络请求失败：" + "错误码：" + errorNo + "," + "错误信息：" + strMsg);
			};

			public void onSuccess(Object t) {
				super.onSuccess(t);
				// 请求加载成功，接口返回信息;
				String resp = t.toString();
				Log.v(tag, "请求返回数据：" + resp);
				JSONObject object = null;
				try {
					object = new JSONObject(resp);
					// The reply must be a JSON object with "Code"; "0" means success, and any
					// other code is only logged together with "Message".
					if (object != null && object.length() > 0) {
						String code = object.getString("Code");
						if (code.equals("0")) {// 请求加载成功;
							// Replies without usable "Data" end here with a toast and leave the
							// current recommendations in place.
							if (object.get("Data") == null
									|| object.get("Data").equals("null")
									|| object.get("Data").equals("")
									|| object.get("Data").toString().length() == 0) {// 判断是否加载到数据了;
								LogUtils.showCenterToast(context, "数据已加载完毕");
								return;
							}
							JSONObject data = object.getJSONObject("Data");
							if (data == null || data.equals("")
									|| data.length() <= 0) {
								Log.i(tag, "****data 为null****");
								LogUtils.showCenterToast(context, "数据已加载完毕");
								return;
							}
							if (data.has("Items")) {
								JSONArray Items = data.getJSONArray("Items");
								// An empty "Items" array on a refresh clears the old
								// recommendations, so the list never keeps cards picked for the
								// card shown before.
								if (Items == null || Items.length() <= 0) {
									Log.i(tag, "****items 为null****");
									if (isFresh) {// 刷新时无数据，清空上一条的推荐;
										recommendList.clear();
										rCodeAdapter.notifyDataSetChanged();
									}
									LogUtils.showCenterToast(context, "数据已加载完毕");
									return;
								}

								// Each item must carry every string key read below plus
								// "Province", "City" and "Industry" objects. A missing key throws
								// JSONException, and because the catch is outside the loop and
								// addAll comes after it, the whole reply is dropped.
								for (int i = 0; i < Items.length(); i++) {
									JSONObject item = Items.getJSONObject(i);
									QrCode erCode = new QrCode();
									erCode.setTitle_name(item.getString("Name"));
									erCode.setWx(item.getString("WeixinNum"));
									erCode.setQrCodeUrl(item
											.getString("QRCodeImageUrl"));
									erCode.setDescription(item
											.getString("Description"));
									erCode.setId(item.getString("Id"));
									erCode.setUserId(item.getString("UserId"));
									erCode.setNickName(item
											.getString("NickName"));
									erCode.setHeadImgUrl(item
											.getString("HeadImageUrl"));
									erCode.setType(item.getString("Type"));
									erCode.setUpdateTime(item
											.getString("UpdateDate"));
									JSONObject province_obj = item
											.getJSONObject("Province");
									if (province_obj != null
											&& !province_obj.equals("")
											&& province_obj.length() > 0) {
										Province province = new Province();
										province.setProvince(province_obj
												.getString("Name"));
										province.setProvince_code(province_obj
												.getString("Id"));
										erCode.setProvince(province);
									}
									JSONObject city_obj = item
											.getJSONObject("City");

									if (city_obj != null
											&& !city_obj.equals("")
											&& city_obj.length() > 0) {
										City city = new City();
										city.setCity(city_obj.getString("Name"));
										city.setCity_code(city_obj
												.getString("Id"));
										erCode.setCity(city);
									}

									JSONObject industry_obj = item
											.getJSONObject("Industry");
									if (industry_obj != null
											&& !industry_obj.equals("")
											&& industry_obj.length() > 0) {
										Industry industry = new Industry();
										industry.setIuty_Name(industry_obj
												.getString("Name"));// 行业名称;
										industry.setIuty_Id(industry_obj
												.getString("Id"));// 行业id;
										erCode.setIndustry(industry);
									}
									listTemp.add(erCode);
									Log.i(tag, "数据解析封装完成");
								}
								// On a refresh that parsed items, the old entries are cleared
								// first, so the addAll below replaces the list; with isFresh false
								// the new items are appended.
								if (isFresh) {
									if (listTemp != null
											&& (listTemp == null || listTemp
													.size() > 0)) {// 刷新时有新数据，先清空当前recommendList集合数据，同时通知adapter更新数据源;
										recommendList.clear();
										rCodeAdapter.notifyDataSetChanged();// 更新数据;
									} else {
										if (recommendList != null) {
											LogUtils.showCenterToast(
													QrCodeDetailsActivity.this,
													"数据已加载完毕");
										}
									}

								}
								if (listTemp != null && (listTemp == null || listTemp.size() > 0)) {// 判断是否加载到信息;
									recommendList.addAll(listTemp);
									rCodeAdapter.notifyDataSetChanged();
								} else {
									if (isFresh) {
										if (recommendList != null) {
											LogUtils.showCenterToast(context,
													"数据已加载完毕");
										}
									}
								}
							}
						} else {// 请求加载失败;
							Log.i(tag, "数据加载失败：错误码：" + code + "--错误信息："
									+ object.getString("Message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}

	/**
	 * 初始化推荐二维码数据;
	 */
	private void showRecommend(int position) {
		// The card must have an industry and a city object. A missing, empty or "null" id is
		// replaced with "0" before the request; for example, industry "12" with city "null" sends
		// industry=12&cityId=0. Every branch makes a refreshing request.
		String industryId = list.get(position).getIndustry().getIuty_Id();
		String cityId = list.get(position).getCity().getCity_code();
		if (industryId != null && !industryId.equals("")
				&& !industryId.equals("null") && industryId.length() > 0) {
			if (cityId != null && !cityId.equals("") && !cityId.equals("null")
					&& cityId.length() > 0) {
				getRecommendData(type, industryId, cityId, true);
			} else {
				cityId="0";
				getRecommendData(type, industryId, cityId, true);
			}
		} else {
			if (cityId != null && !cityId.equals("") && !cityId.equals("null")
					&& cityId.length() > 0) {
				industryId="0";
				getRecommendData(type, industryId, cityId, true);
			} else {
				industryId="0";
				cityId="0";
				getRecommendData(type, industryId, cityId, true);
			}
		}
	}

	/**
	 * Reads the tapped card from rCodeAdapter.list by row index and passes it as the "QrCode"
	 * extra; the position parameter here hides the field of the same name.
	 */
	private class ReCommendItemOnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context, RecommendActivity.class);
			intent.putExtra("QrCode",
					rCodeAdapter.list.get(position));
			startActivity(intent);
		}
	}

}
