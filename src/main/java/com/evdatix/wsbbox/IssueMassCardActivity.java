/*
 * Lets the user publish a group card: a QR-code image plus a WeChat id, title, description,
 * province, city and industry, sent to the server as a record of type "2". On create it wires up
 * the form, parses the bundled area file on a worker thread, and fetches any existing type-2
 * record so that mhandler can prefill the form and reuse its image URL. A new QR image comes from
 * the camera or the gallery, goes through the system crop activity, is saved to storage and is
 * held in myBitmap. Publishing validates the fields and asks for confirmation, then uploads the
 * bitmap if a new one was picked. A success message on handler starts beginUpData, which posts the
 * JSON record and reports back through handler; the screen closes on success. Fields such as
 * qrCodeUrl, pro_id, city_id and industry_id carry state between these asynchronous steps.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class IssueMassCardActivity extends Activity  implements OnClickListener{

	/**
	 * PHOTO_NAME is the base name passed to ImageStoreUtil.saveMyBitmap and deleteFileContans.
	 * PHOTO_FILE_NAME adds ".png" and serves both as the camera output file name and as the name
	 * looked up after cropping.
	 */
	private static final String PHOTO_NAME = "massQrCode_img";
	private static final String PHOTO_FILE_NAME = "massQrCode_img"+".png";
	
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 拍照的照片存储位置 */
	private File tempFile ;
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAREMA = 1;
	/* 用来标识请求裁剪图片后的activity */
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Result codes carried in Message.arg1. handler and mhandler compare only arg1, so every value
	 * must stay distinct; obtainMessage(0, code, 0, text) also puts the code in arg1.
	 */
	private  int UPDATA_SUCCESS =  0;
	private  int UPDATA_FAILED = -1;
	private int HAD_EXTEND_INFO = 3;
	private int UPDATA_IMG_SUCCESS = 5;
	private int UPDATA_IMG_FAILED = -5;
	
	private ImageButton include_title_lb;
	private TextView include_title;
	private ImageView mass_card_add_qrcode;
	
	/**
	 * Set after a crop succeeds to the path ImageStoreUtil reports for the saved image; myBitmap
	 * is then reloaded from this path.
	 */
	private String qrCodePath = "";
	private Bitmap myBitmap;
	
	/**
	 * Built lazily by getQrCodePopup on the first tap of the QR image and reused afterwards.
	 */
	private PopupWindow qrCodePopup;
	// 拍照
	private Button take_photos_bt;
	// 从sd卡里获取图片
	private Button getpic_from_sd;
	// 取消popupwindow
	private Button change_head_cancle_bt;
	private LinearLayout change_code_dimiss;
	/**
	 * Initialised to the activity itself, so the field is usable from construction on; used for
	 * dialogs, toasts and asset reads.
	 */
	private Context context = this;
	
	private EditText mass_card_wx;
	private EditText mass_card_title;
	private EditText mass_card_description;
	
	private ImageView issue_mass_card_province_xial;
	private ImageView issue_mass_card__city_xial;
	private ImageView issue_mass_card_industry_xial;
	
	private RelativeLayout issue_mass_card_province_layout;
	private RelativeLayout issue_mass_card_city_layout;
	
	private TextView issue_mass_card_province;
	private TextView issue_mass_card__city;
	private TextView issue_mass_card_industry;
	
	private Button issue_mass_card_bt;
	private PopupWindow industryPopup;
	
	private TextView get_qrCode_help_tbt2;
	//行业
	private GridView industry_issue_gridView;
	private Industry2Adapter inAdapter ;
	
	/**
	 * Snapshot of the form taken when publish is pressed, or filled in by mhandler from an
	 * existing record; beginUpData reads these fields later from its own thread.
	 */
	private String wx;
	private String title;
	private String introduction;
	/**
	 * Server ids for the chosen location and industry; any that are still null or empty when
	 * publish is pressed are replaced with "0" before sending.
	 */
	private String pro_id;
	private String city_id;
	private String industry_id;
	
	/**
	 * Screen size is re-read each time a popup is built and used as that popup's width.
	 */
	private int mScreenHeight;
	// 手机的宽度
	private int mScreenWidth;
	@SuppressWarnings("unused")
	private int mPopupHeight, mPopupWindth;

	// 定义一个数据集合
	private List<City> cities;
	private List<Province> provinceList;
	// 省市区数据文件
	private String area_url = "area2.json";
	
	private ProvincePopup provincePopup;
	private CityPopup cityPopup;
	/**
	 * Created on demand by startProgressDialog and reset to null by stopProgressDialog, so the
	 * next publish creates a fresh dialog.
	 */
	private MyProgressDialog progressDialog = null;
	private String TAG = "massCard";
	/**
	 * URL of the uploaded QR image. It stays empty until the upload returns one or mhandler copies
	 * it from an existing record; publishing needs either this or a new myBitmap.
	 */
	private String  qrCodeUrl = "";
	private MyDialog myDialog;
	
	/**
	 * Looks up every form view and attaches the listeners, so it must run after setContentView.
	 * The help text uses a touch listener: it turns blue on press, red on release, and opens
	 * GetQrCodeHelp with extra qrcode_help = 1.
	 */
	private void view(){
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText("发布群名片");
		mass_card_add_qrcode = (ImageView) findViewById(R.id.mass_card_add_qrcode);
		get_qrCode_help_tbt2 = (TextView) findViewById(R.id.get_qrCode_help_tbt2);
		get_qrCode_help_tbt2.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下
					Log.e(TAG, "按下");
					get_qrCode_help_tbt2.setTextColor(getResources().getColor(R.color.blue_bg));
					break;
				case MotionEvent.ACTION_UP: // 抬起
					Log.e(TAG, "抬起");
					get_qrCode_help_tbt2.setTextColor(getResources().getColor(R.color.red));
					Intent intent = new Intent(context, GetQrCodeHelp.class);
					intent.putExtra("qrcode_help", 1);
					startActivity(intent);
					break;
				}
				// Returning false leaves the touch event unconsumed.
				return false;
		
			}
			
		});
		
		mass_card_wx = (EditText) findViewById(R.id.mass_card_wx);
		mass_card_title = (EditText) findViewById(R.id.mass_card_title);
		mass_card_description= (EditText) findViewById(R.id.mass_card_description);
		
		issue_mass_card_province_xial = (ImageView) findViewById(R.id.issue_mass_card_province_xial);
		issue_mass_card__city_xial = (ImageView) findViewById(R.id.issue_mass_card__city_xial);
		issue_mass_card_industry_xial = (ImageView) findViewById(R.id.issue_mass_card_industry_xial);
		
		issue_mass_card_province_layout = (RelativeLayout) findViewById(R.id.issue_mass_card_province_layout);
		issue_mass_card_city_layout = (RelativeLayout) findViewById(R.id.issue_mass_card_city_layout);
		
		issue_mass_card_province = (TextView) findViewById(R.id.issue_mass_card_province);
		issue_mass_card__city = (TextView) findViewById(R.id.issue_mass_card__city);
		issue_mass_card_industry = (TextView) findViewById(R.id.issue_mass_card_industry);
		
		issue_mass_card_bt = (Button) findViewById(R.id.issue_mass_card_bt);
		
		// The activity is the single click listener, and onClick dispatches on view id; the popup
		// buttons registered in getQrCodePopup go through the same switch.
		include_title_lb.setOnClickListener(this);
		mass_card_add_qrcode.setOnClickListener(this);
		issue_mass_card_bt.setOnClickListener(this);
		issue_mass_card_province_xial.setOnClickListener(this);
		issue_mass_card__city_xial.setOnClickListener(this);
		issue_mass_card_industry_xial.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// view() comes first because the later calls write into the views it looks up.
		// getExtendInfo2 uses the stored user id to prefill the form with any existing card.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_mass_card);
		view();
		getProvinceData();
		getExtendInfo2(DatasUtil.getUserInfo(context, "Id"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mass_card_add_qrcode:
			// getHeadPopup creates the popup on first use. On later taps it dismisses the existing
			// one, and showAsDropDown then shows it again.
			getHeadPopup();
			qrCodePopup.showAsDropDown(v);
			break;
		case R.id.issue_mass_card_province_xial:
			// Same pattern as the QR popup. On first use the province list is read synchronously
			// from the area file by getProvinces.
			if (null != provincePopup) {
				provincePopup.dismiss();
			} else {
				provincePopup = new ProvincePopup(context, getProvinces(), provinceItemClickListener);
			}
			provincePopup.showUpPop(issue_mass_card_province_layout);
			break;
		case R.id.issue_mass_card__city_xial:
			// cityPopup is only created by provinceItemClickListener, so until a province has been
			// chosen the user gets a prompt instead of a list.
			if (null != cityPopup) {
				cityPopup.showUpPop(issue_mass_card_city_layout);
			} else {
				LogUtils.showCenterToast(context, "请先选择省份！");
			}
			break;
			
		case R.id.issue_mass_card_industry_xial:
			if(industryPopup != null){
				industryPopup.dismiss();
			}else{
				setIndustryPopupWindow();
			}
			industryPopup.showAsDropDown(v);
			break;
			
		case R.id.issue_mass_card_bt:
			// Trimmed text is stored in fields because the background thread in beginUpData reads
			// them after this handler returns.
			wx = mass_card_wx.getText().toString().trim();
			title = mass_card_title.getText().toString().trim();
			introduction = mass_card_description.getText().toString().trim();
			Log.i(TAG, "--上传的数据：wx:"+wx+"--title:"+ title+"--introduction:"+introduction);
			Log.i(TAG, "--设置的proId:"+pro_id+"--cityId:"+city_id+"--industryID:"+industry_id);
			
			// An id the user never chose is sent as "0". For example, with no city picked, city_id
			// is null here and is posted as "0".
			if(null == pro_id||pro_id.equals("")||pro_id.length()<0||pro_id.length()==0){
				pro_id = "0";
			}
			if(null == city_id||city_id.equals("")||city_id.length()<0||city_id.length()==0){
				city_id = "0";
			}
			if(null == industry_id||industry_id.equals("")||industry_id.length()<0||industry_id.length()==0){
				industry_id = "0";
			}
				
			// Passes if there is a newly cropped bitmap or a URL from an earlier upload or a
			// prefilled record.
			if(myBitmap == null && qrCodeUrl.equals("")){
				LogUtils.showCenterToast(context, "请选择上传的二维码图片！");
			}else{
				// isNull returns true for a non-empty string, so this branch runs when a title was
				// entered.
				if(isNull(title)){
						// The literal text "null" is rejected as well as empty input; only values
						// that PhoneCheck.isWx accepts reach the confirmation dialog.
						if(wx!=null&&!wx.equals("null")&&!wx.equals("")&&wx.length()>0){
							if(PhoneCheck.isWx(wx)){
								myDialog = new MyDialog(context, "请确保信息无误，再点击确定发送", R.style.Mydialog, new MyDialogListener() {
									
									@Override
									public void onClick(View view) {
										switch (view.getId()) {
										case R.id.dialog_button1:{
											startProgressDialog();
											// With a new bitmap, the image is uploaded first and
											// its result drives the next step. Otherwise
											// UPDATA_IMG_SUCCESS is posted directly, so handler
											// goes straight to beginUpData with the existing
											// qrCodeUrl.
											if(myBitmap!=null){
												upLoadQRCode(myBitmap, getUpLoadCodeUrl(DatasUtil.getUserInfo(context, "Id")));
											}else{
												Message msg = new Message();
												msg.arg1 = UPDATA_IMG_SUCCESS;
												handler.sendMessage(msg);
											}
											break;
										}
										case R.id.dialog_button2:{
											dismissDialog(myDialog);
											break;
										}
										default:
											break;
										}		
									}
								});
								myDialog.show();
							}else{
								LogUtils.showCenterToast(context, "微信号格式不正确");
								mass_card_wx.requestFocus();
							}
						}else{
							LogUtils.showCenterToast(context, "群微信号不能为空！");
							mass_card_wx.requestFocus();
						}
				}else{
					LogUtils.showCenterToast(context, "标题不能为空！");
					mass_card_title.requestFocus();
				}
			}		
			break;
		case R.id.include_title_lb:
			finish();
			break;

		// 弹出拍照窗口里面的控件
		case R.id.change_head_dimiss:
			qrCodePopup.dismiss();
			break;
		case R.id.take_photos_bt:
			takePhotos();
			qrCodePopup.dismiss();
			break;
		case R.id.getpic_from_sd:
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
	 * Parses the area file on the calling (main) thread. On any exception the empty list created
	 * above is returned, so the popup simply shows nothing.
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
		Log.i(TAG, "--获取的provinceList ： "+list.toString());
		return list;

	}
	
	/**线程中执行***/
	private void getProvinceData() {	
		// Parses the same area file into provinceList on a separate thread, so onCreate does not
		// wait for it.
		new Thread() {
			@Override
			public void run() {
				try {
					provinceList = GetProvinceData.getProvincesList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url, context)));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(TAG, "--provincelist size is "+provinceList.size()+" --data:"+provinceList.toString());
			}
		}.start();
	}
	
	/**
	 * Builds the industry grid from IndustryArray. A tap restyles the chosen cell, records its id
	 * and name, and closes the popup.
	 */
	private void setIndustryPopupWindow(){
		View popupView = LayoutInflater.from(context).inflate(R.layout.popup_industry_issue, null);
		industry_issue_gridView = (GridView) popupView.findViewById(R.id.industry_issue_gridView);
	
		inAdapter = new Industry2Adapter(context, IndustryArray.getIndustryList(),true);
		
		industry_issue_gridView.setAdapter(inAdapter);
		
		industry_issue_gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Log.i(TAG, "点击了"+inAdapter.list.get(position).getIuty_Name());
				// Restyles every cell, not only the tapped one, so exactly one cell looks
				// selected. This relies on ttList holding the cell views in grid-position order.
				for(int i = 0;i < inAdapter.ttList.size();i++){
					if(position == i){
						inAdapter.ttList.get(i).setTextColor(getResources().getColor(R.color.white));
						inAdapter.ttList.get(i).setBackgroundResource(R.drawable.shape_popup_bt_selected);
					}else{
						inAdapter.ttList.get(i).setTextColor(getResources().getColor(R.color.black));
						inAdapter.ttList.get(i).setBackgroundResource(R.drawable.industry_bg_selected2);
					}
				}
				
				
				industry_id = inAdapter.list.get(position).getIuty_Id();
				Log.i(TAG, "--选择了industry:"+inAdapter.list.get(position).getIuty_Name() +"--industry_id:"+industry_id);
				issue_mass_card_industry.setText(inAdapter.list.get(position).getIuty_Name());
		
				
				industryPopup.dismiss();
			}
		});
		
		// Focusable together with a background drawable lets the popup take the back key and close
		// when the user touches outside it.
		industryPopup = new PopupWindow(popupView,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		industryPopup.setFocusable(true);
		
		industryPopup.setBackgroundDrawable(new BitmapDrawable());
		mScreenWidth = Util.getScreenWidth(IssueMassCardActivity.this);
		mScreenHeight = Util.getScreenHeight(IssueMassCardActivity.this);
		industryPopup.setWidth(mScreenWidth);
		industryPopup.setHeight(LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Returns true only for a non-null, non-empty string. Callers pass trimmed text, so "  "
	 * becomes "" and gives false.
	 */
	private boolean isNull(String str){
		if(str!=null&&!str.equals("")&&str.length()>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取群名片二维码
	 */
	private void getHeadPopup() {
		// Does not build a second popup when one exists; the caller shows the existing one again.
		if (qrCodePopup != null) {

			qrCodePopup.dismiss();

		} else {

			getQrCodePopup();
		}
	}

	/**
	 * 获取群名片二维码popupWindow
	 */
	@SuppressWarnings("deprecation")
	public void getQrCodePopup() {
		// Inflates the photo-source menu and routes its buttons and background layout through
		// onClick, where each choice dismisses the popup.
		View headPopup = LayoutInflater.from(context).inflate(R.layout.popup_change_headimg, null);
		
		take_photos_bt = (Button) headPopup.findViewById(R.id.take_photos_bt);
		getpic_from_sd = (Button) headPopup.findViewById(R.id.getpic_from_sd);
		change_head_cancle_bt = (Button) headPopup.findViewById(R.id.change_head_cancle_bt);
		change_code_dimiss = (LinearLayout) headPopup.findViewById(R.id.change_head_dimiss);

		take_photos_bt.setOnClickListener(this);
		getpic_from_sd.setOnClickListener(this);
		change_head_cancle_bt.setOnClickListener(this);
		change_code_dimiss.setOnClickListener(this);

		qrCodePopup = new PopupWindow(headPopup, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		qrCodePopup.setFocusable(true);

		qrCodePopup.setBackgroundDrawable(new BitmapDrawable());
		mScreenWidth = Util.getScreenWidth(this);
		mScreenHeight = Util.getScreenHeight(this);
		qrCodePopup.setWidth(mScreenWidth);
		// The height set here replaces the FILL_PARENT given to the constructor, so the popup
		// wraps its content at full screen width.
		qrCodePopup.setHeight(LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * 拍照获取图片
	 */
	private void takePhotos() {
		// The camera writes straight into tempFile through EXTRA_OUTPUT. tempFile is kept in a
		// field so onActivityResult can crop that file; without mounted storage, no request is
		// made.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断是否有SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
			Uri uri = Uri.fromFile(tempFile);
			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(context,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 从sd卡获取图片
	 */
	private void getFromCd() {
		// Opens any image picker; the chosen image's Uri comes back under PHOTO_REQUEST_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	
	/**
	 * Three steps end here. A gallery pick goes to crop whenever data is returned; a camera shot
	 * goes to crop only on RESULT_OK and is read from tempFile; a crop result is saved, reloaded
	 * and previewed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode ==PHOTO_REQUEST_GALLERY) {
	            if (data != null) {
					Uri uri = data.getData();
					Log.e("图片路径？？", data.getData() + "");				
					crop(uri);
				}
	        }else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
	    		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    			crop(Uri.fromFile(tempFile));	    		
	    		} else {
	    			Toast.makeText(context,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
	    		}
	    	} else if (requestCode == PHOTO_REQUEST_CUT) {
				if (data != null) {
					// The crop request sets return-data, so the cropped image arrives inline under
					// the "data" extra rather than as a file.
					final Bitmap photo = data.getParcelableExtra("data");		
					 try {
						 	ImageStoreUtil.saveMyBitmap(context, photo, PHOTO_NAME);
						 	if(ImageStoreUtil.isImageExits(PHOTO_FILE_NAME)){
						 		qrCodePath = ImageStoreUtil.getImagePathFromSDC(PHOTO_FILE_NAME);
						 		Log.i(TAG, "文件路径："+qrCodePath);
						 		myBitmap = ImageStoreUtil.getDiskBitmap(qrCodePath);
						 	}else{
						 		LogUtils.showCenterToast(context, "二维码获取失败，请重新选取！");
						 		// Returning here leaves the previous myBitmap and preview in
						 		// place.
						 		return;
						 	}
						} catch (IOException e) {
							Log.e(TAG, "图片转储失败,IOException:"+e);
							LogUtils.showCenterToast(context, "二维码获取失败，请重新选取！");
							return;
						}
					 
					mass_card_add_qrcode.setImageBitmap(myBitmap);
					 try {
						// The camera file is no longer needed once the cropped copy is saved. For
						// gallery picks tempFile may be null or left over from an earlier shot.
						if (tempFile != null && tempFile.exists()) {
				             tempFile.delete();//删除图片 
				         } 
				     } catch(Exception e) {  
				         e.printStackTrace();
				     }
				}else{
					LogUtils.showCenterToast(context, "二维码获取失败，请重新选取！");
				}
			}
	    
	}

	/**
	 * 剪切图片
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks for a square 300 x 300 crop returned inline. The result comes back to
		// onActivityResult under PHOTO_REQUEST_CUT.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); // 在开启的Intent中设置显示的View可以剪裁
		intent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * 上传二维码图片
	 * @param bitmap
	 * @param path
	 */
	private void upLoadQRCode(final Bitmap bitmap,final String path) { 
		final String[] headerName = {"AppId","ts","sign","DeviceId"};
		final String timeStamp = System.currentTimeMillis() + "";// 当前系统时间，精确到毫秒
		String sign = MD5Utils.toMd5("YOUR_APP_ID_YOUR_APP_SECRET-" + timeStamp);// 用自己的APPSECRET
		String DeviceID = SystemMsgUtil.getSingleKey(context);
		final String[] headerValue = {"YOUR_APP_ID",timeStamp,sign,DeviceID};
		final AsyncTask<Bitmap, Void, String> sendCodeTask = new AsyncTask<Bitmap , Void,String>(){
			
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
					    
						// The cache folder is created if it is missing; photo.png in it is
						// overwritten on every upload.
						File image = new File("/mnt/sdcard/android/cache");
						if(!image.exists()){
							image.mkdirs();
						}
				        File file = new File(image,"photo.png");
				        
				        FileOutputStream out = new FileOutputStream(file);
				        // If compression fails, no request is sent and null is returned, which
				        // onPostExecute reports as a failure.
				        boolean saved = params[0].compress(CompressFormat.PNG, 100, out);
				        out.close();
				        if (saved) {
				        	System.out.println("保存图片成功");
				        	
				        	HttpClient httpClient = new DefaultHttpClient();
					        // 服务器上传图片路径
					        HttpPost httpPost = new HttpPost(path);
					       
					        MultipartEntity multiEntity = new MultipartEntity(); 
					        String miUserName = "GuKDdJVZXBpjrX3JmumCDkgIzjlGcEfpy9ty+Gpwt5fNDopuM1KqNMTmMy0eflplRoJFj8A0tw4e66ib+wfPB7YXxSk836s+yk7MvrmF289u5o2nBzb+roEGZhEjlmCGheXgC4EBWcHqR2Sp+lVzQLE/yELJE9uXG1YKQuYqvpY=";
					        multiEntity.addPart("acc", new StringBody(miUserName)); 
					        multiEntity.addPart("ext", new StringBody("png")); 
					        multiEntity.addPart("img", new FileBody(file)); 
					        
					        // headerName[i] is paired with headerValue[i], so both arrays must
					        // keep the same length and order.
					        for(int i = 0; i<headerName.length;i++){
								httpPost.setHeader(headerName[i],			//传header值
														headerValue[i]);	
							}
				        
					        httpPost.setEntity(multiEntity);
							
					        HttpResponse response=httpClient.execute(httpPost);
					        // Only a 200 reply returns a body; any other status falls through to
					        // null.
					        if ( response.getStatusLine().getStatusCode() == 200) {
					        	InputStream inputStream = response.getEntity().getContent();
					        	byte[] bytes = new byte[1024];
					        	ByteArrayOutputStream body = new ByteArrayOutputStream();
					        	int len = 0;
					        	// Copies the reply in 1024-byte chunks until read returns -1, then
					        	// decodes it as UTF-8.
					        	while ( (len = inputStream.read(bytes)) != -1) {
					        		body.write(bytes, 0, len);
								}
					        	System.out.println("stringBuffer = " + body.toString("utf-8").trim());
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
				// Code "0" with a non-empty Data value stores that URL in qrCodeUrl and posts
				// UPDATA_IMG_SUCCESS. Every other outcome posts UPDATA_IMG_FAILED with a String in
				// obj, because handler casts obj to String.
				progressDialog.dismiss();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						Log.i(TAG, "上传二维码返回对象"+jsonObject);
						if(jsonObject != null && jsonObject.length()>0){	
							String code = jsonObject.getString("Code");
							String imagePath = jsonObject.getString("Data");
							Log.i(TAG, "返回的二维码地址："+imagePath);
							Message msg = new Message();
							if(code != null && code.equals("0")){
								if(imagePath != null&&!imagePath.equals("")){
									qrCodeUrl = imagePath;
									LogUtils.showCenterToast(context, jsonObject.getString("Message"));
									msg.arg1 = UPDATA_IMG_SUCCESS;
									handler.sendMessage(msg);
								}else{
									// obtainMessage(what, arg1, arg2, obj) puts the failure code
									// in arg1, where handler looks; what is left at 0.
									handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "二维码图片上传失败，请稍后再试！").sendToTarget();
								}
							}else{
								msg.arg1 = UPDATA_IMG_FAILED;
								msg.obj = jsonObject.getString("Message");
								handler.sendMessage(msg);
							}
						}else{
							handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "二维码图片上传失败，请稍后再试！").sendToTarget();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "二维码图片上传失败，请稍后再试！").sendToTarget();
					}
				}else{
					handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "上传失败").sendToTarget();
				}
			}
		};
		
		sendCodeTask.execute(bitmap);
		
	}
	
	/**
	 * Appends the query directly to the base constant. For example, userId "42" yields
	 * UP_LOAD_QR_CODE + "userId=42&type=2".
	 */
	private String getUpLoadCodeUrl(String userId){
		String url = ServicePort.UP_LOAD_QR_CODE+"userId="+userId+
				"&type="+2;
		Log.i(TAG, "上传二维码地址："+url);
		return url;
	}
	
	/**
	 * post 传数据
	 * @param userId
	 * @param wx
	 * @param title
	 * @param description
	 * @param codeUrl
	 * @param proId
	 * @param cityId
	 * @param industryID
	 * @param type
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	private JSONObject upDataQRCodeMsg(String userId,String wx,String title,String description ,String codeUrl,String proId,String cityId,String industryID,String type) throws IOException, JSONException {
		// 用户输入的文字需转义后再拼入json
		String json = "{\"UserId\":" + "\"" + userId+"\""+
			    "," + "\"Name\":" + JSONObject.quote(title)+
			    ","+ "\"Description\":" + JSONObject.quote(description)+
			    "," +"\"WeixinNum\":" +JSONObject.quote(wx)+
			    "," +"\"QRCodeImageUrl\":" +"\""+codeUrl+"\""+
			    "," + "\"Province\":{\"Id\":" + "\"" + proId+"\"}"+
			    "," + "\"City\":{\"Id\":" + "\"" + cityId
				+ "\"}"+
				"," + "\"Industry\":{\"Id\":"+"\""+industryID+"\"}"+
			    "," + "\"Type\":" + "\"" +type+ "\"" +
				 "}";	
		// The JSON is assembled by hand. User text goes through JSONObject.quote, which adds the
		// quotes and escapes characters, so a title like a"b becomes "a\"b"; ids and the image URL
		// are wrapped in plain quotes. A reply that is not JSON throws JSONException to the
		// caller.
		Log.i(TAG, "--post 参数json："+json);
		String responce = ConnectUtils.getResponceString(context, ServicePort.UPDATE_QR_CODE, "POST", json);
		return new JSONObject(responce);
	}
	
	/**
	 * Posts the card record with type "2" on a worker thread, using the fields set when publish
	 * was pressed. Code "0" maps to UPDATA_SUCCESS and any other code to UPDATA_FAILED, both
	 * carrying the server Message. I/O or parse errors send UPDATA_FAILED with a fixed text.
	 */
	private void beginUpData(){
		new Thread(){
			@Override
			public void run() {
				try {
					JSONObject jsonObject = upDataQRCodeMsg(DatasUtil.getUserInfo(context, "Id"), wx, title, introduction, qrCodeUrl, pro_id, city_id, industry_id, "2");
					if(jsonObject != null&&!jsonObject.equals("")&&jsonObject.length()>0){
						String data = jsonObject.getString("Data");
						String message = jsonObject.getString("Message");
						String code = jsonObject.getString("Code");
						Message msg = new Message();
						if(code.equals("0")){
							Log.i(TAG, "--post 返回结果：data："+data+"--msg:"+msg+"--code :" +code);
							msg.arg1 = UPDATA_SUCCESS;
							msg.obj = message;
							handler.sendMessage(msg);
						}else{
							msg.arg1 = UPDATA_FAILED;
							msg.obj = message;
							handler.sendMessage(msg);
							Log.i(TAG, "--post 返回结果：data："+data+"--msg:"+msg+"--code :" +code);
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
	 * 获取群二维码信息
	 * @param userId
	 */
	private void getExtendInfo2(String userId){
		// Fetches the user's existing cards; a failure is only logged, and the form stays empty.
		// On success, each item in Data.Items with Type "2" is turned into a QrCode and posted to
		// mhandler as HAD_EXTEND_INFO.
		String url = ServicePort.UPDATE_QR_CODE+"?2"+"&userId="+userId;
		ApiClientUtil api = new ApiClientUtil();
		api.Get(context, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(TAG, "请求网络访问失败，错误码："+errorNo+",错误信息："+strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.i(TAG, "--返回请求结果："+resp);
				JSONObject object;
				try {
					object = new JSONObject(resp);
					if(object != null&&object.length()>0){
						String code = object.getString("Code");
						String message = object.getString("Message");
						if(code.equals("0")){
							Log.i(TAG, "--code-"+code);
							JSONObject data = object.getJSONObject("Data");
							if(data != null&&data.length()>0){
								JSONArray Items = data.getJSONArray("Items");
								Log.i(TAG, "--data 不为空--infolist size is :"+Items.length());
								if(Items != null&&Items.length()>0){
									String page = data.getString("Page");
									String count = data.getString("Count");
									String totalCount = data.getString("TotalCount");
									Log.i(TAG, "--返回数据data: page is "+page+"--count is "+count+"--total count is "+totalCount);
									for(int i = 0;i<Items.length();i++){
										JSONObject info = Items.getJSONObject(i);
										if(info != null&&info.length()>0){
											Log.i(TAG, "--info 不为空--infolist size is :"+info.length());
											String type = info.getString("Type");
											if(type.equals("2")){
												QrCode erCode = new QrCode();
												String userId = info.getString("UserId");
												String id = info.getString("Id");
												String nickName = info.getString("NickName");
												String headUrl = info.getString("HeadImageUrl");
												String code_url = info.getString("QRCodeImageUrl");
												String wx = info.getString("WeixinNum");
												String title = info.getString("Name");
												String describle = info.getString("Description");
												Log.i(TAG, "--info 不为空--userId is :"+userId);
				
												erCode.setUserId(userId);
												erCode.setQrCodeUrl(code_url);
												erCode.setTitle_name(title);
												erCode.setWx(wx);
												erCode.setDescription(describle);
												erCode.setType(type);
												erCode.setId(id);
												erCode.setNickName(nickName);
												erCode.setHeadImgUrl(headUrl);
												// Empty placeholders ensure mhandler's getters find
												// objects. If the Province, City or Industry key is
												// absent altogether, getJSONObject throws and the
												// catch ends the whole walk.
												erCode.setProvince(new Province());
												erCode.setCity(new City());
												erCode.setIndustry(new Industry());
												JSONObject province_obj = info.getJSONObject("Province");
												if(province_obj != null&&!province_obj.equals("")&&province_obj.length()>0){
													Province province = new Province();
													province.setProvince(province_obj.getString("Name"));
													province.setProvince_code(province_obj.getString("Id"));
													erCode.setProvince(province);
												}
												JSONObject city_obj = info.getJSONObject("City");
												if(city_obj != null&&!city_obj.equals("")&&city_obj.length()>0){
													City city = new City();
													city.setCity(city_obj.getString("Name"));
													city.setCity_code(city_obj.getString("Id"));
													erCode.setCity(city);
												}
												JSONObject industry_obj = info.getJSONObject("Industry");
												if(industry_obj != null&&!industry_obj.equals("")&&industry_obj.length()>0){
													Industry industry = new Industry();
													industry.setIuty_Name(industry_obj.getString("Name"));
													industry.setIuty_Id(industry_obj.getString("Id"));
													erCode.setIndustry(industry);
												}
						
												Message msg = new Message();
												msg.arg1 = HAD_EXTEND_INFO;
												msg.obj = erCode;
												// One message is sent per matching item, and each
												// overwrites the form, so the last type-2 item is
												// the one left on screen.
												mhandler.sendMessage(msg);
												
											}
										}	
									}	
								}			
							}
						}else{
							Log.i(TAG, "--暂无数据，code："+code+"--message: "+message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}	
		});
	}
	
	/**
	 * 关闭dialog
	 */
	public static void dismissDialog(Dialog dialog) {
		// Accepts null, so callers can close myDialog before it was ever created.
		if (dialog != null) {
			dialog.dismiss();
			Log.i("Fens", "正在调用dismissDialog方法来关闭dialog");
		}
	}
	/**
	 * Reuses an existing progress dialog and closes the confirmation dialog before showing it.
	 */
	@SuppressWarnings("deprecation")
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
	 * 停止
	 */
	private void stopProgressDialog() {
		// Resetting to null makes the next startProgressDialog build a new dialog.
		Log.i("Fens", "----停止进程----");
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		dismissDialog(myDialog);
	}
	
	
	
	
	/**
	 * Created on the main thread, so messages from the AsyncTask and the worker threads are
	 * handled on the UI thread. UPDATA_IMG_SUCCESS chains into beginUpData. Failures show the
	 * String in obj and close both dialogs; UPDATA_SUCCESS does the same and also finishes the
	 * activity.
	 */
	private  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.arg1 == UPDATA_IMG_SUCCESS){
					beginUpData();
			}else if(msg.arg1 == UPDATA_IMG_FAILED){
				String errMsg = (String) msg.obj;
				LogUtils.showCenterToast(context, errMsg);
				dismissDialog(myDialog);
				stopProgressDialog();
			}else if(msg.arg1 == UPDATA_SUCCESS){
				String message = (String) msg.obj;
				LogUtils.showCenterToast(context, message);
				dismissDialog(myDialog);
				stopProgressDialog();
				finish();
			}else if(msg.arg1 == UPDATA_FAILED){
				String message = (String) msg.obj;
				LogUtils.showCenterToast(context, message);
				dismissDialog(myDialog);
				stopProgressDialog();
			}
		}	
	}; 
	/**
	 * Prefills the form from an existing record. Values that are empty, "string", "未知地址" or "未知行业"
	 * are not shown. Copying the URL into qrCodeUrl lets publish go ahead without picking a new
	 * image.
	 */
	private  Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.arg1 == HAD_EXTEND_INFO){
				QrCode erCode = (QrCode) msg.obj;
				String code_url = erCode.getQrCodeUrl();
				wx = erCode.getWx();
				 title = erCode.getTitle_name();
				 introduction = erCode.getDescription();
				 String province = erCode.getProvince().getProvince();
				 String city = erCode.getCity().getCity();
				 String industry = erCode.getIndustry().getIuty_Name();
				 String provinceId = erCode.getProvince().getProvince_code();
				 String cityId = erCode.getCity().getCity_code();
				 String industryId = erCode.getIndustry().getIuty_Id();
				
				if(code_url != null&&!code_url.equals("")){
					Log.i(TAG, "--头像加载的url： "+code_url);
					// The changing query parameter makes each URL distinct, so the image loader
					// fetches the image again instead of reusing a copy cached under the old URL.
					String url = code_url+"?temp="+System.currentTimeMillis();
					ImageLoader.getInstance().displayImage(url, mass_card_add_qrcode);
					qrCodeUrl = code_url;
				}
				
				if(wx != null&&!wx.equals("")){
					mass_card_wx.setText(wx);
				}
				
				if(title != null&&!title.equals("")&&!title.equals("string")){
					mass_card_title.setText(title);
				}
				
				if(introduction != null&&!introduction.equals("")&&!introduction.equals("string")){
					mass_card_description.setText(introduction);
				}
				
				if(province != null&&!province.equals("")&&!province.equals("未知地址")){
					issue_mass_card_province.setText(province);
				}
				
				if(city != null&&!city.equals("")&&!city.equals("未知地址")){
					issue_mass_card__city.setText(city);
				}
				
				if(industry != null&&!industry.equals("")&&!industry.equals("未知行业")){
					issue_mass_card_industry.setText(industry);
				}
				
				// Ids are copied only when non-empty, so a missing id keeps whatever the user
				// already chose.
				if(provinceId != null&&!provinceId.equals("")&&provinceId.length()>0){
					pro_id = provinceId;
				}
				
				if(cityId != null&&!cityId.equals("")&&cityId.length()>0){
					city_id = cityId;
				}
				
				if(industryId != null&&!industryId.equals("")&&industryId.length()>0){
					industry_id = industryId;
				}
				
			}
		}
		
	};

	/**
	 * 选择省份监听
	 */
	private OnItemClickListener provinceItemClickListener = new OnItemClickListener() {
		// The province's list position is passed as the index into getCityList, so the city lookup
		// depends on the popup listing provinces in the same order as the area file.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String province = provincePopup.myAdapter.list.get(position).getProvince();
			pro_id = provincePopup.myAdapter.list.get(position).getProvince_code();
			Log.i(TAG, "--点击的省份 ： "+province+"--省份Id："+pro_id);
			issue_mass_card_province.setText(province);
			// Clears the earlier city so a city from another province is not sent; a null city_id
			// is later posted as "0".
			city_id = null;
			issue_mass_card__city.setText("请选择城市");
			int location = position;
			provincePopup.myAdapter.setSelectedPosition(position);
			provincePopup.myAdapter.notifyDataSetInvalidated();
			try {
				cities = GetProvinceData.getCityList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url, context)), location);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new CityPopup is built for every province choice, replacing the one the city arrow
			// opens.
			cityPopup = new CityPopup(context, cities, cityItemClickListener);
			provincePopup.dismiss();
		}
	};

	/**
	 * 选择城市监听
	 */
	private OnItemClickListener cityItemClickListener = new OnItemClickListener() {
		// Stores the chosen city's code in city_id, which publish sends as the city id.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String city = cityPopup.list.get(position).getCity();
			issue_mass_card__city.setText(city);
			city_id = cityPopup.list.get(position).getCity_code();
			cityPopup.dismiss();
		}
	};

	
	/**
	 * Removes the saved crop files that ImageStoreUtil stored under PHOTO_NAME when the screen is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageStoreUtil.deleteFileContans(PHOTO_NAME);
	}

}
