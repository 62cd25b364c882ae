/*
 * Shows the details of one QR code card passed in the intent under "QrCode" and lets the user view
 * the code full-size or go on to issue a card of the same kind. onCreate binds the views first and
 * only then calls getParentData, which fills them and sets type from the card. A helper thread
 * posts message 1 to handler, which then sets the page title and button text for type 2 (group) or
 * type 1 (personal). The same type field picks the issue screen when the main button is clicked.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.bean.QrCode;
import com.evdatix.bean.User;
import com.evdatix.utils.DatasUtil;
import com.evdatix.utils.ImageUtil;
import com.evdatix.view.RoundImageView2;

public class RecommendActivity extends Activity implements View.OnClickListener {
	
	/**推荐页面
	 */
	
	private QrCode qrCode;
	/**
	 * Card kind parsed from QrCode.getType(); only 1 and 2 change the title, button text and issue
	 * target.
	 */
	private int type;
	private ImageButton recommend_qrcode_lbt;
	private TextView recommend_qrcode_title_text;
	private ImageView recommend_qrcode_img;
	private TextView recommend_qrcode_titles;
	private TextView recommend_qrcode_per_wx;
	private TextView recommend_qrcode_regional;
	private TextView recommend_qrcode_introduction;
	private RoundImageView2 recommend_qrcode_header_img;
	private Button recommend_qrcode_bt;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_qrcode);
		
		init();
		
		getParentData();
		
		
	}
	
	
	private void init() {
		
		recommend_qrcode_lbt = (ImageButton) findViewById(R.id.recommend_qrcode_lbt);
		recommend_qrcode_title_text = (TextView) findViewById(R.id.recommend_qrcode_title_text);
		recommend_qrcode_img = (ImageView) findViewById(R.id.recommend_qrcode_img);
		// Overrides the QR image's layout width with the value from ImageUtil.setImageHeight
		// before the first layout pass.
		int width  = ImageUtil.setImageHeight(RecommendActivity.this);
		recommend_qrcode_img.getLayoutParams().width = width;
		recommend_qrcode_titles = (TextView) findViewById(R.id.recommend_qrcode_titles);
		recommend_qrcode_per_wx = (TextView) findViewById(R.id.recommend_qrcode_per_wx);
		recommend_qrcode_regional = (TextView) findViewById(R.id.recommend_qrcode_regional);
		recommend_qrcode_introduction = (TextView) findViewById(R.id.recommend_qrcode_introduction);
		recommend_qrcode_header_img = (RoundImageView2) findViewById(R.id.recommend_qrcode_header_img);
		recommend_qrcode_bt = (Button) findViewById(R.id.recommend_qrcode_bt);
		
		recommend_qrcode_img.setOnClickListener(this);
		recommend_qrcode_lbt.setOnClickListener(this);
		recommend_qrcode_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.recommend_qrcode_lbt:
			finish();
			break;
			
		// A logged-in user goes to the issue screen that matches type; anyone else goes to the
		// login screen. Both branches call finish, so pressing back from the next screen does not
		// return here.
		case R.id.recommend_qrcode_bt:
			
			
			if(DatasUtil.isLogin(RecommendActivity.this)){//已经登录
				Intent intent = new Intent();
				if(type==1){//个人
					intent.setClass(RecommendActivity.this, IssuePersonalCardActivity.class);
				}else if(type==2){//群活码
					intent.setClass(RecommendActivity.this, IssueMassCardActivity.class);
				}
				startActivity(intent);
				finish();
				
			}else{//未登录
				Intent intent = new Intent(RecommendActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
			break;
			
		case R.id.recommend_qrcode_img:
			Intent intent = new Intent(this,QrCodeLoaderActivity.class);
			// Repackages the card's id, nickname, head image and QR image URL as a User extra for
			// the full-size viewer. qrCode is always set by this point because getParentData runs
			// in onCreate.
			User user = new User(qrCode.getId(),qrCode.getNickName(),qrCode.getHeadImgUrl(),qrCode.getQrCodeUrl());
			intent.putExtra("User", user);
			startActivity(intent);
			break;
		}
	}
	
	

	private void getParentData() {
		
		qrCode = (QrCode) getIntent().getSerializableExtra("QrCode");
		
		//1个人;2群活码
		type = Integer.parseInt(qrCode.getType());
		
		// The "?temp=" suffix carries the current time in milliseconds, so each visit asks the
		// image loader for a new URI and fetches the QR image again rather than reusing its cached
		// copy. The head image URL gets no suffix and can still be served from the cache.
		final String  url = qrCode.getQrCodeUrl()+"?temp="+System.currentTimeMillis();
		ImageLoader.getInstance().displayImage(qrCode.getHeadImgUrl(), recommend_qrcode_header_img);
		ImageLoader.getInstance().displayImage(url, recommend_qrcode_img);
		recommend_qrcode_titles.setText(qrCode.getTitle_name());
		recommend_qrcode_per_wx.setText(qrCode.getWx());
		recommend_qrcode_regional.setText(qrCode.getProvince().getProvince()+" "+qrCode.getCity().getCity());
		recommend_qrcode_introduction.setText(qrCode.getDescription());
		
		
		// The helper thread only posts message 1. The title and button text are then set inside
		// handleMessage on the main thread, which is the only thread allowed to touch these views.
		new Thread(){
			public void run() {
				handler.sendEmptyMessage(1);
			};
		}.start();
		
	}
	
	/**
	 * Created when the activity is constructed on the main thread, so its messages are handled
	 * there. It reads type, which getParentData sets before the thread starts.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.i("QrCode", "--启动线程，填充内容");
				
				if(RecommendActivity.this.type==2){//群二维码
					//设置title_name
					recommend_qrcode_title_text.setText(getResources().getString(R.string.mass_ercode_details));
					recommend_qrcode_bt.setText(getResources().getString(R.string.issue_mass_er_code));
				}else if(RecommendActivity.this.type==1){//个人二维码
					//设置title_name
					recommend_qrcode_title_text.setText(getResources().getString(R.string.personal_ercode_details));
					recommend_qrcode_bt.setText(getResources().getString(R.string.issue_personal_er_code));
				}	
				
				break;
			}
		}
	};

}
