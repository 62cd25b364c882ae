/*
 * Shows the confirmation screen reached after a report succeeds. Its only behavior is the back
 * button, which finishes this activity; the layout row and message text are looked up but left
 * unchanged.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 举报成功界面
 *
 */
public class InformSuccessActivity extends Activity{
	private ImageButton inform_success_lb;
	private RelativeLayout inform_success_rv;;
	private TextView inform_succcess_message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_success);
		inform_success_lb= (ImageButton) findViewById(R.id.inform_success_lb);
		inform_success_lb.setOnClickListener(new View.OnClickListener() {// 创建返回按钮的监听器
					@Override
					public void onClick(View v) {
							finish();
					}
				});
		inform_success_rv= (RelativeLayout) findViewById(R.id.inform_success_rv);
		inform_succcess_message= (TextView) findViewById(R.id.inform_succcess_message);
	}
	
}
