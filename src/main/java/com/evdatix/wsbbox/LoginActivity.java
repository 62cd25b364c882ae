/*
 * Lets a user sign in with a mobile number and password, and links to the register,
 * forgot-password and main screens. A login tap checks the network, non-empty input and phone
 * format, then posts the credentials as JSON on a background thread. That thread reports the
 * outcome to handler as a Message whose arg1 holds one of four status constants. On success,
 * handler copies the profile from the reply's Data object into the User preferences and opens
 * PersonalInformationActivity; other outcomes show a toast. Back navigation reads the MainIsExit
 * flag in the WsBBox preferences to choose between simply finishing and starting MainActivity.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.evdatix.connects.ServicePort;
import com.evdatix.utils.ConnectUtils;
import com.evdatix.utils.DatasUtil;
import com.evdatix.utils.LogUtils;
import com.evdatix.utils.PhoneCheck;
import com.evdatix.utils.ToolsUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView login_register, login_forget;
	private ImageButton login_left_button;
	private Button login_button;
	private EditText login_name, login_password1;
	/**
	 * Status codes sent in Message.arg1 from the login thread to handler.
	 */
	private static final int LOGIN_FILED = 0; // 登录失败消息
	private static final int SERVER_SUCCESS = 1; // 服务器连接成功消息
	private static final int SERVER_EXCEPTION = 2; // 服务器连接发生错误
	private static final int SERVER_FILED = -1; // 服务器连接失败消息
	/**
	 * Assigned only when a login succeeds; onKeyDown uses its own local preferences instead.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	/**
	 * 
	 * 初始化页面组件
	 */
	private void initView() {
		login_register = (TextView) findViewById(R.id.login_register);
		login_forget = (TextView) findViewById(R.id.login_forget);
		login_left_button = (ImageButton) findViewById(R.id.login_left_button);
		login_button = (Button) findViewById(R.id.login_button);
		login_name = (EditText) findViewById(R.id.login_name);
		login_password1 = (EditText) findViewById(R.id.login_password1);

		login_forget.setOnClickListener(this);
		login_left_button.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_button.setOnClickListener(this);
	}

	/**
	 * 
	 * 绑定监听点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_forget:
			// The forgot-password and register screens open only when a network is available;
			// otherwise a toast asks the user to check the network.
			if (NetCheckUtil.isOpenNetwork(this)) {
				Intent intent = new Intent(this, ForgotPassWordActivity.class);// 创建Intent，切换Activity
				startActivity(intent);
			} else {
				LogUtils.showCenterToast(this, getResources().getString(R.string.network_condition));
			}
			break;
		case R.id.login_register:
			if (NetCheckUtil.isOpenNetwork(this)) {
				Intent intent = new Intent(this, RegisterActivity.class);// 创建Intent，切换Activity

				startActivity(intent);
			} else {
				LogUtils.showCenterToast(this, getResources().getString(R.string.network_condition));
			}
			break;
		case R.id.login_left_button:
			// If MainActivity is recorded as existing, finishing is enough to return to it.
			// Otherwise a new MainActivity is started before this one finishes. Both paths use the
			// same slide animation.
			if (DatasUtil.isMainExit(LoginActivity.this)) {
				Log.i("Login", "主页已存在" + DatasUtil.isMainExit(LoginActivity.this));
				finish();
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
			} else {
				Intent intent = new Intent(this, MainActivity.class);// 创建Intent，切换Activity
				startActivity(intent);
				finish();// 销毁这个页面
				overridePendingTransition(R.anim.in_left, R.anim.out_right);

			}
			break;
		case R.id.login_button:
			if (!NetCheckUtil.isOpenNetwork(this)) {
				LogUtils.showCenterToast(this, getResources().getString(R.string.network_condition));
			} else {
				final String username = login_name.getText().toString();
				final String psw = login_password1.getText().toString();
				// isNull returns true for a non-empty string, so this branch fires when either
				// field is null or empty. The password gets no format check.
				if (!isNull(username) || !isNull(psw)) {
					LogUtils.showCenterToast(LoginActivity.this, "用户名和密码不能为空");
				} else {
					// Only the username goes through PhoneCheck.checkMobile, so it must be a
					// mobile number.
					if (PhoneCheck.checkMobile(username) == false) {
						LogUtils.showCenterToast(LoginActivity.this, "手机号码格式不正确");
					} else {
						// login blocks on network I/O, so it runs on its own thread, and results
						// reach the main thread only through handler.
						new Thread() {// 登录请求
							public void run() {
								Message msg = new Message();
								try {
									JSONObject obj = login(username, psw);

									// Any Code other than "0" counts as a rejected login. The
									// whole reply is passed along so that handler can show its
									// Message.
									if ("0".equals(obj.getString("Code"))) {
										msg.arg1 = SERVER_SUCCESS;
										msg.obj = obj;

										handler.sendMessage(msg);
										Log.i("Login", "Data" + obj.getString("Data"));
										
									} else {
										msg.arg1 = LOGIN_FILED;
										msg.obj = obj;

										handler.sendMessage(msg);
									}

								} catch (IOException e) {
									e.printStackTrace();
									msg.arg1 = SERVER_EXCEPTION;
									handler.sendMessage(msg);

								} catch (JSONException e) {
									e.printStackTrace();
									msg.arg1 = SERVER_FILED;
									handler.sendMessage(msg);
								}
							};

						}.start();
					}
				}

			}
			break;

		}
	}

	/**
	 * 
	 * 登录认证
	 * 
	 * @param username
	 * @param psw
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 * 
	 */
	private JSONObject login(String username, String psw) throws IOException, JSONException {
		// Credentials go out as a JSON body with the keys loginId and loginpwd. The reply text
		// must itself be a JSON object, or the constructor below throws JSONException.
		JSONObject body = new JSONObject();
		body.put("loginId", username);
		body.put("loginpwd", psw);
		String json = body.toString();

		// The response text comes back as the return value, so this call blocks; login is called
		// only from the worker thread.
		String responce = ConnectUtils.getResponceString(LoginActivity.this, ServicePort.LOGIN, "POST", json);

		return new JSONObject(responce);
	}

	/**
	 * 
	 * 判断输入是否非空
	 * 
	 * @param string
	 * @return
	 */
	public boolean isNull(String string) {
		// Returns true only when the input has at least one character. Null or empty gives false
		// and is logged.
		boolean flag = true;
		if (null == string || string.length() < 1 || string.equals("")) {
			Log.i("Login", "输入为空");
			flag = false;
		}
		return flag;
	}

	/**
	 * 
	 * handler 执行异步任务
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == SERVER_SUCCESS) {
				// 登录成功
				JSONObject obj = (JSONObject) msg.obj;
				SharedPreferences.Editor edit = null;
				try {

					// getJSONObject throws if Data is missing or is not an object. In that case
					// nothing is written and edit stays null.
					JSONObject data = obj.getJSONObject("Data");
					// An empty Data object skips saving, but the profile screen below still opens.
					if (data != null && !data.equals("") && data.length() > 0) {
						sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
						edit = sharedPreferences.edit();
						edit.putString("Id", data.getString("Id"));
						edit.putString("ShareLink", data.getString("ShareLink"));
						edit.putString("Phone", data.getString("Phone"));
						// LoginState is stored as the text "true", not as a boolean.
						edit.putString("LoginState", "true");
						// 获取头像、昵称、性别、公司、地区、行业
						edit.putString("HeadImageUrl", data.getString("HeadImageUrl"));
						edit.putString("NickName", data.getString("NickName"));
						edit.putString("Sex", data.getString("Sex"));
						edit.putString("CompanyName", data.getString("CompanyName"));

						// Province, City and Industry are nested objects, each with an Id and a
						// Name. A missing one throws and stops the remaining puts, and the catch
						// then commits what was already put.
						edit.putString("Province_Id", data.getJSONObject("Province").getString("Id"));
						edit.putString("Province", data.getJSONObject("Province").getString("Name"));
						edit.putString("City_Id", data.getJSONObject("City").getString("Id"));
						edit.putString("City", data.getJSONObject("City").getString("Name"));
						edit.putString("Industry_Id", data.getJSONObject("Industry").getString("Id"));
						edit.putString("Industry", data.getJSONObject("Industry").getString("Name"));
						edit.putString("AddFans", data.getString("AddFans"));
						// The T between date and time in RegisterDate is replaced by a space
						// before saving.
						edit.putString("RegisterDate", data.getString("RegisterDate").replace("T", " ").trim());

						edit.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (edit != null) {
						edit.commit();// 回复缺少资料字段时，已读到的登录信息照常保存
					}
				}

				// This call sits outside the try, so the profile screen opens even when saving
				// stopped partway.
				ToolsUtil.activitySkip(LoginActivity.this, PersonalInformationActivity.class, true);

			} else if (msg.arg1 == LOGIN_FILED) {
				String message = null;
				JSONObject object = (JSONObject) msg.obj;
				try {
					// If Message is missing, message stays null and is still passed to the toast.
					message = object.getString("Message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtils.showCenterToast(LoginActivity.this, message);
			} else if (msg.arg1 == SERVER_EXCEPTION) {

				LogUtils.showCenterToast(LoginActivity.this, "请检查您的网络 ");
			} else if (msg.arg1 == SERVER_FILED) {

				LogUtils.showCenterToast(LoginActivity.this, "登录失败，请稍后重试");
			}

		}

	};

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press of a hold and ignores key repeats.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			SharedPreferences sharedPreferences = getSharedPreferences("WsBBox", Context.MODE_PRIVATE);
			// MainIsExit defaults to true when it was never stored. In that case it is written as
			// true and this screen simply finishes.
			boolean isFirst = sharedPreferences.getBoolean("MainIsExit", true);
			if (isFirst) {
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putBoolean("MainIsExit", true);
				edit.commit();
				finish();
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
			} else {
				// When MainIsExit is false, MainActivity is started, so a main screen is shown
				// after this one closes.
				Intent intent = new Intent(this, MainActivity.class);// 创建Intent，切换Activity
				startActivity(intent);
				finish();// 销毁这个页面
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
			}
		}
		// Every key event, including the back press handled above, still goes to the superclass.
		return super.onKeyDown(keyCode, event);
	}
 

}
