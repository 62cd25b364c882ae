/*
 * Runs the home screen, where three image buttons (avatar, group card, personal card) darken while
 * pressed. On release, each one opens its own page if DatasUtil.isLogin reports a login, and the
 * login page otherwise. onResume refreshes the hint text and the avatar from the stored login
 * state, so coming back from the login or profile page updates the screen. onCreate sets
 * DatasUtil's main-activity exit state to true and onDestroy sets it to false, bracketing this
 * activity's lifetime. The back key has to be pressed twice within 2000 ms to finish the activity.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.utils.DatasUtil;
import com.evdatix.utils.LogUtils;
import com.evdatix.utils.ToolsUtil;
import com.evdatix.utils.Util;
import com.evdatix.view.RoundImageView;

/**
 * 主页
 */
public class MainActivity extends Activity{
	
	private TextView login_state;//登录状态显示
	private RoundImageView login_bt;//头像按钮
	private ImageView mass_card_bt;//群码名片
	private ImageView personal_card_bt;//个人名片
	/**
	 * Milliseconds from System.currentTimeMillis at the last counted back press; 0 means no press
	 * has been counted yet.
	 */
	private long time = 0;//上次按返回键的时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_view);
		initView();
		// Listeners are registered after initView because they use the view fields it fills.
		onClickMethod();
		DatasUtil.changeMainActivityExitState(this, true);
	}
	
	/**
	 * 初始化控件
	 * */
	private void initView() {
		login_state=(TextView) findViewById(R.id.main_login_state);
		login_bt=(RoundImageView) findViewById(R.id.main_login_bt);
		mass_card_bt=(ImageView) findViewById(R.id.main_bt_one);
		personal_card_bt=(ImageView) findViewById(R.id.main_bt_two);
	}

	/**
	 * 注册点击事件
	 * */
	private void onClickMethod() {
		/*-------------------头像按钮点击事件------------------------*/
		login_bt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//添加一个黑色的遮罩
					login_bt.setColorFilter(0x55000000);
					// Returning true claims the gesture, so the later ACTION_UP or ACTION_CANCEL
					// is delivered to this listener. Returning false here would leave the mask on
					// and never navigate.
					return true;
				case MotionEvent.ACTION_UP:
					if (DatasUtil.isLogin(MainActivity.this)) {
						// 已登录，跳入个人信息修改页面
						ToolsUtil.activitySkip(MainActivity.this,
								PersonalInformationActivity.class, false);
					} else {
						// 未登录，跳入登录页面
						ToolsUtil.activitySkip(MainActivity.this,
								LoginActivity.class, false);
					}
					// The mask is cleared after navigation starts; ACTION_CANCEL clears it without
					// navigating.
					login_bt.setColorFilter(null);
					break;
				case MotionEvent.ACTION_CANCEL:
					login_bt.setColorFilter(null);
					break;
				}
				// Up, cancel and any other action end here and return false.
				return false;
			}
		});
		
		/*----------------------------点击事件------------------------------*/
		//群码名片事件
		mass_card_bt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//添加一个黑色的遮罩
					mass_card_bt.setColorFilter(0x55000000);
					// Same press pattern as the avatar: consuming the down event makes release and
					// cancel arrive at this listener.
					return true;
				case MotionEvent.ACTION_UP:
					if (DatasUtil.isLogin(MainActivity.this)) {
						//已登录
						ToolsUtil.activitySkip(MainActivity.this, MassCardActivity.class, false);
					} else {
						//未登陆
						ToolsUtil.activitySkip(MainActivity.this, LoginActivity.class, false);
					}
					mass_card_bt.setColorFilter(null);
					break;
				case MotionEvent.ACTION_CANCEL:
					mass_card_bt.setColorFilter(null);
					break;
				}
				
				return false;
			}
		});
		
		//个人名片事件
		personal_card_bt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//添加一个黑色的遮罩
					personal_card_bt.setColorFilter(0x55000000);
					// Consumed for the same reason as the other two buttons.
					return true;
				case MotionEvent.ACTION_UP:
					if (DatasUtil.isLogin(MainActivity.this)) {
						//已登录
						ToolsUtil.activitySkip(MainActivity.this, PersonalCardActivity.class, false);
					} else {
						//未登陆
						ToolsUtil.activitySkip(MainActivity.this, LoginActivity.class, false);
					}
					personal_card_bt.setColorFilter(null);
					break;
				case MotionEvent.ACTION_CANCEL:
					personal_card_bt.setColorFilter(null);
					break;
				}
				
				return false;
			}
		});
	}
	
	/**
	 * 根据登录状态控制页面显示
	 * */
	private void loginStateContral() {
		// Called from onResume, so the check runs every time this screen comes to the front.
		if (DatasUtil.isLogin(MainActivity.this)) {
			//已登录，隐藏提示语
			login_state.setVisibility(View.GONE);
			// The suffix makes the URL vary with Util.getCurrentTimeTop10, so the image loader,
			// which caches by URL, loads the head image again when that value changes instead of
			// reusing an older copy.
			String strImg = DatasUtil.getUserInfo(MainActivity.this,
					"HeadImageUrl") + "?temp=" + Util.getCurrentTimeTop10();
			ImageLoader.getInstance().displayImage(strImg, login_bt);
		} else {
			//未登录，显示提示语
			login_state.setVisibility(View.VISIBLE);
			//登出后，头像设置为默认图片
			login_bt.setImageResource(R.drawable.icon_header);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//登录状态控制
		loginStateContral();
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DatasUtil.changeMainActivityExitState(this, false);
	}

	/**
	 * 按两次后退键退出程序
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key counts, so keeping back pressed cannot trigger the
		// exit by itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (time == 0) {
				time = System.currentTimeMillis();
				LogUtils.showCenterToast(this, "再按一次退出程序");
			} else if ((System.currentTimeMillis() - time) > 2000) {
				LogUtils.showCenterToast(this, "再按一次退出程序");
				time = System.currentTimeMillis();
			} else {
				finish();
			}
			// Consuming the back key stops the default handling from finishing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
