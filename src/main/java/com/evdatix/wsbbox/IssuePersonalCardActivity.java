/*
 * Lets the signed-in user publish a personal card: a QR-code image plus an ID, a title, a
 * description and an optional province, city and industry. On create it binds the views, parses
 * the area JSON on a worker thread and fetches any saved card, which mhandler copies into the form
 * and into the id fields. The image comes from the camera or the gallery through a square crop, is
 * saved under PHOTO_NAME and previewed. Send validates the input, asks for confirmation in
 * MyDialog and then uploads the image as multipart, or skips that upload when only an earlier
 * qrCodeUrl exists. The arg1 codes sent to handler chain the steps: image success starts
 * beginUpData, which posts the card JSON and finishes the activity when the server returns Code
 * "0".
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.adapter.Industry2Adapter;
import com.evdatix.bean.City;
import com.evdatix.bean.Industry;
import com.evdatix.bean.Province;
import com.evdatix.bean.QrCode;
import com.evdatix.connects.GetProvinceData;
import com.evdatix.connects.MyDialogListener;
import com.evdatix.connects.ServicePort;
import com.evdatix.show.popupwindow.CityPopup;
import com.evdatix.show.popupwindow.ProvincePopup;
import com.evdatix.utils.ApiClientUtil;
import com.evdatix.utils.ConnectUtils;
import com.evdatix.utils.DatasUtil;
import com.evdatix.utils.ImageStoreUtil;
import com.evdatix.utils.IndustryArray;
import com.evdatix.utils.LogUtils;
import com.evdatix.utils.MD5Utils;
import com.evdatix.utils.PhoneCheck;
import com.evdatix.utils.SystemMsgUtil;
import com.evdatix.utils.Util;
import com.evdatix.view.MyDialog;
import com.evdatix.view.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布个人名片
 */
public class IssuePersonalCardActivity extends Activity implements View.OnClickListener {

	private EditText personal_card_wx;// 微信号
	private EditText personal_card_title;// 标题
	private EditText personal_card_description;// 简介

	private ImageView personal_card_add_qrcode;// 上传二维码
	private TextView issue_person_card_province;// 选择省份
	private TextView issue_person_card__city;// 选择城市
	private TextView issue_person_card_industry;// 选择行业
	private ImageView issue_person_card_province_xial;// 选择省份下拉
	private ImageView issue_person_card__city_xial;// 选择城市下拉
	private ImageView issue_person_card_industry_xial;// 选择行业下拉
	private RelativeLayout issue_per_card_province_layout;
	private RelativeLayout issue_per_card_city_layout;
	private Button issue_personal_card_bt;// 发送

	// Head
	private ImageButton include_title_lb;
	private TextView include_title;

	// 选择上传二维码图片
	private Button take_photos_bt;
	private Button getpic_from_sd;
	private Button change_head_cancle_bt;
	private LinearLayout change_code_dimiss;
	private TextView get_qrCode_help_tbt;// 获取二维码教程
	/**
	 * Cropped QR bitmap set by onActivityResult; it stays null until a crop is saved and reloaded,
	 * and send then falls back to qrCodeUrl.
	 */
	private Bitmap myBitmap;
	private PopupWindow qrCodePopup;
	/**
	 * Base name given to ImageStoreUtil.saveMyBitmap and deleteFileContans; PHOTO_FILE_NAME is the
	 * name later looked up to find that saved file.
	 */
	private static final String PHOTO_NAME = "personalQrCode_img";// 拍照
	private static final String PHOTO_FILE_NAME = "personalQrCode_img.png";// 拍照文件名
	/**
	 * Request codes that onActivityResult dispatches on; the camera result also needs RESULT_OK,
	 * while gallery and crop results only need a non-null Intent.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * File on external storage that the camera writes into through EXTRA_OUTPUT; it is cropped and
	 * then deleted once the cropped preview is shown.
	 */
	private File tempFile;
	/**
	 * Path of the saved cropped image; onDestroy deletes the saved file only when this is
	 * non-empty.
	 */
	private String qrCodePath = "";

	// 行业popup
	private PopupWindow industryPopup;
	private GridView industry_issue_gridView;
	private Industry2Adapter inAdapter;

	// 屏幕宽高
	private int mScreenWidth;
	private int mScreenHeight;
	private int mPopupWindth;
	private int mPopupHeight;

	/**
	 * Cities of the last tapped province; rebuilt on each province pick and handed to a new
	 * CityPopup.
	 */
	private List<City> cities;
	private List<Province> provinceList;
	private ProvincePopup provincePopup;
	private CityPopup cityPopup;
	private Context context = this;
	/**
	 * Asset name that GetProvinceData.getJsonObject loads for both the province list and the
	 * per-province city lists.
	 */
	private String area_url = "area2.json";
	private MyDialog myDialog;
	private MyProgressDialog progressDialog = null;

	/**
	 * Ids are sent as "0" when empty or null at send time; a province pick resets city_id to null,
	 * and mhandler fills all three from a saved card.
	 */
	private String pro_id;// 省份ID
	private String city_id;// 城市ID
	private String industry_id;// 行业ID
	/**
	 * Values carried in Message.arg1 and compared by handler and mhandler. UPDATA_SUCCESS is 0,
	 * which is also the default arg1 of a new Message, and every sender shown sets arg1
	 * explicitly.
	 */
	private int UPDATA_SUCCESS = 0;
	private int UPDATA_FAILED = -1;
	private int HAD_EXTEND_INFO = 3;
	private int UPDATA_IMG_SUCCESS = 5;
	private int UPDATA_IMG_FAILED = -5;

	private String TAG = "PersonalCard";
	/**
	 * Server URL of the QR image, set from the saved card in mhandler or from the upload response,
	 * and sent as QRCodeImageUrl; send refuses only when this and myBitmap are both empty.
	 */
	private String qrCodeUrl = "";

	/**
	 * Read from the form on send and read again by the beginUpData thread after the asynchronous
	 * image upload; mhandler also overwrites them with the saved card's values.
	 */
	private String wx, title, introduction;

	/**
	 * Views are bound before getExtendInfo runs because its reply arrives later through mhandler,
	 * which writes straight into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_personal_card);
		personalCardView();
		getProvinceData();
		getExtendInfo(DatasUtil.getUserInfo(context, "Id"));
	}

	/**
	 * Binds the views and makes this activity the click listener for back, the QR image, the three
	 * dropdown arrows and send; the province and city text views and their layouts get no
	 * listener, only the arrow images do.
	 */
	private void personalCardView() {

		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText("个人名片");

		personal_card_add_qrcode = (ImageView) findViewById(R.id.personal_card_add_qrcode);
		personal_card_add_qrcode.setDrawingCacheEnabled(true);
		get_qrCode_help_tbt = (TextView) findViewById(R.id.get_qrCode_help_tbt);
		// Colours the help link while pressed and, on release, opens GetQrCodeHelp with extra
		// qrcode_help set to 0; returning false leaves the event unconsumed.
		get_qrCode_help_tbt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.e(TAG, "按下");
					get_qrCode_help_tbt.setTextColor(getResources().getColor(
							R.color.blue_bg));
					break;
				case MotionEvent.ACTION_UP:
					Log.e(TAG, "抬起");
					get_qrCode_help_tbt.setTextColor(getResources().getColor(
							R.color.red));
					Intent intent = new Intent(context, GetQrCodeHelp.class);
					intent.putExtra("qrcode_help", 0);
					startActivity(intent);
					break;
				default:
					break;
				}
				return false;
			}
		});

		personal_card_wx = (EditText) findViewById(R.id.personal_card_wx);
		personal_card_title = (EditText) findViewById(R.id.personal_card_title);
		personal_card_description = (EditText) findViewById(R.id.personal_card_description);
		issue_person_card_province_xial = (ImageView) findViewById(R.id.issue_person_card_province_xial);
		issue_person_card__city_xial = (ImageView) findViewById(R.id.issue_person_card__city_xial);
		issue_person_card_industry_xial = (ImageView) findViewById(R.id.issue_person_card_industry_xial);
		issue_per_card_province_layout = (RelativeLayout) findViewById(R.id.issue_per_card_province_layout);
		issue_per_card_city_layout = (RelativeLayout) findViewById(R.id.issue_per_card_city_layout);

		issue_person_card_province = (TextView) findViewById(R.id.issue_person_card_province);
		issue_person_card__city = (TextView) findViewById(R.id.issue_person_card__city);
		issue_person_card_industry = (TextView) findViewById(R.id.issue_person_card_industry);
		issue_personal_card_bt = (Button) findViewById(R.id.issue_personal_card_bt);

		include_title_lb.setOnClickListener(this);
		personal_card_add_qrcode.setOnClickListener(this);
		issue_person_card_province_xial.setOnClickListener(this);
		issue_person_card__city_xial.setOnClickListener(this);
		issue_person_card_industry_xial.setOnClickListener(this);
		issue_personal_card_bt.setOnClickListener(this);
	}

	/**
	 * Handles both the activity's views and the buttons of the QR popup, because getQrCodePopup
	 * registers this activity as their listener too.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_card_add_qrcode:// 上传二维码
			// getHeadPopup builds the popup only on the first tap; on later taps it dismisses the
			// existing one, and it is then shown again under the image.
			getHeadPopup();
			qrCodePopup.showAsDropDown(v);
			break;
		case R.id.issue_person_card_province_xial:// 选择省份
			// The province popup is built once with getProvinces, so the area JSON is parsed for
			// it only on first open; later taps dismiss and re-show the same popup.
			if (provincePopup != null) {
				provincePopup.dismiss();
			} else {
				provincePopup = new ProvincePopup(context, getProvinces(),
						provinceItemClickListener);
			}
			provincePopup.showUpPop(issue_per_card_province_layout);
			break;
		case R.id.issue_person_card__city_xial:// 选择城市
			// cityPopup exists only after a province pick creates it, so the city arrow shows a
			// hint until then.
			if (cityPopup != null) {
				cityPopup.showUpPop(issue_per_card_city_layout);
			} else {
				LogUtils.showCenterToast(context, "请先选择省份！");
			}
			break;
		case R.id.issue_person_card_industry_xial:// 行业
			// The industry popup follows the same pattern: built on first use, then dismissed and
			// shown again under the arrow.
			if (industryPopup != null) {
				industryPopup.dismiss();
			} else {
				setIndustryPopupWindow();
			}
			industryPopup.showAsDropDown(v);
			break;
		case R.id.issue_personal_card_bt:// 发送
			// The trimmed values are kept in fields so beginUpData, which runs later on another
			// thread, sends exactly what was validated here.
			wx = personal_card_wx.getText().toString().trim();
			title = personal_card_title.getText().toString().trim();
			introduction = personal_card_description.getText().toString()
					.trim();
			Log.i(TAG, "--上传的数据：wx:" + wx + "--title:" + title + "--introduction:"
					+ introduction);
			Log.i(TAG, "--设置的proId:" + pro_id + "--cityId:" + city_id
					+ "--industryID:" + industry_id);
			// A missing location or industry becomes "0", so the card can still be sent; the "0"
			// stays in the field after a failed send.
			if (pro_id == null || pro_id.equals("") || pro_id.length() < 0
					|| pro_id.length() == 0) {
				pro_id = "0";
			}
			if (city_id == null || city_id.equals("") || city_id.length() < 0
					|| city_id.length() == 0) {
				city_id = "0";
			}
			if (industry_id == null || industry_id.equals("")
					|| industry_id.length() < 0 || industry_id.length() == 0) {
				industry_id = "0";
			}
			// Checks run in order: an image (a new bitmap or a saved URL), a non-empty title, an
			// ID that is non-empty and not the text "null", and then PhoneCheck.isWx on its
			// format; the first check that fails shows a toast and focuses its field.
			if (myBitmap == null && qrCodeUrl.equals("")) {
				LogUtils.showCenterToast(context, "请选择上传的二维码图片！");
			} else {
				if (isNull(title)) {
					if (wx != null && !wx.equals("null") && !wx.equals("") && wx.length() > 0) {
						if (PhoneCheck.isWx(wx)) {
							myDialog = new MyDialog(context, "请确保信息无误，再点击确定发送",
									R.style.Mydialog, new MyDialogListener() {

										@Override
										public void onClick(View v) {
											switch (v.getId()) {
											// startProgressDialog also closes the confirmation
											// dialog; a new bitmap is uploaded first, otherwise
											// UPDATA_IMG_SUCCESS goes straight to handler so
											// beginUpData reuses the existing qrCodeUrl.
											case R.id.dialog_button1:
												startProgressDialog();
												if(myBitmap != null){
													upLoadQRCode(
															myBitmap,
															getUpLoadCodeUrl(DatasUtil
																	.getUserInfo(
																			context,
																			"Id")));
												}else{
													Message msg = new Message();
													msg.arg1 = UPDATA_IMG_SUCCESS;
													handler.sendMessage(msg);
												}
												break;

											case R.id.dialog_button2:
												dismissDialog(myDialog);
												break;

											default:
												break;
											}
										}
									});
							myDialog.show();
						} else {
							LogUtils.showCenterToast(context, "微信号格式不正确");
							personal_card_wx.requestFocus();
						}
					} else {
						LogUtils.showCenterToast(context, "个人微信号不能为空！");
						personal_card_wx.requestFocus();
					}
				} else {
					LogUtils.showCenterToast(context, "标题不能为空！");
					personal_card_title.requestFocus();
				}
			}
			break;
		case R.id.include_title_lb:
			finish();
			break;
		// Popup controls: the two picker actions launch their activity and then close the popup,
		// while the outer area and cancel only close it.
		case R.id.change_head_dimiss:
			qrCodePopup.dismiss();
			break;
		case R.id.take_photos_bt:// 拍照
			takePhotos();
			qrCodePopup.dismiss();
			break;
		case R.id.getpic_from_sd:// 图库选择照片
			getFromCd();
			qrCodePopup.dismiss();
			break;
		case R.id.change_head_cancle_bt:
			qrCodePopup.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the area JSON synchronously on the calling thread and returns an empty list if any
	 * exception is thrown, so the popup then opens with no entries.
	 */
	private List<Province> getProvinces() {
		List<Province> list = new ArrayList<Province>();
		try {
			list = GetProvinceData.getProvincesList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url, context)));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "--获取的provinceList ： " + list.toString());
		return list;
	}

	/**
	 * Parses the same province list as getProvinces, but on a worker thread, and stores it in
	 * provinceList.
	 */
	private void getProvinceData() {
		// 解析json数据比较耗时间
		new Thread() {
			@Override
			public void run() {
				try {
					provinceList = GetProvinceData.getProvincesList(GetProvinceData.getData(GetProvinceData.getJsonObject(
							area_url, context)));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(TAG, "--provincelist size is " + provinceList.size()
						+ " --data:" + provinceList.toString());
			}
		}.start();
	}

	/**
	 * Builds the industry grid from IndustryArray.getIndustryList through Industry2Adapter; the
	 * popup keeps its grid and adapter, so the highlight of a pick survives the next opening.
	 */
	private void setIndustryPopupWindow() {
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.popup_industry_issue, null);
		industry_issue_gridView = (GridView) popupWindow
				.findViewById(R.id.industry_issue_gridView);

		inAdapter = new Industry2Adapter(context,
				IndustryArray.getIndustryList(), true);
		industry_issue_gridView.setAdapter(inAdapter);

		industry_issue_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG, "点击了"
								+ inAdapter.list.get(position).getIuty_Name());
						// Recolours every TextView that the adapter keeps in ttList, the tapped
						// index white on the selected shape and the rest black, so ttList indices
						// must match grid positions.
						for (int i = 0; i < inAdapter.ttList.size(); i++) {
							if (position == i) {
								inAdapter.ttList.get(i).setTextColor(
										getResources().getColor(R.color.white));
								inAdapter.ttList.get(i).setBackgroundResource(
										R.drawable.shape_popup_bt_selected);
							} else {
								inAdapter.ttList.get(i).setTextColor(
										getResources().getColor(R.color.black));
								inAdapter.ttList.get(i).setBackgroundResource(
										R.drawable.industry_bg_selected2);
							}
						}
						// Stores the picked industry's id for sending, shows its name and closes
						// the popup.
						industry_id = inAdapter.list.get(position).getIuty_Id();
						Log.i(TAG,
								"--选择了industry:"
										+ inAdapter.list.get(position).getIuty_Name()
										+ "--industry_id:" + industry_id);
						issue_person_card_industry.setText(inAdapter.list.get(
								position).getIuty_Name());
						industryPopup.dismiss();
					}
				});

		industryPopup = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		industryPopup.setFocusable(true);
		// A background drawable combined with setFocusable lets the PopupWindow close on an
		// outside touch or on back.
		industryPopup.setBackgroundDrawable(new BitmapDrawable());

		mScreenWidth = Util.getScreenWidth(this);
		mScreenHeight = Util.getScreenHeight(this);
		// The width is reset to the screen width even though the popup was created MATCH_PARENT.
		industryPopup.setWidth(mScreenWidth);
		industryPopup.setHeight(LayoutParams.WRAP_CONTENT);
	}

	// 点击哪个item选中变色
	private AdapterView.OnItemClickListener provinceItemClickListener = new AdapterView.OnItemClickListener() {
		// Tapping a province stores its name and code, highlights the row through
		// setSelectedPosition and clears the city, because any earlier city belongs to the
		// previous province.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String province = provincePopup.myAdapter.list.get(position)
					.getProvince();
			pro_id = provincePopup.myAdapter.list.get(position)
					.getProvince_code();
			Log.i(TAG, "--点击的省份 ： " + province + "--省份Id：" + pro_id);
			issue_person_card_province.setText(province);
			city_id = null;
			issue_person_card__city.setText("请选择城市");
			int location = position;
			provincePopup.myAdapter.setSelectedPosition(position);
			provincePopup.myAdapter.notifyDataSetInvalidated();
			// Reloads the area JSON and takes the cities at the tapped position, so the popup's
			// order must match the JSON order; if parsing throws, cities keeps its previous value.
			try {
				cities = GetProvinceData.getCityList(GetProvinceData.getData(GetProvinceData.getJsonObject(
								area_url, context)), location);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new CityPopup replaces any earlier one on each province pick, which is also what
			// enables the city arrow.
			cityPopup = new CityPopup(context, cities, cityItemClickListener);
			provincePopup.dismiss();
		}
	};

	/**
	 * Tapping a city shows its name, stores its code as city_id and closes the popup.
	 */
	private AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String city = cityPopup.list.get(position).getCity();
			issue_person_card__city.setText(city);
			city_id = cityPopup.list.get(position).getCity_code();
			cityPopup.dismiss();
		}
	};

	/**
	 * Returns true when str is non-null and non-empty; send treats true as a title being present.
	 */
	private boolean isNull(String str) {
		if (str != null && !str.equals("") && str.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the QR popup on the first call and only dismisses it on later calls; the caller shows
	 * it afterwards.
	 */
	private void getHeadPopup() {
		if (qrCodePopup != null) {
			qrCodePopup.dismiss();
		} else {
			getQrCodePopup();
		}
	}

	/**
	 * Inflates the picker layout and makes this activity the listener of its three buttons and of
	 * the surrounding layout, whose id is change_head_dimiss.
	 */
	public void getQrCodePopup() {
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.popup_change_headimg, null);
		take_photos_bt = (Button) popupWindow.findViewById(R.id.take_photos_bt);
		getpic_from_sd = (Button) popupWindow.findViewById(R.id.getpic_from_sd);
		change_head_cancle_bt = (Button) popupWindow
				.findViewById(R.id.change_head_cancle_bt);
		change_code_dimiss = (LinearLayout) popupWindow
				.findViewById(R.id.change_head_dimiss);

		take_photos_bt.setOnClickListener(this);
		getpic_from_sd.setOnClickListener(this);
		change_head_cancle_bt.setOnClickListener(this);
		change_code_dimiss.setOnClickListener(this);

		// Created at full size, then resized to the screen width and content height.
		qrCodePopup = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		qrCodePopup.setFocusable(true);
		qrCodePopup.setBackgroundDrawable(new BitmapDrawable());
		mScreenWidth = Util.getScreenWidth(this);
		mScreenHeight = Util.getScreenHeight(this);
		qrCodePopup.setWidth(mScreenWidth);
		qrCodePopup.setHeight(LayoutParams.WRAP_CONTENT);
	}

	// 拍照
	private void takePhotos() {
		// The camera writes the full image to tempFile; when external storage is not mounted only
		// a toast appears and no camera is launched.
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			Uri uri = Uri.fromFile(tempFile);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			startActivityForResult(intentFromCapture, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}
	}

	// 从相册中选择
	private void getFromCd() {
		// Asks any image picker for a single image, whose Uri comes back in the result Intent's
		// data.
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
		intentFromGallery.setType("image/*"); // 设置文件类型
		startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * Camera and gallery results both go through crop, and only the crop result sets myBitmap.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery branch does not check resultCode; a cancelled pick usually returns a null
		// Intent and is skipped.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				Log.e("图片路径？？", "" + data.getData());
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// The crop activity returns the bitmap in the "data" extra because crop asks for
			// return-data.
			if (data != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				try {
					// The bitmap is saved under PHOTO_NAME, looked up as PHOTO_FILE_NAME and
					// reloaded from disk; any failure returns before the preview, leaving myBitmap
					// at its earlier value.
					ImageStoreUtil.saveMyBitmap(context, bitmap, PHOTO_NAME);
					if (ImageStoreUtil.isImageExits(PHOTO_FILE_NAME)) {
						qrCodePath = ImageStoreUtil
								.getImagePathFromSDC(PHOTO_FILE_NAME);
						Log.i(TAG, "文件路径：" + qrCodePath);
						myBitmap = ImageStoreUtil.getDiskBitmap(qrCodePath);
					} else {
						LogUtils.showCenterToast(context, "二维码获取失败，请重新选取！");
						return;
					}
				} catch (IOException e) {
					Log.e(TAG, "图片转储失败,IOException:" + e);
					LogUtils.showCenterToast(context, "二维码获取失败，请重新选取！");
					return;
				}
				personal_card_add_qrcode.setImageBitmap(myBitmap);
				try {
					// After the preview the camera's temporary file is removed; for a gallery pick
					// tempFile is null or refers to an earlier photo.
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				LogUtils.showCenterToast(context, "二维码获取失败，请重新选取！");
			}
		}
	}

	// 通过Uri裁剪图片
	private void crop(Uri uri) {
		// Requests a 1:1 crop with a 300 by 300 output, returned inline in the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 上传二维码
	private void upLoadQRCode(Bitmap bitmap, final String path) {
		// 三个必传 的header参数appid，ts，sign 及一个 每个接口都需传入的参数设备号DeviceId
		final String ts = System.currentTimeMillis() + "";// 用 多少毫秒数
		// Header values for the upload: appId, a millisecond timestamp, a sign derived from both,
		// and the device key from SystemMsgUtil.
		final String appId = "YOUR_APP_ID";
		final String appKey = "YOUR_APP_KEY";
		// 用MD5将 appid 和 appkey 及时间戳组合进行加密
		final String sign = MD5Utils.toMd5(appId + "_" + appKey + "-" + ts);
		final String DeviceId = SystemMsgUtil.getSingleKey(context);

		final String[] headerName = { "AppId", "ts", "sign", "DeviceId" };
		final String[] headerValue = { appId, ts, sign, DeviceId };

		new AsyncTask<Bitmap, Void, String>() {
			// This task shows its own ProgressDialog while it runs, in addition to the one opened
			// by startProgressDialog.
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(context);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在和服务器通信中……");
				progressDialog.show();
			}

			@Override
			protected String doInBackground(Bitmap... params) {
				try {
					// 将Bitmap保存成文件
					File dirFile = new File("/mnt/sdcard/android/cache");
					// The bitmap is first written to photo.png in a fixed cache folder because
					// FileBody uploads a file; PNG is lossless, so the quality of 100 has no
					// effect.
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					File file = new File(dirFile, "photo.png");
					// The cache file is deleted only after a 200 response.
					FileOutputStream out = new FileOutputStream(file);
					// The request is sent only when compress succeeds; otherwise the method
					// returns null.
					boolean b = params[0].compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					if (b) {
						System.out.println("保存图片成功");
						// 创建网络访问对象
						HttpClient client = new DefaultHttpClient();
						// The multipart body carries the acc and ext fields and the image file as
						// img.
						HttpPost httpPost = new HttpPost(path);
						MultipartEntity entity = new MultipartEntity();
						// 设置请求参数
						String miUserName = "GuKDdJVZXBpjrX3JmumCDkgIzjlGcEfpy9ty+Gpwt5fNDopuM1KqNMTmMy0eflplRoJFj8A0tw4e66ib+wfPB7YXxSk836s+yk7MvrmF289u5o2nBzb+roEGZhEjlmCGheXgC4EBWcHqR2Sp+lVzQLE/yELJE9uXG1YKQuYqvpY=";
						entity.addPart("acc", new StringBody(miUserName));
						entity.addPart("ext", new StringBody("png"));
						entity.addPart("img", new FileBody(file));
						// 设置请求头
						for (int i = 0; i < headerName.length; i++) {
							// headerName and headerValue are paired by index, so both arrays must
							// keep the same order.
							httpPost.setHeader(headerName[i], headerValue[i]);
						}
						httpPost.setEntity(entity);
						HttpResponse response = client.execute(httpPost);
						// 获取响应码
						int responseCode = response.getStatusLine()
								.getStatusCode();
						// Only a 200 response has its body read and returned as trimmed UTF-8
						// text; any other status or an exception returns null.
						if (responseCode == 200) {
							InputStream in = response.getEntity().getContent();
							byte[] buffer = new byte[1024];
							int len = 0;
							ByteArrayOutputStream body = new ByteArrayOutputStream();
							while ((len = in.read(buffer)) != -1) {
								body.write(buffer, 0, len);
							}
							System.out.println("stringBuffer = "
									+ body.toString("utf-8").trim());
							file.delete();
							return body.toString("utf-8").trim();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						Log.i(TAG, "上传二维码返回对象" + jsonObject);
						if (jsonObject != null && jsonObject.length() > 0) {
							String code = jsonObject.getString("Code");
							String imagePath = jsonObject.getString("Data");
							Log.i(TAG, "返回的二维码地址：" + imagePath);
							Message msg = new Message();
							if (code != null && code.equals("0")) {
								if (imagePath != null
										&& !imagePath.equals("")) {
									qrCodeUrl = imagePath;
									LogUtils.showCenterToast(context,
											jsonObject.getString("Message"));
									msg.arg1 = UPDATA_IMG_SUCCESS;
									handler.sendMessage(msg);
								} else {
									handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "二维码图片上传失败，请稍后再试！").sendToTarget();
								}
							} else {
								msg.arg1 = UPDATA_IMG_FAILED;
								msg.obj = jsonObject.getString("Message");
								handler.sendMessage(msg);
							}
						} else {
							handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "二维码图片上传失败，请稍后再试！").sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "二维码图片上传失败，请稍后再试！").sendToTarget();
					}
				} else {
					handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "上传失败").sendToTarget();
				}
			}
		}.execute(bitmap);
	}

	/**
	 * Appends the query to ServicePort.UP_LOAD_QR_CODE: userId 42 gives that base followed by
	 * "userId=42&type=1".
	 */
	private String getUpLoadCodeUrl(String userId) {
		String url = ServicePort.UP_LOAD_QR_CODE + "userId=" + userId
				+ "&type=1";
		Log.i(TAG, "上传二维码地址：" + url);
		return url;
	}

	// 上传 二维码信息
	private JSONObject upDataQRCodeMsg(String userId, String wx, String title,
			String description, String codeUrl, String proId, String cityId,
			String industryID, String type) throws IOException, JSONException {
		// Builds the card JSON, with String.valueOf turning a null argument into "null" and
		// location and industry nested as objects with one Id.
		JSONObject body = new JSONObject();
		body.put("UserId", String.valueOf(userId));
		body.put("Name", String.valueOf(title));
		body.put("Description", String.valueOf(description));
		body.put("WeixinNum", String.valueOf(wx));
		body.put("QRCodeImageUrl", String.valueOf(codeUrl));
		body.put("Province", new JSONObject().put("Id", String.valueOf(proId)));
		body.put("City", new JSONObject().put("Id", String.valueOf(cityId)));
		body.put("Industry", new JSONObject().put("Id", String.valueOf(industryID)));
		body.put("Type", String.valueOf(type));
		String json = body.toString();
		Log.i(TAG, "--post 参数json：" + json);
		// ConnectUtils makes a blocking request, so this method runs only from beginUpData's
		// worker thread; a reply that is not JSON throws JSONException to that caller.
		String responce = ConnectUtils.getResponceString(context,
				ServicePort.UPDATE_QR_CODE, "POST", json);
		return new JSONObject(responce);
	}

	/**
	 * UI-thread handler that chains the two-step publish: image success starts beginUpData, while
	 * each failure toasts msg.obj and closes both dialogs; UPDATA_SUCCESS also finishes the
	 * activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == UPDATA_IMG_SUCCESS) {
				beginUpData();// 上传二维码图片成功时上传其他信息
			} else if (msg.arg1 == UPDATA_IMG_FAILED) {
				String errMsg = (String) msg.obj;
				LogUtils.showCenterToast(context, errMsg);
				dismissDialog(myDialog);
				stopProgressDialog();
			} else if (msg.arg1 == UPDATA_SUCCESS) {
				String message = (String) msg.obj;
				LogUtils.showCenterToast(context, message);
				dismissDialog(myDialog);
				stopProgressDialog();
				finish();
			} else if (msg.arg1 == UPDATA_FAILED) {
				String message = (String) msg.obj;
				LogUtils.showCenterToast(context, message);
				dismissDialog(myDialog);
				stopProgressDialog();
			}
		}
	};

	// 开启线程请求数据
	private void beginUpData() {
		// Worker thread because upDataQRCodeMsg blocks on the network; results return to the UI
		// through handler.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = upDataQRCodeMsg(DatasUtil
							.getUserInfo(context, "Id"), wx, title,
							introduction, qrCodeUrl, pro_id, city_id,
							industry_id, "1");
					// Code "0" sends UPDATA_SUCCESS and any other code sends UPDATA_FAILED, each
					// carrying the server Message; IO or JSON errors send a fixed failure text
					// instead.
					if (jsonObject != null && !jsonObject.equals("") && jsonObject.length() > 0) {
						String data = jsonObject.getString("Data");
						String message = jsonObject.getString("Message");
						String code = jsonObject.getString("Code");
						Message msg = new Message();
						if (code.equals("0")) {
							Log.i(TAG, "--post 返回结果：data：" + data + "--msg:"
									+ msg + "--code :" + code);
							msg.arg1 = UPDATA_SUCCESS;
							msg.obj = message;
							handler.sendMessage(msg);
						} else {
							msg.arg1 = UPDATA_FAILED;
							msg.obj = message;
							handler.sendMessage(msg);
							Log.i(TAG, "--post 返回结果：data：" + data + "--msg:"
									+ msg + "--code :" + code);
						}
					}
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					handler.obtainMessage(0, UPDATA_FAILED, 0, "发布失败，请稍后再试！").sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Static and null-tolerant, so it can be called on myDialog before any confirmation dialog
	 * exists.
	 */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
			Log.i("Fens", "正在调用dismissDialog方法来关闭dialog");
		}
	}

	/**
	 * The progress dialog is created lazily and reused until stopProgressDialog clears it; the
	 * confirmation dialog is closed before it is shown.
	 */
	private void startProgressDialog() {
		Log.i("Fens", "----启动进程----");
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.creatDialog(context);
			progressDialog.setMessage("正在处理，请稍后....");
		}
		dismissDialog(myDialog);
		progressDialog.show();
	}

	/**
	 * Clears the reference so the next start creates a new progress dialog.
	 */
	private void stopProgressDialog() {
		Log.i("Fens", "----停止进程----");
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		dismissDialog(myDialog);
	}

	/**
	 * Applies a saved card on the UI thread: the image, the text fields and the ids it finds.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == HAD_EXTEND_INFO) {
				QrCode erCode = (QrCode) msg.obj;
				String code_url = erCode.getQrCodeUrl();
				wx = erCode.getWx();
				title = erCode.getTitle_name();
				introduction = erCode.getDescription();
				// getExtendInfo fills province, city and industry only from a non-empty JSON object;
				// otherwise they stay empty and their null names and ids are skipped below.
				String province = erCode.getProvince().getProvince();
				String provinceId = erCode.getProvince().getProvince_code();
				String city = erCode.getCity().getCity();
				String cityId = erCode.getCity().getCity_code();
				String industry = erCode.getIndustry().getIuty_Name();
				String industryId = erCode.getIndustry().getIuty_Id();

				// A timestamp query is added so ImageLoader fetches a fresh image, while qrCodeUrl
				// keeps the URL without it.
				if (code_url != null && !code_url.equals("")) {
					String url = code_url + "?temp="
							+ System.currentTimeMillis();
					ImageLoader.getInstance().displayImage(url,
							personal_card_add_qrcode);
					qrCodeUrl = code_url;
					Log.i(TAG, "--qrCodeUrl： " + qrCodeUrl);
				}
				if (wx != null && !wx.equals("")) {
					personal_card_wx.setText(wx);
				}
				// Title and description are skipped when they equal "string"; location and
				// industry names are skipped when they are the server's unknown labels.
				if (title != null && !title.equals("")&&!title.equals("string")) {
					personal_card_title.setText(title);
				}
				if (introduction != null && !introduction.equals("")&&!introduction.equals("string")) {
					personal_card_description.setText(introduction);
				}
				if (province != null && !province.equals("") && !province.equals("未知地址")) {
					issue_person_card_province.setText(province);
				}
				if (city != null && !city.equals("") && !city.equals("未知地址")) {
					issue_person_card__city.setText(city);
				}
				if (industry != null && !industry.equals("") && !industry.equals("未知行业")) {
					issue_person_card_industry.setText(industry);
				}
				// The ids are copied whenever they are non-empty, even if their names were skipped
				// as unknown labels.
				if (provinceId != null && !provinceId.equals("")
						&& provinceId.length() > 0) {
					pro_id = provinceId;
				}
				if (cityId != null && !cityId.equals("") && cityId.length() > 0) {
					city_id = cityId;
				}
				if (industryId != null && !industryId.equals("")
						&& industryId.length() > 0) {
					industry_id = industryId;
				}
			}
		}
	};

	/**
	 * Fetches the saved card; a network failure is only logged, and the form then stays empty.
	 */
	private void getExtendInfo(String userId) {
		String url = ServicePort.GET_EXTEND_INFO + userId;
		ApiClientUtil api = new ApiClientUtil();
		api.Get(context, url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(TAG, "请求网络访问失败，错误码：" + errorNo + ",错误信息：" + strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.i(TAG, "--返回请求结果：" + resp);
				JSONObject object;
				try {
					object = new JSONObject(resp);
					// Follows Code "0", then Data, then Items, and uses only items whose Type is
					// "1"; each such item posts its own message, so with several items the last
					// one fills the form.
					if (object != null && object.length() > 0) {
						String code = object.getString("Code");
						String message = object.getString("Message");
						if (code.equals("0")) {
							Log.i(TAG, "--code-" + code);
							JSONObject data = object.getJSONObject("Data");
							if (data != null && data.length() > 0) {
								JSONArray Items = data.getJSONArray("Items");
								String page = data.getString("Page");
								String count = data.getString("Count");
								String totalCount = data.getString("TotalCount");
								Log.i(TAG, "--返回数据data: page is " + page + "--count is "
										+ count + "--total count is "
										+ totalCount);

								if (Items != null && Items.length() > 0) {
									for (int i = 0; i < Items.length(); i++) {
										JSONObject info = Items.getJSONObject(i);
										if (info != null && info.length() > 0) {
											Log.i(TAG, "--info 不为空--infolist size is :" + info.length());
											String type = info.getString("Type");
											if (type.equals("1")) {//加入个人信息
												QrCode erCode = new QrCode();

												String userId = info.getString("UserId");
												String id = info.getString("Id");
												String nickName = info.getString("NickName");
												String headUrl = info.getString("HeadImageUrl");
												
												String code_url = info.getString("QRCodeImageUrl");
												String wx = info.getString("WeixinNum");
												String title = info.getString("Name");
												String describle = info.getString("Description");

												erCode.setUserId(userId);
												erCode.setQrCodeUrl(code_url);
												erCode.setTitle_name(title);
												erCode.setWx(wx);
												erCode.setDescription(describle);
												erCode.setType(type);
												erCode.setId(id);
												erCode.setNickName(nickName);
												erCode.setHeadImgUrl(headUrl);
												// Empty Province, City and Industry defaults let
												// mhandler call their getters when the server's
												// objects are empty.
												erCode.setProvince(new Province());
												erCode.setCity(new City());
												erCode.setIndustry(new Industry());

												// getJSONObject throws when the key is missing or is
												// not an object, which ends the whole loop in the
												// catch block.
												JSONObject province_obj = info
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
												JSONObject city_obj = info
														.getJSONObject("City");
												if (city_obj != null
														&& !city_obj.equals("")
														&& city_obj.length() > 0) {
													City city = new City();
													city.setCity(city_obj
															.getString("Name"));
													city.setCity_code(city_obj
															.getString("Id"));
													erCode.setCity(city);
												}
												JSONObject industry_obj = info
														.getJSONObject("Industry");
												if (industry_obj != null
														&& !industry_obj
																.equals("")
														&& industry_obj.length() > 0) {
													Industry industry = new Industry();
													industry.setIuty_Name(industry_obj
															.getString("Name"));
													industry.setIuty_Id(industry_obj
															.getString("Id"));
													erCode.setIndustry(industry);
												}
												Message msg = new Message();
												msg.arg1 = HAD_EXTEND_INFO;
												msg.obj = erCode;
												mhandler.sendMessage(msg);
											}
										}
									}
								}
							}
						} else {
							Log.i(TAG, "--暂无数据，code：" + code + "--message: " + message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Deletes the saved crop only when one was saved in this session, as shown by a non-empty
	 * qrCodePath.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 删除保存的二维码图片
		if (!qrCodePath.equals("")) {
			ImageStoreUtil.deleteFileContans(PHOTO_NAME);
		}
	}
	
}
