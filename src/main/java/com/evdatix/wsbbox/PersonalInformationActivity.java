/*
 * Lets the signed-in user edit a profile (avatar, nickname, sex, industry, company, province and
 * city) and send it to the server. Choices not held in text fields are first written to a scratch
 * SharedPreferences file named CashInfo. On submit, each value is read from that cache, falling
 * back to the saved User preferences. Submitting passes through a confirm dialog, then an optional
 * multipart avatar upload on an AsyncTask, then a JSON POST on a worker thread. Each stage reports
 * to the UI-thread handler through Message.arg1 codes, and the handler starts the next stage; on
 * success the User preferences are overwritten, the cache is cleared and the screen closes.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.adapter.MyAdapter;
import com.evdatix.adapter.SubAdapter;
import com.evdatix.bean.City;
import com.evdatix.bean.Province;
import com.evdatix.connects.GetProvinceData;
import com.evdatix.connects.MyDialogListener;
import com.evdatix.connects.ServicePort;
import com.evdatix.utils.CommonUtils;
import com.evdatix.utils.ConnectUtils;
import com.evdatix.utils.DatasUtil;
import com.evdatix.utils.LogUtils;
import com.evdatix.utils.MD5Utils;
import com.evdatix.utils.PictureManageUtil;
import com.evdatix.utils.SystemMsgUtil;
import com.evdatix.utils.Util;
import com.evdatix.view.MyDialog;
import com.evdatix.view.MyListView;
import com.evdatix.view.MyProgressDialog;
import com.evdatix.view.RoundImageView2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for its own views and for the views of both popups, so onClick
 * dispatches purely on view id.
 */
public class PersonalInformationActivity extends Activity implements View.OnClickListener{
	private ImageButton personal_data_lb;
	private RoundImageView2 personal_info_header_img; //头像
	private RadioButton man_radiobutton,woman_radiobutton;	//点击选择性别
	private RadioGroup sex_radioGroup;
    private TextView industry_name ; //行业选择
    private RelativeLayout industry_choice_rbt; //行业选择按钮
    private EditText company_name;//公司名称
    private LinearLayout choose_location; //点击选择位置
    private TextView per_locational;//显示用户所在位置
    private TextView personal_data_complete;  //完成修改按钮
   
    private EditText nickname_edit; //用户昵称
    
    /**
     * Snapshot taken when the complete button is pressed; the worker thread sends the ids and the
     * success handler writes all of them to User preferences.
     */
    private String  new_nickName,new_sex,new_industry,new_industry_id,new_company,new_province,
    new_province_id,new_city,new_city_id;	// 定义新信息
    /**
     * Set only from the crop result; non-null means a new avatar must be uploaded before the
     * profile update runs.
     */
    private Bitmap myBitmap;//头像
    private SharedPreferences preferences;
    
    /**
     * Codes carried in Message.arg1 to the handler; the profile update stage uses 1, 2 and -1.
     */
    private int  CHANGE_SUCCESS = 1;
	private int CHANGE_FAILED = 2;
	private int INTENT_MAX = -1;
	
	//定义地区选择部分的变量
    	private PopupWindow popupWindow;
    	private MyListView listView;
    	private MyListView subListView;
    	
    	private List<City> cities;

    	private int mScreenWidth;
    	private int mScreenHeight;
    	private int mPopupWindth;
    	private int mPopupHeight;

    	/**
    	 * Name passed to GetProvinceData.getJsonObject; the province and city lists are parsed
    	 * again from it on every selection rather than kept.
    	 */
    	private String area_url = "area2.json";
    	private LinearLayout area_dimiss_bt;

    private MyProgressDialog progressDialog = null;
    private String TAG = "PersonalInfo";
	/**
	 * Same object as this; used wherever a Context is needed, including inside the anonymous
	 * listener and task classes.
	 */
	private Context context=PersonalInformationActivity.this;
	
	//设置二维码弹出
	private LinearLayout change_code_dimiss;
	private Button take_photos_bt,getpic_from_sd,change_head_cancle_bt;
	private PopupWindow qrCodePopup;
	/* 头像文件 */
    private static final String PHOTO_FILE_NAME = "header_img.png";
    /**
     * Camera output file; created in takePhotos, set again in onActivityResult and deleted after
     * the crop returns.
     */
    private File tempFile ;
    
    /* 请求识别码 */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3 ;
    
    private MyAdapter myAdapter;
	private SubAdapter subAdapter;
	private int UPDATA_IMG_SUCCESS = 5,UPDATA_IMG_FAILED=-5,//二维码图片返回
			UPDATA_SUCCESS = 0,UPDATA_FAILED = -1;//二维码路径返回
	private MyDialog myDialog;
	/**
	 * Current avatar address, taken from User preferences or from the upload reply; an empty value
	 * together with a null myBitmap blocks submission.
	 */
	private String qrCodeUrl = "";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		// initView must run first, since userDataShow writes into the views it binds and relies on
		// the sex listener already being attached.
		initView();//加载初始化
		userDataShow();//获取用户原本设置信息
	}	
	
	/**
	 * Binds views and wires clicks; the sex listener writes to the cache at once, so the choice
	 * survives until submit.
	 */
	private void initView(){
	    	personal_data_lb=(ImageButton) findViewById(R.id.personal_data_lb);
	    	personal_info_header_img = (RoundImageView2) findViewById(R.id.personal_info_header_img);
	    	industry_choice_rbt = (RelativeLayout) findViewById(R.id.industry_choice_rbt);
	    	personal_data_complete = (TextView) findViewById(R.id.personal_data_complete);
	    	industry_name = (TextView) findViewById(R.id.industry_name);//行业选择
	    	
	    	company_name = (EditText) findViewById(R.id.company_name);
	    	per_locational = (TextView) findViewById(R.id.per_locational);
	    	nickname_edit = (EditText) findViewById(R.id.nickname_edit);
	    	choose_location = (LinearLayout) findViewById(R.id.choose_location);//选择位置	   

	   	choose_location.setOnClickListener(this);
	    	personal_data_complete.setOnClickListener(this);
	    	industry_choice_rbt.setOnClickListener(this);
	    	personal_data_lb.setOnClickListener(this);
	    	personal_info_header_img.setOnClickListener(this);
	    	sex_radioGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
	    	man_radiobutton = (RadioButton) findViewById(R.id.man_radiobutton);
	    	woman_radiobutton = (RadioButton) findViewById(R.id.woman_radiobutton);
	    	//性别选择按钮
		sex_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				closeKeyBoard(group);//选择性别时关闭键盘
				// Sex is cached as 1 for man and 2 for woman; any other id leaves the cache
				// unchanged. setChecked in userDataShow also fires this listener, so the saved sex
				// is copied into the cache when the screen starts.
				if (checkedId == man_radiobutton.getId() ) {
					setInfoToCash("Sex","1");
					Log.i("PersonInfo", "性别信息已存入缓存中：Sex1");
				} else if(checkedId == woman_radiobutton.getId()){
					setInfoToCash("Sex","2");
					Log.i("PersonInfo", "性别信息已存入缓存中：Sex2");
				}
			}
		});
	  
	}
	
	@Override//各按钮点击事件触发
	public void onClick(View v) {
		// Besides the activity's own views, this handles ids from the area and avatar popups,
		// which only exist once those popups have been inflated.
		switch (v.getId()) {
		case R.id.personal_data_lb://隐藏当前页面
			finish();
			break;
		case R.id.personal_data_complete://完成提交
		{
			closeKeyBoard(v);
			//获取数据
			new_nickName = getCashName(true);//获取昵称
			new_sex = getInfoSet("Sex",true);
			new_industry = getInfoSet("Industry",false);	
			new_industry_id = getInfoSet("Industry_Id",true);
			new_company = getCashName(false);	
			new_province = getInfoSet("Province",false);
			new_province_id = getInfoSet("Province_Id",true);
			new_city = getInfoSet("City",false);
			new_city_id = getInfoSet("City_Id",true);
			
			Log.i("PersonInfo", "请求获取的nickname："+new_nickName+"-sex:"+new_sex+"--industry-"+
			new_industry+"-company:"+new_company
			+"--province:"+new_province+"-provinceId:"+new_province_id+"-city:"+new_city+"--cityID:"+new_city_id);

			// An avatar is required: either a freshly cropped bitmap or an existing address loaded
			// in userDataShow.
			if(myBitmap == null && qrCodeUrl.equals("")){	//没有设置头像
				LogUtils.showCenterToast(context, "请设置头像！");
			}else{//更改用户信息
				// isNull returns true when the nickname is acceptable and shows a toast otherwise,
				// so the confirm dialog only opens for a valid name.
				if(isNull(new_nickName)){
					myDialog = new MyDialog(context, "请确保信息无误，再点击确定发送", R.style.Mydialog,new MyDialogListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.dialog_button1:
								// On confirm, the progress dialog replaces the confirm dialog.
								// With a new bitmap the upload runs first; otherwise a synthetic
								// UPDATA_IMG_SUCCESS message goes straight through the handler to
								// the profile update.
								startProgressDialog();
								if(myBitmap != null){
									Log.i(TAG, "更新头像了！");
									// The 200 by 200 crop result is scaled to 160 by 160 before
									// upload.
									upLoadQRCode(PictureManageUtil.resizeBitmap(myBitmap, 160, 160),getUpLoadCodeUrl()); 
								}else{
									Log.i(TAG, "未更新头像了！");
									Message msg = new Message();
									msg.arg1 = UPDATA_IMG_SUCCESS;
									handler.sendMessage(msg);
								}
								break;
							case R.id.dialog_button2:
								myDialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
					myDialog.show();
				}
			}	
			break;
		}
		case R.id.personal_info_header_img://更换头像
			closeKeyBoard(v);
			// The first click builds the popup; later clicks only dismiss the existing one, and
			// showAsDropDown then shows that same instance again.
			getHeadPopup();
			qrCodePopup.showAsDropDown(v);
			break;
		case R.id.industry_choice_rbt	:
		{
			closeKeyBoard(v);
			Intent intent = new Intent(PersonalInformationActivity.this,IndustryChoiceActivity.class);
			startActivity(intent);
			break;
		}	
			   
		case R.id.choose_location: //选择用户所在地址
			closeKeyBoard(v);
		    	// Same build-once pattern as the avatar popup: the picker and its adapters are
		    	// created on the first click and reused afterwards.
		    	getPopupInstance();
		    	popupWindow.showAsDropDown(v);	
			break;
		// These ids belong to the popup layouts. Picking a photo source closes the popup before
		// the camera or gallery result comes back.
		case R.id.area_dimiss_bt:
			popupWindow.dismiss();
			break;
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
	
	//修改用户信息更新
	private void biginUpdate(){
		// Runs the network call off the UI thread. The handler then receives one of three results:
		// CHANGE_SUCCESS with the server's Message text, CHANGE_FAILED with the whole reply object
		// (or no obj on a parse error), or INTENT_MAX on IOException.
		new Thread(){
			@Override
			public void run() {
				Message msg=new Message();
				try {
					JSONObject changeObject = changeInfo(new_nickName,new_sex,new_industry_id,new_company,
							new_province_id,new_city_id);
					// Code "0" means success; a reply without Code makes getString throw
					// JSONException, which ends in CHANGE_FAILED.
					if(changeObject.getString("Code").equals("0")){
						msg.arg1=CHANGE_SUCCESS;
						msg.obj = changeObject.getString("Message");
						handler.sendMessage(msg);
					}else{
						msg.arg1=CHANGE_FAILED;
						msg.obj = changeObject;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					msg.arg1=INTENT_MAX;
					handler.sendMessage(msg);
					e.printStackTrace();
				} catch (JSONException e) {
					msg.arg1=CHANGE_FAILED;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Created on the main thread with the no-argument constructor, so handleMessage runs on the
	 * main looper; both the worker thread and the AsyncTask report here.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// First chain: results of the profile update started by biginUpdate.
			if(msg.arg1==CHANGE_SUCCESS){
				Log.i(TAG, "--用户信息更新成功返回数据t：");
				// Only after the server accepts the update does the new data move from the
				// snapshot fields into User preferences.
				preferences = getSharedPreferences("User", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("NickName", new_nickName);
				editor.putString("CompanyName", new_company);
				editor.putString("Province", new_province);
				editor.putString("Province_Id", new_province_id);
				editor.putString("City", new_city);
				editor.putString("City_Id", new_city_id);
				editor.putString("Industry", new_industry);
				editor.putString("Industry_Id", new_industry_id);
				editor.putString("Sex", new_sex);
				editor.commit();
				Log.i(TAG, "用户偏好信息已修改");
				/*用户更改信息后清除缓存*/
				clearCashDate();
				// obj is a String here, set from the reply's Message field in biginUpdate.
				String message = (String) msg.obj ;
				LogUtils.showCenterToast(PersonalInformationActivity.this, message);
				 finish(); 
			}else if(msg.arg1==INTENT_MAX){
				LogUtils.showCenterToast(PersonalInformationActivity.this, "请检查您的网络 ");// 请检查您的网络连接
			}else if(msg.arg1==CHANGE_FAILED){
				LogUtils.showCenterToast(PersonalInformationActivity.this, "更新失败，请稍后重试 ");
				stopProgressDialog();
			}
			// Second chain, evaluated on its own: results of the avatar stage. UPDATA_IMG_SUCCESS
			// starts the profile update; failures close both dialogs and keep the screen open.
			if(msg.arg1 == UPDATA_IMG_SUCCESS){
				biginUpdate();
			}else if(msg.arg1 == UPDATA_IMG_FAILED){
				String errMsg = (String) msg.obj;
				LogUtils.showCenterToast(context, errMsg);
				myDialog.dismiss();
				stopProgressDialog();
			}
			else if(msg.arg1 == UPDATA_SUCCESS){
				String message = (String) msg.obj;
				LogUtils.showCenterToast(context, message);
				myDialog.dismiss();
				stopProgressDialog();
				finish();
			}else if(msg.arg1 == UPDATA_FAILED){
				String message = (String) msg.obj;
				LogUtils.showCenterToast(context, message);
				myDialog.dismiss();
				stopProgressDialog();
			}
		};
	};
	
	//更新用户信息接口方法
	private JSONObject changeInfo(String nickname ,String sex,String industry,String company,
			String province,String city) throws IOException, JSONException{
		preferences= this.getSharedPreferences("User", Context.MODE_PRIVATE);
		String Id = preferences.getString("Id", "");
		// The body is built by hand. Only NickName and CompanyName go through JSONObject.quote,
		// which adds the surrounding quotes and escapes characters such as quote and backslash.
		// Example with Id 7 and nickname Tom: {"Id":"7","NickName":"Tom",...,"City":{"Id":"0"}}.
		String json = "{"
				+ "\"Id\":\""+Id+"\","
				+ "\"NickName\":"+JSONObject.quote(nickname)+","
				+ "\"Sex\":\""+sex+"\","
				+ "\"CompanyName\":"+JSONObject.quote(company)+","
				+ "\"Industry\":{\"Id\":\""+industry+"\"},"
				+ "\"Province\":{\"Id\":\""+province+"\"},"
				+ "\"City\":{\"Id\":\""+city+"\"}"
				+ "}";
		Log.i("PersonInfo", json);
		// Posts to ServicePort.USER_INFO; a reply that is not a JSON object makes the constructor
		// below throw JSONException.
		String responce = ConnectUtils.getResponceString(this, ServicePort.USER_INFO,"POST",json);
		Log.i("API", "请求返回输入流"+responce);
		JSONObject jsonObject = new JSONObject(responce);
		Log.i("API", "请求返回输入流"+jsonObject);
		return jsonObject;
	}
	//判断性别
		public String getSex(){
			// Reads the radios directly: 1 for man, 2 for woman, 0 when neither is checked.
			String sex = "0";
			if (man_radiobutton.isChecked()) {
				sex = "1";
			} else if(woman_radiobutton.isChecked()){
				sex = "2";	
			}
			return sex;
		} 
	
	//设置缓存信息
	public void setInfoToCash(String key,String value){

		// Commits synchronously on every call, so a later read in the same flow sees the value.
		preferences = getSharedPreferences("CashInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key,value);
		editor.commit();
		
	}
	
	//获取缓存中每条信息
	private String getInfoFromCash(String key){
		preferences = getSharedPreferences("CashInfo", Context.MODE_PRIVATE);
		// Returns "" for a missing key, never null.
		return preferences.getString(key, "");
	}
	
	//初始化地址选择窗口
	private void initPopupWindow() {
	    	//在这里加载
	        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popup_area_choice, null, false);
	        // Inflated once per activity; later openings reuse this view, its lists and its
	        // listeners.
	        listView = (MyListView) popupWindow_view
	               .findViewById(R.id.popup_area_listView);
	        subListView = (MyListView) popupWindow_view
	               .findViewById(R.id.popup_subListView);
	        
	        area_dimiss_bt = (LinearLayout) popupWindow_view.findViewById(R.id.area_dimiss_bt);
	        area_dimiss_bt.setOnClickListener(this);

	        // 1. 初始化PopupWindow，宽高充满父布局
	        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
	               ViewGroup.LayoutParams.MATCH_PARENT);


	        // 3. 获取焦点
	        popupWindow.setFocusable(true);
	        // 4. 设置背景，点击外部消失
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());

	        // 6. 获取屏幕的宽高
	        mScreenWidth=Util.getScreenWidth(this);
	        mScreenHeight=Util.getScreenHeight(this);

	        // 7. 获取PopupWindow的宽高
	        mPopupWindth = popupWindow.getWidth();
	        mPopupHeight = popupWindow.getHeight();
	        
		    try {
				
				// Province list parsed from area_url. If parsing throws, the exception is only
				// printed and myAdapter keeps its previous value, which is null on the first run.
				myAdapter=new MyAdapter(PersonalInformationActivity.this,
						GetProvinceData.getProvincesList((GetProvinceData.getData(GetProvinceData.getJsonObject(area_url,PersonalInformationActivity.this)))));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
        	listView.setAdapter(myAdapter);
        	// Starts empty and is replaced each time a province is tapped.
        	cities = new ArrayList<City>();
        	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int location, long arg3) {
					// Highlights the tapped province and caches its name and code at once, before
					// any city is chosen.
					myAdapter.setSelectedPosition(location);
					myAdapter.notifyDataSetInvalidated();
					
					try {
						List<Province> pro = GetProvinceData.getProvincesList((GetProvinceData.getData(GetProvinceData.getJsonObject(area_url,PersonalInformationActivity.this))));
						setInfoToCash("Province",pro.get(location).getProvince().toString());
						setInfoToCash("Province_Id", pro.get(location).getProvince_code().toString());
						Log.i("PersonInfo", "省份信息已存入缓存中：选择省份："+pro.get(location).getProvince().toString()+"--id--"+pro.get(location).getProvince_code().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// location is the province index used to pick its cities, so it must match
						// the order returned by getProvincesList.
						cities = GetProvinceData.getCityList((GetProvinceData.getData(GetProvinceData.getJsonObject(area_url,PersonalInformationActivity.this))),location);
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					subAdapter=new SubAdapter(PersonalInformationActivity.this,cities);
					
					subListView.setAdapter(subAdapter);
					// A new listener is set on every province tap; it captures location so the
					// province name can be shown for the catch-all entries.
					subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// For entries named 全部, 区 or 县 the label shows the province name
							// instead, but the cached City and City_Id still come from the tapped
							// entry.
							if(cities.get(position).getCity().equals("全部") || cities.get(position).getCity().equals("区") ||cities.get(position).getCity().equals("县") ){
								String province_name = "";
								try {

									List<Province> provinces = GetProvinceData.getProvincesList((GetProvinceData.getData(GetProvinceData.getJsonObject(area_url,PersonalInformationActivity.this))));
								    
									province_name = provinces.get(location).getProvince();
									
								} catch (JSONException e) {
									e.printStackTrace();
								}catch (Exception e) {
									e.printStackTrace();
								}
								per_locational.setText(province_name);
							}else{
								per_locational.setText(cities.get(position).getCity().toString());
							}
							
							Log.i("PersonInfo", "城市id："+ cities.get(position).getCity_code().toString());
							setInfoToCash("City",cities.get(position).getCity().toString());
							setInfoToCash("City_Id", cities.get(position).getCity_code().toString());
							Log.i("PersonInfo", "城市信息已存入缓存中"+cities.get(position).getCity().toString()+"--id--"+cities.get(position).getCity_code().toString());
							// Only a city choice closes the picker; a province tap alone keeps it
							// open.
							closePopupArea(); // 隐藏弹窗地址选择
						}
					});
				}
			});

	    }


	    /**
	     * The first call builds the popup; later calls only dismiss it, leaving the caller to show
	     * it again.
	     */
	    private void getPopupInstance() {
	    	if (popupWindow != null) {
	            popupWindow.dismiss();
	        } else {
	            initPopupWindow();
	        }
		}
	    
	    /*
	     * 消除地址选择
	     */
	    public void closePopupArea(){
	    	if (popupWindow != null) {
	    		popupWindow.dismiss();
	        }
	    }

	
	/**
	 * Selects the first province and lists its cities, with a city click that does nothing.
	 * Requires myAdapter and subListView from initPopupWindow. If parsing throws, list_province
	 * stays empty and get(0) throws IndexOutOfBoundsException.
	 */
	private void selectDefault() {
		myAdapter.setSelectedPosition(0);
		myAdapter.notifyDataSetInvalidated();
		List<Province> list_province = new ArrayList<Province>();
		try {
			list_province=GetProvinceData.getProvincesList((GetProvinceData.getData(GetProvinceData.getJsonObject(area_url,PersonalInformationActivity.this))));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		List<City> list_city = list_province.get(0).getList();
		subAdapter = new SubAdapter(PersonalInformationActivity.this, list_city);
		subListView.setAdapter(subAdapter);
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}
		});

	}
	
	//显示用户原本设置的信息
	private void userDataShow(){
		String nickName = getUserDataFromApp("NickName");
		String headerImg = getUserDataFromApp("HeadImageUrl");
		if(headerImg.equals("")){
			personal_info_header_img.setImageResource(R.drawable.sctx);
		}else{
			// Appending the current time gives each visit a distinct address, so a cache keyed by
			// URL does not return an older image. A non-empty value here also counts as an
			// existing avatar at submit.
			qrCodeUrl = headerImg+"?temp="+System.currentTimeMillis();
			ImageLoader.getInstance().displayImage(qrCodeUrl, personal_info_header_img);
		}
		
		if (!nickName.equals("")) {
			nickname_edit.setText(nickName);
		}
		//	初始化偏好性别信息
		if(getUserDataFromApp("Sex").equals("1")){
			// Checking a radio fires the group listener set in initView, which copies this sex
			// into the cache.
			man_radiobutton.setChecked(true);
			woman_radiobutton.setChecked(false);
		}else if(getUserDataFromApp("Sex").equals("2")){
			man_radiobutton.setChecked(false);
			woman_radiobutton.setChecked(true);
		}
		
		//初始化行业
		if (!getUserDataFromApp("Industry").equals("")) {
			Log.i("PersonInfo", "----industry"+getUserDataFromApp("Industry"));
			industry_name.setText(getUserDataFromApp("Industry"));
		}
		
		//	初始化公司名称
		if (!getUserDataFromApp("CompanyName").equals("")) {
			company_name.setText(getUserDataFromApp("CompanyName"));
		}
		// The city takes precedence over the province for the label; with neither stored, the
		// layout's default text stays.
		if (!getUserDataFromApp("City").equals("")) {
			per_locational.setText(getUserDataFromApp("City"));
		}else if (!getUserDataFromApp("Province").equals("")) {
			per_locational.setText(getUserDataFromApp("Province"));
		}
	}
	
	//从用户偏好中获取信息
	private String getUserDataFromApp(String key){
		// Always returns a non-null string, and "" when the key is absent.
		String value = "";
		preferences= this.getSharedPreferences("User", Context.MODE_PRIVATE);
		String str = preferences.getString(key, "");
		if(str!=null && !str.equals("")){		//避免空指针异常
			value = str;
		}
		return value;
	}
	
	//清除缓存
	private void clearCashDate(){
		// Removes only the keys this screen caches. It is called after a successful update and in
		// onDestroy, so a later visit starts again from User preferences.
		preferences = getSharedPreferences("CashInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= preferences.edit();
		editor.remove("Industry");
		editor.remove("Industry_Id");
		editor.remove("Sex");
		editor.remove("Province");
		editor.remove("Province_Id");
		editor.remove("City");
		editor.remove("City_Id");
		editor.commit();	
	}
	
	//重载活动
	@Override
	protected void onResume() {	
		super.onResume();
		Log.i("PersonInfo", "--进入onResume方法");
		// This class never writes Industry to the cache, while onClick opens
		// IndustryChoiceActivity. Reading the key on every resume shows a value present when the
		// screen returns to the foreground.
		String industry = getInfoFromCash("Industry");
		
		if (!industry.equals("")) {
			industry_name.setText(industry);
		}
		
	}

	//退出活动时清除缓存
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearCashDate();
		Log.i("PersonalInfo", "清除缓存数据");
	}

	/**
	 * Checks the cache first, then User preferences. Example: with an empty cache and nothing
	 * saved, City_Id gives "0" and City gives "未设置"; a cached City_Id of "25" is returned as is.
	 */
	private String getInfoSet(String key,boolean isId ){
		String info;
		if(isId){	//为true时，是id
			if (getInfoFromCash(key) == null || getInfoFromCash(key).equals("")) {//优先获取用户新设置的，否则获取用户之前设置
				preferences= this.getSharedPreferences("User", Context.MODE_PRIVATE);	
				info = preferences.getString(key, "0");;
				Log.i(TAG, "未更改：获取用户之前设置："+key);
			} else {
				info = getInfoFromCash(key);
				Log.i(TAG, "更改了---获取用户设置key："+key+"--value:"+getInfoFromCash(key));
			}
			
		}else{	//其他信息
			if (getInfoFromCash(key) == null || getInfoFromCash(key).equals("")) {//优先获取用户新设置的，否则获取用户之前设置
				preferences= this.getSharedPreferences("User", Context.MODE_PRIVATE);
				String value = preferences.getString(key, "");
				if(value==null || value.equals("")){		//避免空指针异常
					info = "未设置";
					Log.i(TAG, "22未更改：获取用户之前设置key："+key+"value = "+ info);
				}else{
					info = value;
					Log.i(TAG, "11未更改：获取用户之前设置key："+key+"value = "+ info);
				}
				Log.i(TAG, "33未更改：获取用户之前设置key："+key+"value = "+ info);
			} else {
				info = getInfoFromCash(key);
				Log.i(TAG, "更改了---获取用户设置key："+key+"--value:"+getInfoFromCash(key));
			}
		} 
		return info;
	}
	
	//获取昵称和公司名称
	public String getCashName(boolean isNickName){
		// Returns the trimmed text of the nickname field when isNickName is true, otherwise the
		// company field; blank input gives "".
		String name = "";
		if (isNickName) {
			String nickname=nickname_edit.getText().toString().trim();
			if(nickname!=null && !nickname.equals("")){
				name=nickname;
			}
		} else {
			String companyName=company_name.getText().toString().trim();
			if(companyName!=null&&!companyName.equals("")&&companyName.length()>0){
				name=companyName;
			}
		}
		Log.i(TAG, "---name---"+name);
		return name;
	
	}
	private void getHeadPopup(){
        	// Builds the popup on first use; afterwards only dismisses it, and the caller shows it
        	// again.
        	if (qrCodePopup != null) {
        		qrCodePopup.dismiss();
			} else {
				getQrCodePopup();
			}
	}
	/**
	 * Builds the avatar source popup at full screen width with wrap-content height; its four
	 * clickable views route to onClick.
	 */
	public void getQrCodePopup(){
		View take_qrCodeView = LayoutInflater.from(context).inflate(R.layout.popup_change_headimg, null);
		take_photos_bt = (Button) take_qrCodeView.findViewById(R.id.take_photos_bt);
		getpic_from_sd = (Button) take_qrCodeView.findViewById(R.id.getpic_from_sd);
		change_head_cancle_bt = (Button) take_qrCodeView.findViewById(R.id.change_head_cancle_bt);
		change_code_dimiss = (LinearLayout) take_qrCodeView.findViewById(R.id.change_head_dimiss);
		take_photos_bt.setOnClickListener(this);
		getpic_from_sd.setOnClickListener(this);
		change_head_cancle_bt.setOnClickListener(this);
		change_code_dimiss.setOnClickListener(this);
		 qrCodePopup = new PopupWindow(take_qrCodeView, ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.MATCH_PARENT);
		 qrCodePopup.setFocusable(true);
		 qrCodePopup.setBackgroundDrawable(new BitmapDrawable());
		 mScreenWidth=Util.getScreenWidth(this);
	     mScreenHeight=Util.getScreenHeight(this);
		 qrCodePopup.setWidth(mScreenWidth);
		 qrCodePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//此处设置自适应或者固定一个值就行，实际都是以一个固定值来计算位置
				
	}
	//拍照
	private void takePhotos(){
		Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The camera writes the full image to this file through EXTRA_OUTPUT, so the result
            // Intent is not needed for the capture.
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    PHOTO_FILE_NAME);
            Uri uri = Uri.fromFile(tempFile);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intentFromCapture,
                    PHOTO_REQUEST_CAREMA);
        }else{
			Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}
	}
	//相册
	private void getFromCd(){
		// Any image type is accepted; the chosen image comes back as a Uri in the result Intent.
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
        // 如需限制图片类型，可写如："image/jpeg 、 image/png等的类型"
        intentFromGallery.setType("image/*");
        startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only checks that data is present, so a cancelled pick that returns null data is ignored.
        if(requestCode == PHOTO_REQUEST_GALLERY){
        	if (data != null) {
        		 Uri uri = data.getData();
        		 Log.e("图片路径？？",data.getData()+"");
                 crop(uri);
			}
          }else if(requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK){
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The camera wrote to the file takePhotos named; set it again, since tempFile is
                // null when the process was recreated while the camera was open.
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            }else{
    			Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
    		}
          }else if(requestCode == PHOTO_REQUEST_CUT){
            // 从剪切图片返回的数据
             if (data != null) {
            	 // The crop asked for return-data, so the bitmap arrives in the "data" extra. A
            	 // null result Intent leaves the previous avatar unchanged.
            	 Bitmap bitmap = data.getParcelableExtra("data");
                 myBitmap = bitmap;
                 personal_info_header_img.setImageBitmap(myBitmap);
            }
            // The capture file is no longer needed once cropped. After a gallery pick, tempFile
            // may still name an earlier capture, which is deleted here as well.
            try {
                // 将临时文件删除
                 if (tempFile != null && tempFile.exists()) { 
               	 tempFile.delete();
                }  
            }catch(Exception e){
                e.printStackTrace();
            }
        }
	}
	
	
	/**
	 * Asks the system crop screen for a 1:1, 200 by 200 JPEG returned inside the result Intent
	 * rather than written to a file.
	 */
	private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
	
	
	private void upLoadQRCode(final Bitmap bitmap, final String path){
		// The timestamp is sent as the ts header and fed into the signature. sign is the MD5 of
		// the app id and secret joined with _, then - and this timestamp, so each upload carries a
		// fresh signature.
		final String temp = System.currentTimeMillis()+"";
		String sign = MD5Utils.toMd5("YOUR_APP_ID"+"_"+"YOUR_APP_SECRET"+"-"+temp);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		final String[] headerName={"AppId", "ts", "sign", "DeviceId"};
		final String[] headerValue={"YOUR_APP_ID", temp, sign, deviceId};
		new AsyncTask<Bitmap, Void, String>(){
			// This local dialog shadows the activity's progressDialog field, so stopProgressDialog
			// does not touch it; onPostExecute dismisses it.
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
					// 新建缓存文件夹
					File dirFile = new File("/mnt/sdcard/android/cache");
					if(!dirFile.exists()){
						dirFile.mkdirs();
					}
					// 将头像写入缓存文件
					File file = new File(dirFile,"photo.png");// 保存的文件路径以及文件名
					// The bitmap is written as PNG to a fixed cache file (the quality value of 100
					// is ignored for PNG) and then sent as the img part. The file is deleted only
					// after a 200 reply.
					FileOutputStream outputStream = new FileOutputStream(
							file);
					boolean saved = params[0].compress(Bitmap.CompressFormat.PNG, 100,
							outputStream);
					outputStream.close();
					if (saved) {
						System.out.println("保存图片成功");
					
						HttpClient client = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(path);
						// 添加数据进HTTP请求体
						MultipartEntity entity = new MultipartEntity();
						// Fixed value sent as the acc form field; ext tells the server the file
						// type.
						String miUserName = "GuKDdJVZXBpjrX3JmumCDkgIzjlGcEfpy9ty+Gpwt5fNDopuM1KqNMTmMy0eflplRoJFj8A0tw4e66ib+wfPB7YXxSk836s+yk7MvrmF289u5o2nBzb+roEGZhEjlmCGheXgC4EBWcHqR2Sp+lVzQLE/yELJE9uXG1YKQuYqvpY=";
						entity.addPart("acc", new StringBody(miUserName));
						entity.addPart("ext", new StringBody("png"));
						FileBody body = new FileBody(file);//头像就相当于上面的文件
						entity.addPart("img", body);
					
						//将heander添加转入头部
						int count = headerName.length;
						// Copies the AppId, ts, sign and DeviceId pairs onto the request by index,
						// so both arrays must stay the same length and order.
						for (int i = 0; i < count; i++) {
							httpPost.setHeader(headerName[i], headerValue[i]);
						}
						httpPost.setEntity(entity);
						
						// 执行请求,发送请求
						HttpResponse response = client.execute(httpPost);
						// 判断是否请求成功
						if (response.getStatusLine().getStatusCode() == 200) {

							// 获取数据
							InputStream in = response.getEntity().getContent();
							// Reads the whole body in 1024-byte chunks, then decodes it as UTF-8
							// and trims it.
							byte[] buffer = new byte[1024];
							ByteArrayOutputStream reply = new ByteArrayOutputStream();
							int len = 0;
							while ((len = in.read(buffer)) != -1) {
								reply.write(buffer, 0, len);
							}
							in.close();
							System.out.println("stringBuffer = "
									+ reply.toString("utf-8").trim());
							file.delete();
							return reply.toString("utf-8").trim();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on a non-200 status, a failed compress or any exception; onPostExecute
				// treats null as an upload failure.
				return null;
			}
		
			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				// Success requires Code "0" and a non-empty Data path. That path becomes the new
				// avatar address in the user info before the profile update starts.
				if(!TextUtils.isEmpty(result)){
	                try {
	                    JSONObject jsonObject = new JSONObject(result);
	                    Log.i(TAG, "上传二维码返回对象"+jsonObject);
	                    if(jsonObject != null && jsonObject.length()>0){
	                    	String code = jsonObject.getString("Code");
	                    	String imagePath = jsonObject.getString("Data");
	                    	Log.i(TAG, "返回的二维码地址："+imagePath);
	                    	Message msg = new Message();
	                    	if(code !=null && code.equals("0")){
	                    		personal_info_header_img.setImageBitmap(bitmap);
	                    		if(imagePath != null && !imagePath.equals("")){
	                    			qrCodeUrl = imagePath;
	                    			DatasUtil.changeUserInfo(context, "HeadImageUrl", qrCodeUrl);
	                    			msg.arg1 = UPDATA_IMG_SUCCESS;
			                    	handler.sendMessage(msg);
	                    		}else{
	                    			// In obtainMessage(what, arg1, arg2, obj), arg1 carries
	                    			// UPDATA_IMG_FAILED and obj carries the toast text that the
	                    			// handler shows.
	                    			handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "上传失败").sendToTarget();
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
	                    handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "上传失败").sendToTarget();
	                }
	            } else {
	            	handler.obtainMessage(0, UPDATA_IMG_FAILED, 0, "上传失败").sendToTarget();
	            }
			}
			
		}.execute(bitmap);
	}

	private String getUpLoadCodeUrl() {
		 // The upload address is the service path with the user Id appended.
		 String path = ServicePort.UPLOAD_HEADIMAGE+DatasUtil.getUserInfo(context, "Id");
		 Log.i("Mine", "图片上传地址--->>"+path);
		 return path;
	}
	
	/**
	 * Returns true when the nickname may be used: not empty, not starting with 用户, and not the
	 * literal null or Null. Otherwise it shows a toast with the reason and returns false.
	 */
	private boolean isNull(String str){
		boolean flag =false;
		if(TextUtils.isEmpty(str)){
			LogUtils.showCenterToast(context, "昵称不能为空！");
		}else{
			if(str.startsWith("用户")||str.equals("null")||str.equals("Null")){
				LogUtils.showCenterToast(context, "昵称设置不合法，请重新设置");
			}else{
				flag=true;
			}
		}
		return flag;
	}
	/**
	 * 启动进度条
	 */
	private void startProgressDialog(){
		Log.i("Fens", "----启动进程----");
		// Created once and reused until stopProgressDialog clears it; this also closes the confirm
		// dialog the dialog replaces.
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.creatDialog(context);
			progressDialog.setMessage("正在处理，请稍后....");
		}
		myDialog.dismiss();
		progressDialog.show();
	}
	/**
	 * 停止进度条
	 */
	@SuppressWarnings("deprecation")
	private void stopProgressDialog(){
		Log.i("Fens", "----停止进程----");
		// Setting the field to null makes the next start build a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		myDialog.dismiss();
	}
	/*隐藏键盘*/
	private void closeKeyBoard(View v){
		// Hides the soft keyboard only when it is currently showing.
		if(CommonUtils.isShowSoftInput(context))
		CommonUtils.hideSoftInput(context, v);
	}
}
