/*
 * Runs a two-step password reset for a phone number. One button asks the server for a verification
 * code, and a second checks the form and submits the new password. Network results come in on
 * callbacks or background threads and are posted as Messages to handler, which picks the outcome
 * by arg1 and updates the UI on the main thread. The code response is kept in mJsonObject, so a
 * reset only goes ahead after a successful code request whose Data field equals the code the user
 * typed. Leaving the screen goes through a confirmation dialog driven by clHandler.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evdatix.connects.MyDialogListener;
import com.evdatix.connects.ServicePort;
import com.evdatix.utils.ApiClientUtil;
import com.evdatix.utils.ConnectUtils;
import com.evdatix.utils.LogUtils;
import com.evdatix.utils.TimeCountUtil;
import com.evdatix.view.MyDialog;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassWordActivity extends Activity implements View.OnClickListener{
	
	/**
	 * These outcome codes travel in Message.arg1, and handler checks for each one in turn.
	 * Negative values are failures.
	 */
	private static final int GET_CODE_SUCCESS = 1;
	private static final int GET_CODE_FILED = -1;
	private static final int RESET_SUCCESS = 2;
	private static final int RESET_FAILED = -2;
	
	private Button forgot_getCheckNum;
	private ImageButton forgot_password_lb;
	private Button forgot_button;
	private EditText forgot_phone_number;
	private EditText forgot_check_num;
	private EditText reset_psw1;
	private EditText reset_psw2;
	private String  phone = "";
	private String  check_code ="";
	private String  psw1 ="";
	private String  psw2 ="";
	private MyDialog myDialog;
	
	/**
	 * Starts empty and is replaced by the full code response on GET_CODE_SUCCESS; the reset step
	 * compares the entered code with its Data field.
	 */
	private JSONObject mJsonObject = new JSONObject();
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.arg1 == GET_CODE_SUCCESS){//获取验证码成功
				// Starts a 60-second countdown with one-second ticks, bound to the get-code
				// button.
				TimeCountUtil timeCountUtil = new TimeCountUtil(60000, 1000, ForgotPassWordActivity.this,forgot_getCheckNum);
				timeCountUtil.start();
				JSONObject object = (JSONObject) msg.obj;
				mJsonObject = object;
			}else if(msg.arg1 == GET_CODE_FILED){//获取验证码失败
				String message = (String) msg.obj;
				LogUtils.showCenterToast(ForgotPassWordActivity.this, message);
			}else if(msg.arg1 == RESET_SUCCESS){//重置密码成功
				Log.i("ResetPass", "修改成功");
				LogUtils.showCenterToast(ForgotPassWordActivity.this, "密码重置成功，请牢记密码并登陆！");
				finish();
			}else if(msg.arg1 == RESET_FAILED){//重置密码失败
				String message = (String) msg.obj;
				LogUtils.showCenterToast(ForgotPassWordActivity.this, message);
				
			}
		};
	};
	
	/**
	 * The only message handled is what 0. Each time it builds a new confirmation dialog:
	 * dialog_button1 dismisses the dialog and finishes the activity, while dialog_button2 only
	 * dismisses it.
	 */
	Handler clHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				myDialog = new MyDialog(ForgotPassWordActivity.this,"确定要放弃操作吗？",R.style.Mydialog,new MyDialogListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_button1://√
							myDialog.dismiss();
							finish();	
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
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initView();
	}
	
	private void initView() {
		forgot_getCheckNum = (Button) findViewById(R.id.forgot_getCheckNum);
		forgot_password_lb = (ImageButton) findViewById(R.id.forgot_password_lb);
		forgot_button = (Button) findViewById(R.id.forgot_button);
		forgot_phone_number = (EditText) findViewById(R.id.forgot_phone_number);
		forgot_check_num  = (EditText) findViewById(R.id.forgot_check_num);
		reset_psw1 = (EditText) findViewById(R.id.reset_psw1);
		reset_psw2 = (EditText) findViewById(R.id.reset_psw2);
		forgot_getCheckNum.setOnClickListener(this);
		forgot_button.setOnClickListener(this);
		forgot_password_lb.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_password_lb:
			clHandler.sendEmptyMessage(0);
			break;
		case R.id.forgot_getCheckNum:
			phone = forgot_phone_number.getText().toString();
			// An empty phone field sends no request and shows no message.
			if(phone != null && !phone.equals("")){
				getResetCoder(phone);
			}
			break;
		case R.id.forgot_button:
			phone = forgot_phone_number.getText().toString();
			check_code = forgot_check_num.getText().toString();
			psw1 = reset_psw1.getText().toString();
			psw2 = reset_psw2.getText().toString();
			// checkResetData reads the phone and both passwords again and shows its own toast on
			// failure, so this case just stops here.
			if(!checkResetData()){
				break;
			}
			if(check_code != null && !check_code.equals("")){
				try {
					// If no code has been fetched yet, mJsonObject has no Data key, so getString
					// throws and the catch below shows the wrong-code toast. A code that doesn't
					// match starts no request.
					if(check_code.equals(mJsonObject.getString("Data"))){
						// resetPassWord waits for the server's reply, so it runs on a new thread
						// and reports back through handler.
						new Thread(){
							public void run() {
								Message msg=new Message();
								JSONObject object = resetPassWord(phone, psw1, check_code);
								try {
									if(object == null){
										msg.arg1 = RESET_FAILED;
										msg.obj = "密码重置失败，请稍后重试";
										handler.sendMessage(msg);
									}else if(object.getString("Code").equals("0")){
										msg.arg1 = RESET_SUCCESS;
										handler.sendMessage(msg);
									}else {
										msg.arg1 = RESET_FAILED;
										msg.obj = object.getString("Message");
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.showCenterToast(this, "验证码输入错误");
				}
			}
			break;
		default:
			break;
		}
	}
	//重置密码
	public JSONObject resetPassWord(String phone,String psw,String code) {
		// Builds the request body by hand. JSONObject.quote escapes and wraps each value, so the
		// phone 12345 becomes "12345" with quotes.
		String urlString = "{\"LoginId\":" + JSONObject.quote(phone) + ",\"LoginPwd\":"+ JSONObject.quote(psw) +",\"CodeData\":"+ JSONObject.quote(code) +"}";
		Log.i("ResetPass", "重置密码请求"+phone);
		String string = null;
		try {
			string = ConnectUtils.getResponceString(ForgotPassWordActivity.this,ServicePort.RESET_PASSWORD, "POST", urlString);
		} catch (IOException e) {
			e.printStackTrace();
			// Returning null here, or leaving jsonObject null after a parse failure below, makes
			// the caller show the generic reset-failure text.
			return null;
		}
		Log.i("Register", string);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(string);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObject;
	}
	//获取验证码
	public void getResetCoder(String phone){
		// The phone number is appended to the code-request URL.
		final String urlString = ServicePort.GET_RESET_CODE+phone;
		ApiClientUtil api = new ApiClientUtil();
		api.Post(ForgotPassWordActivity.this, urlString, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showCenterToast(ForgotPassWordActivity.this, "请检查您的网络设置");
			}
			@Override
			public void onSuccess(Object t) {
				Log.i("Reginster", "验证码获取---"+t.toString());
				try {
					final JSONObject jsonObject = new JSONObject(t.toString());
					final String code = jsonObject.getString("Code");
					// The thread only wraps the result in a Message, and handler then acts on it
					// on the main thread. An empty Code posts nothing.
					new Thread(){
						public void run() {
							Message msg=new Message();
							if(code!= null && !code.equals("")){
								if(code.equals("0")){//存入缓存
									msg.arg1 = GET_CODE_SUCCESS;
									msg.obj = jsonObject;
									handler.sendMessage(msg);
								}else {
									try {
										msg.arg1 = GET_CODE_FILED;
										msg.obj = jsonObject.getString("Message");
										handler.sendMessage(msg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						};
					}.start();
				} catch (JSONException e1) {
					e1.printStackTrace();
					LogUtils.showCenterToast(ForgotPassWordActivity.this, "获取验证码失败，请稍后重试");
				}
			}
		});
	}
	//检查数据合法性
	public boolean checkResetData() {
		phone = forgot_phone_number.getText().toString();
		psw1 = reset_psw1.getText().toString();
		psw2 = reset_psw2.getText().toString();
		boolean flag = false;
		if(phone != null && !phone.equals("")){
			if(psw1 != null && psw2 != null && !psw1.equals("") && !psw2.equals("")){
				if(!psw1.equals(psw2)){
					LogUtils.showCenterToast(this,"两次输入的密码不一致");
					flag = false;
				}else {
					flag = true;
				}
			}else {
				LogUtils.showCenterToast(this, "密码不能为空");
				flag = false;
			}
		}else {
			LogUtils.showCenterToast(this, "请输入是手机号");
			flag = false;
		}
		return flag;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press opens the confirmation dialog, so holding the key
		// down doesn't stack dialogs. Returning true skips the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			clHandler.sendEmptyMessage(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
