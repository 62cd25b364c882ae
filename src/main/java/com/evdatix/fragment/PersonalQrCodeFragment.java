/*
 * Shows a paged list of personal QR code entries from the server, filtered by a region and an
 * industry picked in two popup windows that are built on first use. Clicking a title button
 * highlights it through setTitleChange, then builds or reuses its popup through getPopupWindow and
 * shows it. A choice in either popup stores cityId or industryId and reloads page 1 through
 * getPerErData, which every load in this class goes through. getPerErData builds the query from
 * the filters and page, parses the reply into QrCode objects, and replaces or extends the shared
 * list the list adapter displays. Pull down, resume and filter changes reload page 1, pull up asks
 * for the next page, and item clicks open a details screen with the current list.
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
import com.evdatix.wsbbox.IssuePersonalCardActivity;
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

/**
 * Acts as the click listener for the two title buttons, the issue button and both popup close
 * buttons; onClick tells them apart by view id.
 */
public class PersonalQrCodeFragment extends Fragment implements  View.OnClickListener{
	private LinearLayout personal_ercode_area_bt, personal_ercode_industry_bt;
	private TextView personal_ercode_area_text, personal_ercode_industry_text;
	private ImageView personal_ercode_area_pic, personal_ercode_industry_pic;
	private PullToRefreshListView personal_ercode_listView;
	private LinearLayout personal_code_issure_bt;
	/**区域选择*/
	private LinearLayout area_dimiss_bt;//区域选择框的退出按钮
	private PopupWindow erRegionalPopup;//区域选择弹出框
    private MyListView listView;//区域选择框listview
    private MyListView subListView;//区域选择框的二级区域选择listview
    
    /**行业选择*/
    private PopupWindow erIndustryPopup;//行业弹出框
    private Industry2Adapter inAdapter;//行业二级中的行业adapter
    private GridView industry_customer_gridView;//行业顾问选择框gridview
    private LinearLayout industry_customer_dimiss_bt;//行业顾问退出按钮
    
    private MyAdapter myAdapter;//区域一级适配器
    private SubAdapter subAdapter;//区域二级适配器
    
    private int mScreenWidth;//屏幕宽
    private int mScreenHeight;//屏幕高
	/**
	 * tList and vList hold the title texts and arrows at matching indexes, with area at 0 and
	 * industry at 1, which are the indexes setTitleChange takes.
	 */
	private List<TextView> tList= new ArrayList<TextView>();
	private List<ImageView> vList = new ArrayList<ImageView>();
	private List<QrCode> list = new ArrayList<QrCode>();//我的二维码数据集合
	private QrCodeAdapter personalQRCodeAdapter;
	/**
	 * Name handed to GetProvinceData.getJsonObject; the region data is read from it again on every
	 * province click and on catch-all city clicks rather than kept in memory.
	 */
	private String area_url="area2.json";
	private List<City> cities;//区域下面的二级区域数据源
	private String TAG="PerQrCode";
	private int page=1;//分页加载页码
	private String industryId="0";//行业参数--默认为全部行业
	private String cityId="0";//区域参数--默认为全部区域
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.fragment_personal_qrcode, null);
		initView(view);
		return view;
	}
	/**init所有的控件*/
	private void initView(View v) {
		//标题
		personal_ercode_area_bt =(LinearLayout) v.findViewById(R.id.personal_ercode_area_bt);//区域选择按钮
		personal_ercode_industry_bt =(LinearLayout) v.findViewById(R.id.personal_ercode_industry_bt);//行业选择按钮
		personal_ercode_area_text =(TextView) v.findViewById(R.id.personal_ercode_area_text);//区域选择文本框
		personal_ercode_industry_text =(TextView) v.findViewById(R.id.personal_ercode_industry_text);//行业选择文本框
		// The lists are cleared before filling because the fragment instance and its fields can
		// outlive its view, and onCreateView then runs again with new views.
		if (tList != null) {//初始化集合内容
			tList.clear();
		}
		tList.add(personal_ercode_area_text);
		tList.add(personal_ercode_industry_text);
		//箭头
		personal_ercode_area_pic=(ImageView) v.findViewById(R.id.personal_ercode_area_pic);//区域选择箭头
		personal_ercode_industry_pic=(ImageView) v.findViewById(R.id.personal_ercode_industry_pic);//行业选择箭头
		if (vList != null) {//初始化集合内容
			vList.clear();
		}
		vList.add(personal_ercode_area_pic);
		vList.add(personal_ercode_industry_pic);
		personal_ercode_listView=(PullToRefreshListView) v.findViewById(R.id.personal_ercode_listView);
        // getPerErData changes list in place and then notifies this adapter, so rows shown follow
        // the contents of list.
        personalQRCodeAdapter = new QrCodeAdapter(getActivity(),list);
        personal_ercode_listView.setAdapter(personalQRCodeAdapter);
        // BOTH turns on pull down and pull up, which reach the two callbacks below.
        personal_ercode_listView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新和加载更多的监听器
        personal_ercode_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("AddFans", "onPullDownToRefresh");
            	// A refresh asks for page 1 with flag true, which also makes getPerErData set page
            	// back to 1 before the request goes out.
            	getPerErData(industryId, cityId, 1, 20, true);
            	personalQRCodeAdapter.notifyDataSetChanged();
            	page=1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("AddFans", "onPullUpToRefresh");
                // page is raised before the request and rolled back on failure, so a failed
                // load-more asks for the same page on the next pull.
                page++;
                getPerErData(industryId, cityId, page, 20, false);
                personalQRCodeAdapter.notifyDataSetChanged();
            }
        });
        //item点击事件
        personal_ercode_listView.setOnItemClickListener(new PerQrCodeItemClickListener());
        //发送二维码
        personal_code_issure_bt=(LinearLayout) v.findViewById(R.id.personal_code_issure_bt);
		// 绑定按钮点击监听事件
        personal_ercode_area_bt.setOnClickListener(this);
        personal_ercode_industry_bt.setOnClickListener(this);
        personal_code_issure_bt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_ercode_area_bt:
			setTitleChange(0);
			// The first click builds the popup; later clicks dismiss any showing instance so the
			// next line shows it anchored under the button again.
			getPopupWindow(0);
			erRegionalPopup.showAsDropDown(v);
           break;
		case R.id.personal_ercode_industry_bt:
			setTitleChange(1);
			getPopupWindow(1);
			erIndustryPopup.showAsDropDown(v);
            break;
		case R.id.personal_code_issure_bt:
			// Without a login the user is sent to the login screen and the host activity is
			// finished, so going back does not return here.
			if (DatasUtil.isLogin(getActivity())==true) {
				Intent intent=new Intent(getActivity(),IssuePersonalCardActivity.class);
				startActivity(intent);
			} else {
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
			break;
		// These two ids belong to views inside the popups, which register this fragment as their
		// listener when the popups are created.
		case R.id.industry_customer_dimiss_bt:
			personal_ercode_industry_pic.setImageResource(R.drawable.down_pic);
			erIndustryPopup.dismiss();
			break;
		case R.id.area_dimiss_bt:
			personal_ercode_area_pic.setImageResource(R.drawable.down_pic);
			erRegionalPopup.dismiss();
			break;
        default:
            break;
		}
	}
	/** 创建区域选择弹出框 */
    private void createAreaPopupWindow() {
        // 1.加载区域布局文件
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_area_choice, null);
        listView=(MyListView) popupView.findViewById(R.id.popup_area_listView);
        subListView=(MyListView) popupView.findViewById(R.id.popup_subListView);//区域二级选择listView
        //3.控件的监听事件添加
        area_dimiss_bt= (LinearLayout) popupView.findViewById(R.id.area_dimiss_bt);   
        area_dimiss_bt.setOnClickListener(this);
        //2.创建PopupWindow
        erRegionalPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.MATCH_PARENT);
        erRegionalPopup.setFocusable(true);// 获取焦点
        // Setting a background drawable is what lets a focusable PopupWindow close on outside
        // touches and the back key.
        erRegionalPopup.setBackgroundDrawable(new BitmapDrawable());
        // 1.2,获取当前设备手机像素来设置弹出框的宽高
        mScreenWidth = Util.getScreenWidth(getActivity());
        mScreenHeight = Util.getScreenHeight(getActivity());
        // The size is replaced with the screen size in pixels from Util, overriding the
        // MATCH_PARENT given to the constructor.
        erRegionalPopup.setWidth(mScreenWidth);
        erRegionalPopup.setHeight(mScreenHeight);
        //listView加载内容
        try {
        	// If reading or parsing the region data throws, the error is only printed and
        	// myAdapter is left unset, so the province list shows nothing.
        	myAdapter=new MyAdapter(getActivity(), GetProvinceData.getProvincesList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url,getActivity()))));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        catch (Exception e1) {
			e1.printStackTrace();
		}
        listView.setAdapter(myAdapter);
        // Starts as an empty list so that a failed city lookup below leaves cities empty rather
        // than null.
        cities= new ArrayList<City>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
        		myAdapter.setSelectedPosition(position);// 设置选择的item
				myAdapter.notifyDataSetInvalidated();
				try {
						// Cities are looked up by the clicked province's position, which works
						// because myAdapter was filled from the same file in the same order.
						cities=GetProvinceData.getCityList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url,getActivity())),position);
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				subAdapter=new SubAdapter(getActivity(), cities);
				subListView.setAdapter(subAdapter);	
				// A new city listener is set on each province click; it captures position, so it
				// always refers to the province chosen last.
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position2, long id) {
						// For entries named "全部", "区" or "县" the title shows the province name
						// instead, found again by the outer position; if that lookup throws, the
						// title is set to an empty string.
						if(cities.get(position2).getCity().equals("全部")||cities.get(position2).getCity().equals("区")||cities.get(position2).getCity().equals("县")){
							String	province_name="";
						try {
								List<Province> provinces = GetProvinceData.getProvincesList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url,getActivity())));
								province_name = provinces.get(position).getProvince();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
							//显示选择的省份名称
							personal_ercode_area_text.setText(province_name);
						}else{
						     personal_ercode_area_text.setText(cities.get(position2).getCity().toString());}
						// cityId comes from the clicked entry in every case, including the
						// catch-all ones, and the list then reloads page 1 with the current
						// industryId kept.
						cityId=cities.get(position2).getCity_code();
						getPerErData(industryId, cityId, 1, 20, true);
						erRegionalPopup.dismiss();
					}
				});
        	}
		}); 
    }
    
    /** 创建行业顾问选择弹出框 */
    private void createIndustryPopupWindow() {
        // 1.加载行业布局文件
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_industry_customer, null);
        industry_customer_gridView=(GridView) popupView.findViewById(R.id.industry_customer_gridView);
        inAdapter=new Industry2Adapter(getActivity(), IndustryArray.getIndustryList(),true);
        industry_customer_gridView.setAdapter(inAdapter);
        industry_customer_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// In the loop below, the adapter's ttList holds the cell text views by position;
				// the clicked one is painted white on the selected shape and the rest are reset,
				// so only the clicked cell looks chosen.
				Log.i(TAG, "点击了"+ inAdapter.list.get(position).getIuty_Name()+"--行业id："+ inAdapter.list.get(position).getIuty_Id());
        		//下行代码为改变状态码--成选中状态
				for(int j=0;j<inAdapter.ttList.size();j++){
					if(position==j)
						{ 
						  inAdapter.ttList.get(j).setTextColor(getResources().getColor(R.color.white));
						  inAdapter.ttList.get(j).setBackgroundResource(R.drawable.shape_popup_bt_selected);
						  }
					else
						{ 
						 inAdapter.ttList.get(j).setTextColor(getResources().getColor(R.color.black));
						 inAdapter.ttList.get(j).setBackgroundResource(R.drawable.industry_bg_selected2);
						 }//其他的还原成原来的颜色
				}
				// The new industry id goes to a page 1 reload with the current cityId; the arrow
				// is reset here because this path closes the popup without going through onClick.
				industryId=inAdapter.list.get(position).getIuty_Id();
        		getPerErData(industryId, cityId, 1, 20, true);
        		personal_ercode_industry_text.setText(inAdapter.list.get(position).getIuty_Name());
				personal_ercode_industry_pic.setImageResource(R.drawable.down_pic);
				erIndustryPopup.dismiss();
			}
		});
        //3.控件的监听事件添加
        industry_customer_dimiss_bt= (LinearLayout) popupView.findViewById(R.id.industry_customer_dimiss_bt);   
        industry_customer_dimiss_bt.setOnClickListener(this);
        //2.创建PopupWindow
        erIndustryPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.MATCH_PARENT);
        erIndustryPopup.setFocusable(true);// 获取焦点
        erIndustryPopup.setBackgroundDrawable(new BitmapDrawable());
        // 1.2,获取当前设备手机像素来设置弹出框的宽高
        int mScreenWidth2 = Util.getScreenWidth(getActivity());
        int mScreenHeight2 = Util.getScreenHeight(getActivity());
        erIndustryPopup.setWidth(mScreenWidth2);
        erIndustryPopup.setHeight(mScreenHeight2);
    }
	/**标题点击后弹出选择框消失，未创建时先创建*/
	private void getPopupWindow(int flag) {
		// Flag 0 is the region popup and 1 the industry popup, the same indexes setTitleChange
		// uses.
		switch (flag) {
		case 0://区域选择弹出框
			if (erRegionalPopup != null) {
				erRegionalPopup.dismiss();
			} else {
				createAreaPopupWindow();
			}
			break;
		case 1://行业选择弹出框
			if (erIndustryPopup != null) {
				erIndustryPopup.dismiss();
			} else {
				createIndustryPopupWindow();
			}
			break;
        default:
            break;
		}
	}
	/** 标题文字箭头颜色改变*/
	private void setTitleChange(int changer) {
		// The title at index changer turns red with an up arrow and every other one goes black
		// with a down arrow; for example changer 1 makes industry red and up, area black and down.
		for (int i = 0; i < tList.size(); i++) {
			if (changer == i) {
				tList.get(i).setTextColor(getResources().getColor(R.color.red));
				vList.get(i).setImageResource(R.drawable.up_pic);
			} else {
				tList.get(i).setTextColor(getResources().getColor(R.color.black));
				vList.get(i).setImageResource(R.drawable.down_pic);
			}
		}
	}
	
	/**item的点击事件*/
	private class  PerQrCodeItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
           Log.i(TAG, "点击了："+personalQRCodeAdapter.list.get(pos).getTitle_name());
           Intent intent=new Intent();
			intent.setClass(getActivity(), QrCodeDetailsActivity.class);
			// The details screen receives the clicked index along with the whole list, so pos has
			// to index into the same list the adapter currently shows.
			intent.putExtra("qrTitleType", 1);
			// pos comes straight from the pull-to-refresh list; its layout turns the list's
			// extras (header and footer rows) off, so pos is the adapter index.
			intent.putExtra("position", pos);
			// Casting to Serializable selects the putExtra overload that stores the list in the
			// intent.
			intent.putExtra("listobj", (Serializable)personalQRCodeAdapter.list);
			startActivity(intent);	
		}
	}
	/**
	 * Fetches one page for the given filters. flag true means replace: page is reset to 1, and on
	 * a non-empty reply list is cleared before the new items go in. flag false appends to list.
	 * Both callbacks end with onRefreshComplete so the pull indicator stops.
	 */
	private void getPerErData(String industryId,String cityId,int page,int count,final boolean flag){
		// Items are collected here first and reach list only after the whole array has parsed, so
		// a JSONException on any item leaves list unchanged.
		final List<QrCode> listTemp=new ArrayList<QrCode>();
		if(flag)this.page=1;//刷新即回到第1页，上拉从第2页接着加载
		// With the default filters on a refresh the query is
		// ?industry=0&type=1&cityId=0&page=1&count=20; type is always 1 here.
		String url = ServicePort.GET_ER_CODE_INFO+ "?industry="+industryId+"&type=1&cityId="+cityId+"&page="+page+"&count="+count;
		Log.i(TAG, "--请求url--"+url);
		ApiClientUtil api=new ApiClientUtil();
		api.Get(getActivity(), url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i(TAG, "--请求访问网络失败，错误码："+errorNo+"--"+strMsg);
				// Only load-more rolls back, undoing the increment in onPullUpToRefresh; for
				// example page 3 that fails returns page to 2, so the next pull asks for 3 again.
				if(!flag)PersonalQrCodeFragment.this.page--;//加载更多失败，页码退回
				personal_ercode_listView.onRefreshComplete();

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp=t.toString();
				Log.i(TAG, "--请求加载数据返回结果："+resp);
				try {
					JSONObject object=new JSONObject(resp);
					if(object!=null&&object.length()>0){
						//Code为"0"表示调用API成功
						String code=object.getString("Code");
						// Code must be "0" for the body to be read; any other code only logs
						// Message and leaves list as it is.
						if (code.equals("0")) {
							//数据有效
							if(object.get("Data")!=null&&!object.get("Data").equals("null")&&!object.get("Data").equals("")&&object.get("Data").toString().length()>0){
								JSONObject data=object.getJSONObject("Data");
								if(data!=null&&!data.equals("")&&data.length()>0){
									// Without an Items key nothing in list changes and no toast is
									// shown.
									if(data.has("Items")){
									JSONArray Items=data.getJSONArray("Items");
									if(Items!=null&&Items.length()>0){
										//items数组不为null;
										for (int i = 0; i < Items.length(); i++) {
											JSONObject item=Items.getJSONObject(i);
											QrCode erCode=new QrCode();
											// Every field is read with getString or getJSONObject,
											// which throw when a key is missing, so one incomplete
											// item sends the whole page to the catch below.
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
											
											JSONObject province_obj=item.getJSONObject("Province");
											if(province_obj!=null&&!province_obj.equals("")&&province_obj.length()>0){
												Province province=new Province();
												province.setProvince(province_obj.getString("Name"));
												province.setProvince_code(province_obj.getString("Id"));
												erCode.setProvince(province);
												}
											JSONObject city_obj=item.getJSONObject("City");
											if(city_obj!=null&&!city_obj.equals("")&&city_obj.length()>0){
												City city=new City();
												city.setCity(city_obj.getString("Name"));
												city.setCity_code(city_obj.getString("Id"));
												erCode.setCity(city);
												}
											JSONObject industry_obj=item.getJSONObject("Industry");
											if(industry_obj!=null&&!industry_obj.equals("")&&industry_obj.length()>0){
												Industry industry=new Industry();
												industry.setIuty_Name(industry_obj.getString("Name"));
												industry.setIuty_Id(industry_obj.getString("Id"));
												erCode.setIndustry(industry);
												}
											listTemp.add(erCode);
											Log.i(TAG, "数据解析封装完成");
										}
										// On a refresh list is emptied just before the add below,
										// so the page replaces the old rows; on load-more the
										// items are appended, for example 20 shown plus 20
										// returned gives 40 rows.
										if(flag){
											Log.i(TAG, "刷新");
											if(listTemp==null||(listTemp!=null&&listTemp.size()>0)){//有新数据时刷新之前清空集合list
												list.clear();
											personalQRCodeAdapter.notifyDataSetChanged();
											}else{
												if(list!=null){
												LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
													}
												}
										}
										Log.i(TAG, "不刷新");//有新数据则添加至list集合中
										if(listTemp==null||(listTemp!=null&&listTemp.size()>0)){
										list.addAll(listTemp);
										personalQRCodeAdapter.notifyDataSetChanged();
										}else{
											if(flag&&list!=null){
												LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
											}
										}
									}else{
										Log.i(TAG, "****items 为null****");
										// An empty Items array clears the list on a refresh and in
										// every case shows the finished toast, which is how
										// load-more reports that no pages remain.
										if(flag){list.clear();personalQRCodeAdapter.notifyDataSetChanged();}
										LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
									}
									}
								}else{
									Log.i(TAG, "****data 为null****");
									if(flag){list.clear();personalQRCodeAdapter.notifyDataSetChanged();}
									LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
								}
									}else{
									if(flag){list.clear();personalQRCodeAdapter.notifyDataSetChanged();}
									LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
										}
						}else{
							Log.i(TAG, "数据加载失败：错误码："+code+"--错误信息："+object.getString("Message"));
						}
					}
				} catch ( JSONException e) {
					e.printStackTrace();
					// A parse error shows a failure toast, and items parsed before the error are
					// dropped with listTemp.
					LogUtils.showCenterToast(getActivity(), "数据加载失败");
				}
				// Runs when the request finishes, in onFailure too, so the pull-to-refresh
				// spinner stops once the new page is shown.
				personal_ercode_listView.onRefreshComplete();
			}
		});
	}
     
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads page 1 with the filters chosen last, so coming back from the details
		// or issue screen shows fresh data.
		getPerErData(industryId, cityId, 1, 20, true);
		personalQRCodeAdapter.notifyDataSetChanged();
	}
	
}
