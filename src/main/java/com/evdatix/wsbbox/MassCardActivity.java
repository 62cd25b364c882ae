/*
 * Shows the group QR-code screen, made of a title bar whose left button finishes the activity and
 * a MassQrCodeFragment placed in R.id.mass_card_frame. initView runs from onCreate after
 * setContentView, so the views and the frame container exist when they are looked up.
 */
package com.evdatix.wsbbox;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.fragment.MassQrCodeFragment;

public class MassCardActivity extends FragmentActivity implements View.OnClickListener {
	private TextView include_title;//标题栏标题
	private ImageButton include_title_lb;//标题栏左边按钮

	private FragmentManager manger;
	private FragmentTransaction transition;

	private MassQrCodeFragment massFragment;// 群二维码Fragment
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mass_card);
		
		initView();
	}
	
	/**
	 * 初始化控件
	 * */
	private void initView() {
		include_title_lb=(ImageButton) findViewById(R.id.include_title_lb);
		include_title=(TextView) findViewById(R.id.include_title);
		include_title.setText(getResources().getString(R.string._mass_card));
		manger=getSupportFragmentManager();
		massFragment=(MassQrCodeFragment) manger.findFragmentById(R.id.mass_card_frame);//重建时取回系统恢复的Fragment，不再重复添加
		// The fragment is added, or shown when the system restored it, and committed in one
		// transaction while the activity is created.
		transition=manger.beginTransaction();
		
		// Null on a fresh launch, so a new fragment is added; after recreation the restored
		// instance is only shown, so the frame never holds two copies.
		if (massFragment==null) {
			massFragment=new MassQrCodeFragment();
			transition.add(R.id.mass_card_frame, massFragment);
		}else {
			transition.show(massFragment);
		}
		
		transition.commit();
		
		// The title bar's left button is the only view registered with this listener.
		include_title_lb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other id falls through with no effect.
		switch (v.getId()) {
		case R.id.include_title_lb:
			finish();
			break;
		}
	}
}
