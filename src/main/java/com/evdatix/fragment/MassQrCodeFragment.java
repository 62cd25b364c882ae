/*
 * Shows a paged, pull-to-refresh list of QR-code cards fetched from a server and filtered by a
 * city and an industry that the user picks in two full-screen popups. The chosen filters live in
 * the industryId and cityId fields, and every load goes through getMassErData, which builds the
 * query URL, parses the JSON reply into QrCode objects and either replaces or extends the list
 * field that the adapter displays. Pull-down, onResume and each new filter choice request page 1
 * and replace the rows, while pull-up advances the page field and appends. Each popup is built on
 * its first opening and reused after that. Tapping a row opens a detail screen with the whole list
 * and the tapped position.
 */
package com.evdatix.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdatix.adapter.Industry2Adapter;
import com.evdatix.adapter.MyAdapter;
import com.evdatix.adapter.QrCodeAdapter;
import com.evdatix.adapter.SubAdapter;
import com.evdatix.bean.City;
import com.evdatix.bean.Industry;
import com.evdatix.bean.Province;
import com.evdatix.bean.QrCode;
import com.evdatix.connects.GetProvinceData;
import com.evdatix.connects.ServicePort;
import com.evdatix.utils.ApiClientUtil;
import com.evdatix.utils.DatasUtil;
import com.evdatix.utils.IndustryArray;
import com.evdatix.utils.LogUtils;
import com.evdatix.utils.Util;
import com.evdatix.view.MyListView;
import com.evdatix.wsbbox.IssueMassCardActivity;
import com.evdatix.wsbbox.LoginActivity;
import com.evdatix.wsbbox.QrCodeDetailsActivity;
import com.evdatix.wsbbox.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MassQrCodeFragment extends Fragment implements View.OnClickListener{
	private LinearLayout mass_ercode_area_bt;
	private LinearLayout mass_ercode_industry_bt;
	private LinearLayout mass_code_issure_bt;
	private TextView mass_ercode_area_text;
	private TextView mass_ercode_industry_text;
	/**
	 * Header labels for the area tab (index 0) and the industry tab (index 1); setTitleChange
	 * relies on this order and on vList holding the matching arrows at the same indexes.
	 */
	private List<TextView> tList = new ArrayList<TextView>();
	private List<ImageView> vList = new ArrayList<ImageView>();
	private ImageView mass_ercode_area_pic;
	private ImageView mass_ercode_industry_pic;
	private PullToRefreshListView mass_ercode_listView;
	private QrCodeAdapter qrCodeAdapter;
	/**
	 * Backing list handed to qrCodeAdapter; getMassErData clears and appends to this same
	 * instance, so replacing the field would detach it from the adapter.
	 */
	private List<QrCode> list = new ArrayList<QrCode>();
	
	private LinearLayout area_dimiss_bt;
	private MyListView listView;
	private MyListView subListView;
	private SubAdapter subAdapter;
	private int mScreenHeight;
	private int mScreenWidth;
	private PopupWindow erRegionalPopup;
	private MyAdapter myAdapter;
	/**
	 * Asset name that GetProvinceData reads for both the province list and each province's cities;
	 * it is parsed again on every province tap.
	 */
	private String area_url = "area2.json";
	/**
	 * Cities of the province tapped most recently; the sub-list click handler indexes into it by
	 * position.
	 */
	private List<City> cities;
	/**
	 * Page used by the next pull-up; refresh requests set it back to 1 and a failed load-more
	 * decrements it.
	 */
	private int page = 1;
	
	private PopupWindow erIndustryPopup;
	private LinearLayout industry_customer_dimiss_bt;
	private GridView industry_customer_gridView;
	private Industry2Adapter inAdapter;
	/**
	 * Current industry and city filters sent with every request; both start as "0" until the user
	 * picks a value.
	 */
	private String industryId = "0";
	private String cityId = "0";
	private String TAG= "MassErCode";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mass_qrcode, null);
		mass_ercode_area_bt = (LinearLayout) view.findViewById(R.id.mass_ercode_area_bt);
		mass_ercode_industry_bt = (LinearLayout) view.findViewById(R.id.mass_ercode_industry_bt);
		mass_code_issure_bt = (LinearLayout) view.findViewById(R.id.mass_code_issure_bt);
		
		mass_ercode_area_text = (TextView) view.findViewById(R.id.mass_ercode_area_text);
		mass_ercode_industry_text = (TextView) view.findViewById(R.id.mass_ercode_industry_text);
		// The fragment object can outlive its view, so the two lists are emptied before the new
		// views are added; otherwise a second onCreateView would append another pair and index 0
		// and 1 would point at old views.
		if(tList !=null){
			tList.clear();
		}
		tList.add(mass_ercode_area_text);
		tList.add(mass_ercode_industry_text);
		
		mass_ercode_area_pic = (ImageView) view.findViewById(R.id.mass_ercode_area_pic);
		mass_ercode_industry_pic = (ImageView) view.findViewById(R.id.mass_ercode_industry_pic);
		if(vList!=null){
			vList.clear();
		}
		vList.add(mass_ercode_area_pic);
		vList.add(mass_ercode_industry_pic);
		
		mass_ercode_listView = (PullToRefreshListView) view.findViewById(R.id.mass_ercode_listView);
		// The adapter wraps the list field directly, so changes made in getMassErData show after
		// notifyDataSetChanged.
		qrCodeAdapter = new QrCodeAdapter(getActivity(), list);
		mass_ercode_listView.setAdapter(qrCodeAdapter);
		// BOTH enables pull-down and pull-up, which reach the two callbacks of the listener below.
		mass_ercode_listView.setMode(PullToRefreshBase.Mode.BOTH);
		mass_ercode_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("AddFans","onPullDownToRefresh");
				getMassErData(industryId , cityId , 1 , 20 , true);
				// The request finishes later in its callback, so this call only redraws the
				// current rows; new rows are shown from onSuccess.
				qrCodeAdapter.notifyDataSetChanged();
				// The refresh asks for page 1 and getMassErData sets page back to 1, so a later
				// pull-up asks for page 2.
				page =1;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("AddFans","onPullUpToRefresh");
				// The page number goes up before the request and is rolled back in onFailure, so a
				// failed load-more asks for the same page on the next pull.
				page++;
				// Example: after a refresh page is 1, so the first pull-up asks for page 2 and the
				// next for page 3; if page 3 fails the field returns to 2 and the following pull
				// asks for 3 again.
				getMassErData(industryId , cityId , page  , 20 , false);
				qrCodeAdapter.notifyDataSetChanged();
			}
		});
		mass_ercode_listView.setOnItemClickListener(new QrCodeItemClickListener());
		mass_ercode_area_bt.setOnClickListener(this);
		mass_ercode_industry_bt.setOnClickListener(this);
		mass_code_issure_bt.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The dismiss buttons inside both popups register this fragment as their listener, so
		// their clicks arrive here as well as the three header buttons.
		switch(v.getId()){
		case R.id.mass_ercode_area_bt:
			setTitleChange(0);
			// getPopupWindow must run before showAsDropDown, because on the first click it is the
			// call that creates the popup and fills the field used on the next line.
			getPopupWindow(0);
			erRegionalPopup.showAsDropDown(v);
			break;
		case R.id.mass_ercode_industry_bt:
			setTitleChange(1);
			getPopupWindow(1);
			erIndustryPopup.showAsDropDown(v);
			break;
		case R.id.mass_code_issure_bt://发布名片
			// Publishing requires a login; without one the login screen is opened and the host
			// activity is finished.
			if(DatasUtil.isLogin(getActivity())){
				Intent intent = new Intent(getActivity() , IssueMassCardActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity() , LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
			break;
		case R.id.industry_customer_dimiss_bt://行业选择pop取消按钮
			// Cancelling only turns the arrow back down; the label keeps the red color set by
			// setTitleChange.
			mass_ercode_industry_pic.setImageResource(R.drawable.down_pic);
			erIndustryPopup.dismiss();
			break;
		case R.id.area_dimiss_bt://所在地pop关闭
			mass_ercode_area_pic.setImageResource(R.drawable.down_pic);
			erRegionalPopup.dismiss();
			break;
		}
		
	}
	
	/**
	 * 所在地popup
	 */
	private void createAreaPopupWindow(){
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_area_choice, null);
		listView= (MyListView) popupView.findViewById(R.id.popup_area_listView);
		subListView = (MyListView) popupView.findViewById(R.id.popup_subListView);
		area_dimiss_bt = (LinearLayout) popupView.findViewById(R.id.area_dimiss_bt);
		area_dimiss_bt.setOnClickListener(this);
		
		// A focusable popup with a background drawable can be closed by the back key or a touch
		// outside it.
		erRegionalPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		erRegionalPopup.setFocusable(true);
		erRegionalPopup.setBackgroundDrawable(new BitmapDrawable());
		
		mScreenWidth = Util.getScreenWidth(getActivity());
		mScreenHeight = Util.getScreenHeight(getActivity());
		// The size is then set to the screen width and height measured by Util, replacing the
		// layout params given to the constructor.
		erRegionalPopup.setWidth(mScreenWidth);
		erRegionalPopup.setHeight(mScreenHeight);
		try {
			// If reading or parsing the asset throws, the error is only printed and myAdapter
			// keeps its earlier value, null on the first build, so the province list stays empty.
			List<Province> provinces = GetProvinceData.getProvincesList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url , getActivity())));
			myAdapter = new MyAdapter(getActivity() ,provinces);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setAdapter(myAdapter);
		cities = new ArrayList<City>();
		// Each province tap highlights that row, parses the asset again for that province's
		// cities, and binds a new SubAdapter and a new click listener to the sub-list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final  int position,
					long arg3) {
				// position of the selected province, used when a city entry stands for the whole province
				final int location = position;
				myAdapter.setSelectedPosition(position);
				myAdapter.notifyDataSetInvalidated();
				try {
					// When this throws, cities keeps the list from the previously tapped province.
					cities = GetProvinceData.getCityList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url , getActivity())) ,position);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				subAdapter = new SubAdapter(getActivity() , cities);
				subListView.setAdapter(subAdapter);
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// These three fixed labels mark an entry that stands for the whole
						// province, so the header shows the province name read again at location;
						// any other entry shows its own city name. In both cases cityId takes that
						// entry's code.
						if(cities.get(position).getCity().equals("全部") || cities.get(position).getCity().equals("区") || cities.get(position).getCity().equals("县")){
							String province_name = "";
							try {
								List<Province> provinces = GetProvinceData.getProvincesList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url , getActivity())));
								province_name = provinces.get(location).getProvince();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							mass_ercode_area_text.setText(province_name);
						}else{
							mass_ercode_area_text.setText(cities.get(position).getCity().toString());
							
						}
						cityId = cities.get(position).getCity_code();
						// A new area reloads page 1 with the current industry filter and replaces
						// the rows.
						getMassErData( industryId , cityId , 1 , 20 , true);
						erRegionalPopup.dismiss();
					}
				});
			}
		});
	}
	/**
	 * 行业popup
	 */
	private void createIndustryPopupWindow(){
		View popupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.popup_industry_customer, null);
		industry_customer_gridView = (GridView) popupWindow.findViewById(R.id.industry_customer_gridView);
		// The grid shows the entries from IndustryArray; the click handler reads the adapter's
		// list and ttList fields directly.
		inAdapter = new Industry2Adapter(getActivity() , IndustryArray.getIndustryList() , true);
		industry_customer_gridView.setAdapter(inAdapter);
		industry_customer_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "点击了"+ inAdapter.list.get(position).getIuty_Name()+"--行业id："+inAdapter.list.get(position).getIuty_Id());
				// Restyles every cell view the adapter holds in ttList: the tapped one turns white
				// on the selected shape, all others black on the normal background.
				for(int i=0;i<inAdapter.ttList.size();i++){
					if(position==i){
						inAdapter.ttList.get(i).setTextColor(getResources().getColor(R.color.white));
						inAdapter.ttList.get(i).setBackgroundResource(R.drawable.shape_popup_bt_selected);
					}else{
						inAdapter.ttList.get(i).setTextColor(getResources().getColor(R.color.black));
						inAdapter.ttList.get(i).setBackgroundResource(R.drawable.industry_bg_selected2);
					}
				}
				// The chosen industry id becomes the filter and page 1 is reloaded with the
				// current city before the label and arrow are updated and the popup closes.
				industryId = inAdapter.list.get(position).getIuty_Id();
				getMassErData(industryId , cityId ,1,20,  true);
				mass_ercode_industry_text.setText(inAdapter.list.get(position).getIuty_Name());
				mass_ercode_industry_pic.setImageResource(R.drawable.down_pic);
				erIndustryPopup.dismiss();
			}
		});
		industry_customer_dimiss_bt = (LinearLayout) popupWindow.findViewById(R.id.industry_customer_dimiss_bt);
		industry_customer_dimiss_bt.setOnClickListener(this);
		erIndustryPopup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		erIndustryPopup.setFocusable(true);
		erIndustryPopup.setBackgroundDrawable(new BitmapDrawable());
		// These locals shadow the screen-size fields, so only the area popup updates those fields.
		int mScreenWidth = Util.getScreenWidth(getActivity());
		int mScreenHeight = Util.getScreenHeight(getActivity());
		erIndustryPopup.setWidth(mScreenWidth);
		erIndustryPopup.setHeight(mScreenHeight);
	}
	
	/**
	 * which is 0 for the area popup and 1 for the industry popup; other values do nothing. An
	 * existing popup is dismissed so the caller can show it again, a missing one is created, and
	 * either way the matching field is non-null afterwards.
	 */
	private void getPopupWindow(int which){
		switch(which){
		case 0://地区
			if(erRegionalPopup!=null){
				erRegionalPopup.dismiss();
			}else{
				createAreaPopupWindow();
			}
			break;
		case 1://行业
			if(erIndustryPopup !=null){
				erIndustryPopup.dismiss();
			}else{
				createIndustryPopupWindow();
			}
			break;
		}
	}
	
	/**
	 * Example: setTitleChange(1) makes the industry label red with the up arrow and resets the
	 * area label to black with the down arrow.
	 */
	private void setTitleChange(int which){
		for(int i=0;i<tList.size();i++){
			if(which==i){
				tList.get(i).setTextColor(getResources().getColor(R.color.red));
				vList.get(i).setImageResource(R.drawable.up_pic);
			}else{
				tList.get(i).setTextColor(getResources().getColor(R.color.black));
				vList.get(i).setImageResource(R.drawable.down_pic);
			}
		}
	}
    /**
     * 获取名片数据
     * @param industryId 行业id
     * @param cityId 区域id
     * @param page 页码
     * @param count 每页数量
     * @param isFreshMode 是否刷新（替换原有列表）
     */
    private void getMassErData(String industryId , String cityId , int page , int count , final boolean isFreshMode){
    	// Collects only the items of this reply; they are merged into the list field once the loop
    	// finishes.
    	final List<QrCode> listTemp = new ArrayList<QrCode>();
    	if(isFreshMode) this.page = 1;//刷新即回到第1页，上拉从第2页接着加载
    	// Example: industryId "0", cityId "0", page 1 and count 20 give the query
    	// "?industry=0&type=2&cityId=0&page=1&count=20" after GET_ER_CODE_INFO; type=2 is the same
    	// number passed as qrTitleType to the detail screen.
    	String url = ServicePort.GET_ER_CODE_INFO + "?industry="+industryId+"&type=2&cityId="+cityId+"&page="+page+"&count="+count;
    	Log.i(TAG, "--请求url--"+url);
    	ApiClientUtil api = new ApiClientUtil();
    	// Both callbacks end with onRefreshComplete, so the pull indicator closes whether the
    	// request succeeds or fails.
    	api.Get(getActivity(), url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i(TAG, "--请求访问网络失败，错误码："+errorNo+"--"+strMsg );
				if(!isFreshMode) MassQrCodeFragment.this.page--;//加载更多失败，页码退回
				mass_ercode_listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.i(TAG, "--请求加载数据返回结果："+resp);
				try {
					JSONObject object = new JSONObject(resp);
					// Expected reply: Code "0" means success, and Data holds an Items array plus
					// Page, Count and TotalCount, which are only logged.
					if(object!=null && object.length()>0){
						String code = object.getString("Code");
						if(code.equals("0")){//请求数据成功
							if(object.getJSONObject("Data") !=null && object.getJSONObject("Data").length() >0 && !object.getJSONObject("Data").equals("")){
								JSONObject data = object.getJSONObject("Data");
								if(data.has("Items")){
									JSONArray Items = data.getJSONArray("Items");
									// These locals shadow the method parameters and the page
									// field; they are used only for the log line.
									String page = data.getString("Page");
									String count = data.getString("Count");
									String totalCount = data.getString("TotalCount");
									Log.i(TAG, "--返回数据data: page is "+ page+"--count is "+ count +"--total count is " + totalCount );
									if(Items !=null && Items.length()>0){
										// getString throws JSONException when an item lacks one of
										// these keys; that jumps to the catch below before
										// anything is added to list, so the whole reply is dropped
										// and the failure toast is shown.
										for(int i=0;i<Items.length();i++){
											JSONObject item = Items.getJSONObject(i);
											QrCode erCode = new QrCode();
											erCode.setTitle_name(item.getString("Name"));
											erCode.setWx(item.getString("WeixinNum"));
											erCode.setQrCodeUrl(item.getString("QRCodeImageUrl"));
											erCode.setDescription(item.getString("Description"));
											erCode.setId(item.getString("Id"));
											erCode.setUserId(item.getString("UserId"));
											erCode.setNickName(item.getString("NickName"));
											erCode.setHeadImgUrl(item.getString("HeadImageUrl"));
											erCode.setType(item.getString("Type"));
											erCode.setUpdateTime(item.getString("UpdateDate"));
											
											//省份
											JSONObject province_obj = item.getJSONObject("Province");
											// Province, City and Industry are attached only when
											// the reply holds a non-empty object for them.
											if(province_obj!=null && !province_obj.equals("") && province_obj.length()>0){
												Province province = new Province();
												province.setProvince(province_obj.getString("Name"));
												province.setProvince_code(province_obj.getString("Id"));
												erCode.setProvince(province);
											}
											
											//城市
											JSONObject city_obj = item.getJSONObject("City");
											if(city_obj !=null && !city_obj.equals("") && city_obj.length()>0){
												City city = new City();
												city.setCity(city_obj.getString("Name"));
												city.setCity_code(city_obj.getString("Id"));
												erCode.setCity(city);
											}
											
											//行业
											JSONObject industry_obj = item.getJSONObject("Industry");
											if(industry_obj!=null && !industry_obj.equals("") && industry_obj.length()>0 ){
												Industry industry = new Industry();
												industry.setIuty_Name(industry_obj.getString("Name"));
												industry.setIuty_Id(industry_obj.getString("Id"));
												erCode.setIndustry(industry);
											}
											listTemp.add(erCode);
										}
										if(isFreshMode ){
											// Both conditions reduce to listTemp.size() > 0. A
											// refresh clears the old rows here when the new page
											// has at least one item; an empty page 1 clears them in
											// the branches below.
											if(listTemp !=null && (listTemp==null || listTemp.size() >0)){
												list.clear();
												qrCodeAdapter.notifyDataSetChanged();
											}else{
												if(list !=null){
													LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
												}
											}
										}
										// On a refresh list was just cleared, so it ends up
										// holding exactly this page; on a load-more the new rows
										// follow the old ones, for example 20 rows grow to 40
										// after page 2.
										if(listTemp!=null && (listTemp ==null || listTemp.size() >0 )){
											list.addAll(listTemp);
											qrCodeAdapter.notifyDataSetChanged();
										}else{
											if(isFreshMode && list !=null){
												LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
											}
										}
										
									}else{//list 为空
										Log.i(TAG, "****items = null ****");
										// An empty Items array clears the rows only on a refresh;
										// a load-more keeps them, and both cases show the
										// end-of-data toast.
										if(isFreshMode){list.clear();qrCodeAdapter.notifyDataSetChanged();}
										LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
									}
								}
							}else{//data 为空
								Log.i(TAG, "****data = null ***");
								if(isFreshMode){list.clear();qrCodeAdapter.notifyDataSetChanged();}
								LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
							}
						}else{//数据请求失败
							// A non-zero Code is only logged; the list and the page field stay as
							// they were.
							String message = object.getString("Message");
							Log.i(TAG, "数据加载失败：错误码："+code+"--错误信息："+ message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.showCenterToast(getActivity(), "数据加载失败");
				}
				// This runs when the reply has been handled, as in onFailure, so the pull
				// indicator closes once the data has arrived.
				mass_ercode_listView.onRefreshComplete();
				
			}
		});
    }
    
    /**
     * 跳转到名片详情页面
     */
    private class QrCodeItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the adapter's whole list as a Serializable extra together with the tapped
			// position and card type 2, so the detail screen can locate the card.
			Log.i(TAG, "点击了："+ qrCodeAdapter.list.get(position).getTitle_name());
			Intent intent = new Intent();
			intent.setClass(getActivity(), QrCodeDetailsActivity.class);
			intent.putExtra("qrTitleType", 2);//名片类型
			intent.putExtra("position", position);
			intent.putExtra("listobj", (Serializable)qrCodeAdapter.list);
			startActivity(intent);
		}
    	
    }

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this fragment reloads page 1 with the current filters, and
		// getMassErData sets the page field back to 1 for it.
		getMassErData(industryId , cityId , 1 , 20 , true);
		// The reload above completes asynchronously, so this call only redraws the rows already
		// present.
		qrCodeAdapter.notifyDataSetChanged();
	}
}
