/*
 * Registers an account with a phone number, a password entered twice, an SMS verification code and
 * an optional invite code. checkReginsterData must pass before either network step runs.
 * getReginsterCoder requests the code. On Code "0" it keeps the whole response in mJsonObject and
 * starts a 60-second countdown on the code button. On register, the typed code is compared with
 * that response's "Data". If it matches, a background thread posts the form to
 * ServicePort.REGISTER. Replies come back to handler as Messages keyed by arg1. The back key and
 * the top-left button open a confirm dialog through clHandler before the screen closes.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.broadcast.NetCheckUtil;
import com.evdatix.connects.MyDialogListener;
import com.evdatix.connects.ServicePort;
import com.evdatix.utils.ApiClientUtil;
import com.evdatix.utils.ConnectUtils;
import com.evdatix.utils.LogUtils;
import com.evdatix.utils.PhoneCheck;
import com.evdatix.utils.TimeCountUtil;
import com.evdatix.view.MyDialog;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

	/**注册界面
	 */

	private ImageButton register_left_button;
	private Button getCheckNum;
	private Button register_button;
	private TextView register_login_now;
	private EditText register_name;
	private EditText register_password1;
	private EditText register_password2;
	private EditText register_check_num;
	private EditText register_Invite_code;

	private String userName = "";
	private String user_psw = "";
	private MyDialog myDialog;//弹出防错

	/**
	 * Holds the last successful code response. It starts empty, so clicking register before a code
	 * arrives makes getString("Data") throw, and the user sees "验证码输入错误".
	 */
	private JSONObject mJsonObject = new JSONObject();
	/**
	 * These values go in Message.arg1, not what, and handler switches on arg1.
	 */
	private static final int SERVER_SUCCESS = 1;// 服务器返回成功
	private static final int SERVER_EXCEPTION = 2;// 服务器返回服务器异常
	private static final int GET_CODE_FILED = -1;// 获取验证码失败
	private static final int GET_CODE_SUCCESS = 3;// 成功获取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		getCheckNum = (Button) findViewById(R.id.getCheckNum);
		register_button = (Button) findViewById(R.id.register_button);
		register_left_button = (ImageButton) findViewById(R.id.register_left_button);
		register_login_now = (TextView) findViewById(R.id.register_login_now);

		register_name = (EditText) findViewById(R.id.register_name);
		register_password1 = (EditText) findViewById(R.id.register_password1);
		register_password2 = (EditText) findViewById(R.id.register_password2);
		register_check_num = (EditText) findViewById(R.id.register_check_num);

		register_Invite_code = (EditText) findViewById(R.id.register_Invite_code);

		getCheckNum.setOnClickListener(this);
		register_button.setOnClickListener(this);
		register_left_button.setOnClickListener(this);
		register_login_now.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.register_left_button:
			// Sends what=1, which opens the same give-up dialog as the back key's what=0.
			clHandler.sendEmptyMessage(1);
			break;

		case R.id.getCheckNum:// 获取验证码
			// Requesting a code runs the full form check, so the phone must be valid and both
			// passwords filled and equal even at this step.
			if (NetCheckUtil.isOpenNetwork(this)) {
				String phone = register_name.getText().toString();
				// 判断手机号是否为空
				if (checkReginsterData()) {
					getReginsterCoder(phone);
				}
			} else {
				LogUtils.showCenterToast(RegisterActivity.this,
						getResources().getString(R.string.network_condition));
			}
			break;

		case R.id.register_button:
			if (NetCheckUtil.isOpenNetwork(this)) {

				if (checkReginsterData()) {

					userName = register_name.getText().toString();
					user_psw = register_password1.getText().toString();
					final String code = register_check_num.getText().toString();
					final String inverte_code = register_Invite_code.getText()
							.toString();
					if (code == null || code.equals("")) {
						LogUtils.showCenterToast(this, "验证码不能为空");
					} else {
						try {
							if (code.equals(mJsonObject.getString("Data"))) {
								// The blocking HTTP call runs off the main thread. Both
								// IOException and JSONException, including a reply that is not
								// JSON, are reported as SERVER_EXCEPTION.
								new Thread() {
									public void run() {
										Message msg = new Message();
										try {
											JSONObject registerjsonObject = register(
													userName, user_psw,
													inverte_code, code);
											msg.arg1 = RegisterActivity.SERVER_SUCCESS;
											msg.obj = registerjsonObject;
											handler.sendMessage(msg);
										} catch (IOException e) {
											e.printStackTrace();
											msg.arg1 = RegisterActivity.SERVER_EXCEPTION;
											handler.sendMessage(msg);
										} catch (JSONException e) {
											e.printStackTrace();
											msg.arg1 = RegisterActivity.SERVER_EXCEPTION;
											handler.sendMessage(msg);
										}

									};

								}.start();

							} else {
								LogUtils.showCenterToast(this, "验证码输入错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtils.showCenterToast(this, "验证码输入错误");
						}
					}
				}

			} else {
				LogUtils.showCenterToast(RegisterActivity.this,
						getResources().getString(R.string.network_condition));
			}
			break;

		case R.id.register_login_now:
			finish();
			break;
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == RegisterActivity.GET_CODE_SUCCESS) {
				// Countdown of 60 * 1000 ms in 1000 ms steps, so 60 ticks, bound to the get-code
				// button.
				TimeCountUtil timeCountUtil = new TimeCountUtil(60 * 1000,
						1000, RegisterActivity.this, getCheckNum);
				timeCountUtil.start();
				JSONObject jsonObject = (JSONObject) msg.obj;
				// Replacing the stored response means a later register click checks against the
				// newest code's "Data".
				mJsonObject = jsonObject;
			} else if (msg.arg1 == RegisterActivity.GET_CODE_FILED) {// 获取验证码失败
				String message = (String) msg.obj;
				LogUtils.showCenterToast(RegisterActivity.this, message);
			} else if (msg.arg1 == RegisterActivity.SERVER_SUCCESS) {// 注册
				
				JSONObject rejson = (JSONObject) msg.obj;
				String invertCode = register_Invite_code.getText().toString();
				
				try {
					Log.i("Register", rejson.getString("Message"));
					// Code "0" means success, and the screen closes. An invite field that is empty
					// or holds the literal text "null" gets the plain success toast; any other
					// value gets the reward toast.
					if (rejson.getString("Code").equals("0")) {
						if (invertCode.equals("") || invertCode == null
								|| (invertCode != null && invertCode.equals("")) || invertCode.equals("null")) {
							LogUtils
									.showCenterToast(RegisterActivity.this, "注册成功，请登录");
							finish();
						} else {
							LogUtils
									.showCenterToast(RegisterActivity.this, "注册成功,奖励已成功发放,请登录后查看");
							finish();
						}
					}else{
						// Any other Code leaves the screen open and shows the server's own
						// Message.
						LogUtils.showCenterToast(RegisterActivity.this, rejson.getString("Message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.arg1 == RegisterActivity.SERVER_EXCEPTION) {
				LogUtils.showCenterToast(RegisterActivity.this, "网络连接失败");
			}

		};
	};

	/**
	 * 注册时调用接口判断数据是否合法
	 */
	private JSONObject register(String username, String psw,
			String invert_code, String code) throws IOException, JSONException {
		// Field names loginId, loginpwd, OtherData (invite code) and CodeData (SMS code) form the
		// JSON body the register endpoint reads.
		JSONObject request = new JSONObject();
		request.put("loginId", username);
		request.put("loginpwd", psw);
		request.put("OtherData", invert_code);
		request.put("CodeData", code);
		String json = request.toString();
		// Sends the JSON as a POST body and returns the raw reply. A reply that is not valid JSON
		// makes the constructor below throw JSONException.
		String responce = ConnectUtils.getResponceString(this,
				ServicePort.REGISTER, "POST", json);
		Log.i("Register", responce);
		return new JSONObject(responce);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnResult = true;
		// Only the first back event (repeat count 0) is handled. Returning true consumes it, so
		// the dialog alone decides whether the activity closes. Held or repeated back events fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 获得SP数据
			SharedPreferences sp = getSharedPreferences("WsBBox", MODE_PRIVATE);
			// When MainIsExit is true, or missing since it defaults to true, the code writes
			// isFirst=false and MainIsExit=true before showing the dialog. Either way the dialog
			// is shown.
			if (sp.getBoolean("MainIsExit", true)) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isFirst", false);
				editor.putBoolean("MainIsExit", true);
				editor.commit();
				clHandler.sendEmptyMessage(0);
			} else {
				clHandler.sendEmptyMessage(0);

			}
		} else {
			returnResult = super.onKeyDown(keyCode, event);
		}
		return returnResult;

	}

	/**
	 * what 0 and 1 build the same dialog. dialog_button1 dismisses it and finishes the activity,
	 * while dialog_button2 only dismisses it. The dialog is kept in myDialog so its listener can
	 * dismiss it.
	 */
	Handler clHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				myDialog = new MyDialog(RegisterActivity.this, "确定要放弃注册吗？",
						R.style.Mydialog, new MyDialogListener() {

							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.dialog_button1:
									myDialog.dismiss();
									finish();
									break;
								case R.id.dialog_button2:
									myDialog.dismiss();
									break;
								}

							}
						});
				myDialog.show();
				break;
			case 1:
				myDialog = new MyDialog(RegisterActivity.this, "确定要放弃注册吗？",
						R.style.Mydialog, new MyDialogListener() {

							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.dialog_button1:
									myDialog.dismiss();
									finish();
									break;
								case R.id.dialog_button2:
									myDialog.dismiss();
									break;
								}

							}
						});
				myDialog.show();
				break;

			}

		};
	};

	/**
	 * 获取注册验证码
	 */
	public void getReginsterCoder(String phone) {

		// The phone number is appended straight to the endpoint path with no separator or
		// encoding.
		String url = ServicePort.GET_REGISTER_CODER + phone;
		ApiClientUtil api = new ApiClientUtil();
		api.Post(RegisterActivity.this, url,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LogUtils.showCenterToast(RegisterActivity.this,
								"请检查您的网络设置");
					}

					@Override
					public void onSuccess(final Object t) {
						Log.i("Reginster", "验证码获取---" + t.toString());
						try {
							final JSONObject jsonObject = new JSONObject(t
									.toString());
							final String code = jsonObject.getString("Code");
							new Thread() {
								public void run() {
									Message msg = new Message();
									// An empty Code returns without sending a message, so nothing
									// on screen changes.
									if (code == null || code.equals("")) {
										return;
									} else {
										if (code.equals("0")) {
											msg.arg1 = RegisterActivity.GET_CODE_SUCCESS;
											msg.obj = jsonObject;
											handler.sendMessage(msg);
										} else {
											try {
												msg.arg1 = RegisterActivity.GET_CODE_FILED;
												msg.obj = jsonObject
														.getString("Message");
												handler.sendMessage(msg);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								};

							}.start();

						} catch (JSONException e) {
							e.printStackTrace();
							LogUtils.showCenterToast(RegisterActivity.this, "获取验证码失败，请稍后重试");
						}
					}
				});
	}

	/**
	 * 注册时判断输入数据是否合法
	 */
	public boolean checkReginsterData() {
		// Checks run in order: phone non-empty, PhoneCheck.checkMobile, both passwords non-empty,
		// then the passwords equal. The first one that fails shows its toast and returns false. As
		// a side effect it overwrites the userName field with the phone number.
		boolean flag = false;
		userName = register_name.getText().toString();// 获取输入用户的手机号
		String psw1 = register_password1.getText().toString();// 获取输入用户的第一个密码
		String psw2 = register_password2.getText().toString();// 获取输入用户的第二个密码
		// 判断用户是否为空
		if (userName == null || userName.equals("")) {
			LogUtils.showCenterToast(this, "请输入是手机号");
		} else {

			if (PhoneCheck.checkMobile(userName)) {
				if (psw1 == null || psw2 == null || psw1.equals("")
						|| psw2.equals("")) {
					LogUtils.showCenterToast(this, "密码不能为空");
				} else {
					if (psw1.equals(psw2)) {

						flag = true;
					} else {
						LogUtils.showCenterToast(this, "两次输入的密码不一致");
					}
				}
			} else {
				LogUtils.showCenterToast(this, "手机号码格式不正确");
			}
		}
		return flag;
	}

}
