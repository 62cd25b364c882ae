/*
 * Counts down on a button. While the timer runs, the button cannot be clicked and shows the
 * seconds left; when time is up, it becomes clickable again with a retry label. Callers start it
 * with CountDownTimer.start(). Only the four-argument constructor sets the button and activity
 * that onTick and onFinish use.
 */
package com.evdatix.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.evdatix.wsbbox.R;

public class TimeCountUtil extends CountDownTimer {
	 /*参数 总时间millisInFuture和触发间隔countDownInterval*/
	 /*millisInFuture 以毫秒为单位表示从开始到停止总共的倒数计时时间*/ 
	  private Activity mActivity;
	 
	 //用于控制按钮的显示  
	     private Button btn;  
	     public TimeCountUtil(long millisInFuture, long countDownInterval,Activity mActivity,Button btn) { 
	         super(millisInFuture, countDownInterval);  
	         this.mActivity=mActivity;
	         this.btn=btn;
	     }  
	  //该构造方法是CountDowntimer类所默认的
	     public TimeCountUtil(long millisInFuture, long countDownInterval) {
	         super(millisInFuture, countDownInterval);
	     }

	     @Override  
	     public void onFinish() {  //计时完毕时触发  
	         btn.setText("重新获取");  
	         btn.setClickable(true);
	         btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.checknum_right_shape2)); 
	     }  
	     @Override  
	     public void onTick(long millisUntilFinished) {  //计时过程显示  
	         btn.setClickable(false);  
	         // Seconds are truncated: with 59400 ms left, the button shows 59.
	         btn.setText(millisUntilFinished / 1000 + "秒后可重发");  
	         btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.checknum_right_shape3));
	         Spannable span=new  SpannableString(btn.getText().toString());
	         // Colours characters 0 and 1 red. For a two-digit count such as "59" these are both
	         // digits; once the count drops to one digit they are the digit and 秒.
	         span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	         btn.setText(span);
	     }  
	 
	}
