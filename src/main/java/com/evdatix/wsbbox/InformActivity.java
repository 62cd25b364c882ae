/*
 * Shows a report screen where the user picks one of five report categories, types an optional note
 * of up to 200 characters and posts the report to the server. The source and objectId extras from
 * the launching Intent are kept in fields and sent with the chosen type and the stored user Id.
 * Category labels and their check images sit in two parallel lists, so that singleChoice(i) on
 * screen and the type string i+1 stay in step. The network callback passes its outcome to a
 * Handler as a Message, which either opens InformSuccessActivity or toasts the server's message.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatix.connects.ServicePort;
import com.evdatix.utils.ApiClientUtil;
import com.evdatix.utils.DatasUtil;
import com.evdatix.utils.LogUtils;
import com.evdatix.utils.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 举报界面
 *
 */
public class InformActivity extends Activity implements View.OnClickListener{
	private ImageButton inform_lb;
	private RelativeLayout _eroticism_lot,_violence_lot,_cheat_lot,_political_rumor_lot,_other_lot;
	private TextView inform_eroticism,inform_violence,inform_cheat,inform_political_rumor,inform_other,infrom_feedback_count;
	/**
	 * Parallel lists: the label at index i and the check image at index i belong to the same
	 * category row. singleChoice walks both with one index, so they must be filled in the same
	 * order.
	 */
	private List<TextView> tlist=new ArrayList<TextView>();
	private List<ImageView> vlist=new ArrayList<ImageView>();
	private ImageView _eroticism_img,_violence_img,_cheat_img,_political_rumor_img,_other_img;
	private EditText inform_feedback;
	private Button inform_bt;
	/**
	 * type is the report category sent to the server, a string from 1 to 5. It starts at 3 to
	 * match the singleChoice(2) call in initView. tag is the log tag.
	 */
	private String type="3",tag="inform";
	/**
	 * Values carried in Message.arg1 from the network callback to handler; handler ignores any
	 * other value.
	 */
	private int INFORM_SUCCESS=1,INFORM_FAILED=2;
	private String source;//源类型
	private String objectId;//被举报对象的ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform);
		Intent intent = getIntent();
		// Either extra may be absent from the Intent, in which case its field stays null and is
		// still put into the request.
		source = intent.getStringExtra("source");
		objectId = intent.getStringExtra("objectId");
		initView();
	}

	
	
	
	/*************************************************
	 * 控件初始化
	 */
	private void initView() {
		inform_lb = (ImageButton) findViewById(R.id.inform_lb);
		_eroticism_lot=(RelativeLayout) findViewById(R.id.inform_eroticism_lot);
		_violence_lot=(RelativeLayout) findViewById(R.id.inform_violence_lot);
		_cheat_lot=(RelativeLayout) findViewById(R.id.inform_cheat_lot);
		_political_rumor_lot=(RelativeLayout) findViewById(R.id.inform_political_rumor_lot);
		_other_lot=(RelativeLayout) findViewById(R.id.inform_other_lot);
		inform_eroticism = (TextView) findViewById(R.id.inform_eroticism);
		inform_violence = (TextView) findViewById(R.id.inform_violence);
		inform_cheat = (TextView) findViewById(R.id.inform_cheat);
		inform_political_rumor = (TextView) findViewById(R.id.inform_political_rumor);
		inform_other = (TextView) findViewById(R.id.inform_other);
		// Clearing before adding keeps each list at exactly five entries if initView runs again.
		if(tlist!=null){
			tlist.clear();
		}
		tlist.add(inform_eroticism);
		tlist.add(inform_violence);
		tlist.add(inform_cheat);
		tlist.add(inform_political_rumor);
		tlist.add(inform_other);
		
		_eroticism_img = (ImageView) findViewById(R.id.inform_eroticism_img);
		_violence_img = (ImageView) findViewById(R.id.inform_violence_img);
		_cheat_img = (ImageView) findViewById(R.id.inform_cheat_img);
		_political_rumor_img = (ImageView) findViewById(R.id.inform_political_rumor_img);
		_other_img = (ImageView) findViewById(R.id.inform_other_img);
		if(vlist!=null){
			vlist.clear();
		}
		vlist.add(_eroticism_img);
		vlist.add(_violence_img);
		vlist.add(_cheat_img);
		vlist.add(_political_rumor_img);
		vlist.add(_other_img);
		
		inform_feedback=(EditText) findViewById(R.id.inform_feedback);
		inform_feedback.addTextChangedListener(watcher);
		infrom_feedback_count=(TextView) findViewById(R.id.infrom_feedback_count);
		inform_bt = (Button) findViewById(R.id.inform_bt);
		
		inform_lb.setOnClickListener(this);
		_eroticism_lot.setOnClickListener(this);
		_violence_lot.setOnClickListener(this);
		_cheat_lot.setOnClickListener(this);
		_political_rumor_lot.setOnClickListener(this);
		_other_lot.setOnClickListener(this);
		inform_bt.setOnClickListener(this);
		// Preselects the third row (index 2) to match the default type "3", so the row shown as
		// selected is the one that would be sent.
		singleChoice(2);
		
	}
	


	/*************************************************
	 * 事件触发处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.inform_lb:
				finish();
				break;
			case R.id.inform_eroticism_lot:
				// Each row selects its index on screen and sets type to that index plus one, e.g.
				// the violence row selects index 1 and sets type "2".
				singleChoice(0);
				type="1";
				break;
			case R.id.inform_violence_lot:
				singleChoice(1);
				type="2";
				break;
			case R.id.inform_cheat_lot:
				singleChoice(2);
				type="3";
				break;
			case R.id.inform_political_rumor_lot:
				singleChoice(3);
				type="4";
				break;
			case R.id.inform_other_lot:
				singleChoice(4);
				type="5";
				break;
			case R.id.inform_bt:
				// The note is sent as typed, even when empty; its only limit is the watcher's
				// 200-character cap.
				String content=inform_feedback.getText().toString();
				informProject(source,type,content,objectId);
				break;
	
			default:
				break;
		}
		
	}
	
	
	/*************************************************
	 * 复选按钮单选实现
	 * @param 第index个被选中
	 */
	private void singleChoice(int index){
		// Only the row at index is drawn red with its check image visible; every other row goes
		// black with its image GONE. An index outside 0..4 leaves no row selected.
		for (int i = 0; i < tlist.size(); i++) {
			if(index==i){
				tlist.get(i).setTextColor(getResources().getColor(R.color.red));
				vlist.get(i).setVisibility(View.VISIBLE);
			}else{
				tlist.get(i).setTextColor(getResources().getColor(R.color.black));
				vlist.get(i).setVisibility(View.GONE);
			}
		}
	}
	
	/*************************************************
	 * 提交举报
	 * @param source	源类型
	 * @param type		举报类型（1-色情,2-暴力,3-欺诈,4-造谣,5-其他）
	 * @param content	举报内容
	 * @param objId 	被举报对象ID
	 *
	 */
	private void informProject(String source,String type,String content,String objId){
		String url=ServicePort.POST_INFORM;
		AjaxParams params=new AjaxParams();
		params.put("Source",source);
		params.put("Type",type);
		// The user Id is read from saved user data through DatasUtil, which ties the report to the
		// logged-in user.
		params.put("UserId",DatasUtil.getUserInfo(this,"Id"));
		params.put("Content", content);
		params.put("ObjectId", objId);
		ApiClientUtil api=new ApiClientUtil();
		api.Post(this,url, params,new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showCenterToast(InformActivity.this, "网络请求失败，请检查网络设置");
				Log.e(tag,"网络请求失败。错误码："+errorNo+",错误信息："+strMsg);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp  = t.toString();
				Log.v(tag, "请求结果："+resp);
				// An empty body or the literal text "null" counts as no answer and is only logged,
				// so the user sees nothing in that case.
				if(resp!=null&&!resp.equals("null")&&!resp.equals("")&&resp.length()>0){ //网络层是否回应
					JSONObject object;
					try {
						object = new JSONObject(resp);
						if(object!=null && object.length()>0){ //检测非空的优先定律
							// getString throws JSONException when Code or Message is missing,
							// which lands in the catch below and shows a generic data-error toast.
							String code=object.getString("Code");
							String message=object.getString("Message");
							Message msg = new Message();
							// Success needs both Code "0" and the exact success message. Any other
							// pair, including Code "0" with a different message, is shown to the
							// user as a failure carrying the server's Message.
							if(code.equals("0")&&message.equals("举报成功")){
								msg.arg1=INFORM_SUCCESS;
								// The outcome goes through handler, so any screen change happens
								// in handleMessage.
								handler.sendMessage(msg);
							}else{
								msg.arg1=INFORM_FAILED;
								msg.obj=message;
								handler.sendMessage(msg);
							}
						}else{
							Log.e(tag, "返回数据异常,object is null");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.showCenterToast(InformActivity.this, "返回数据异常");
					}
				}else{ 
					Log.e(tag, "返回数据异常,resp is null-->"+resp);
				}
			}
		});
		
	
	}
	
	
	/*************************************************
	 *  执行异步任务的handler
	 */
	private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
			if(msg.arg1==INFORM_SUCCESS){
				// On success the report screen hands off to InformSuccessActivity through
				// ToolsUtil.activitySkip.
				ToolsUtil.activitySkip(InformActivity.this, InformSuccessActivity.class, true);
			}else if(msg.arg1==INFORM_FAILED){
				String message = (String) msg.obj;
				LogUtils.showCenterToast(InformActivity.this, message);
			}
        }
   
    };
	/*************************************************
	 * 文本输入监听
	 */
    private TextWatcher watcher=new TextWatcher() {
    // Length cap for the note. The counter shows charMaxNum minus the current length, e.g. 180
    // after 20 characters.
    final int charMaxNum = 200;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			infrom_feedback_count.setText("可输入字数："+(charMaxNum- s.length()));
			if(s.length()>charMaxNum ){  
				LogUtils.showCenterToast(InformActivity.this, "可用字数以使用完毕");
              // Removes the overflow just before the cursor. With 203 characters and the cursor at
              // the end, it deletes from 203 - 3 = 200 to 203, leaving 200.
              Editable editable = s.delete(inform_feedback.getSelectionStart() - (s.length() - charMaxNum), inform_feedback.getSelectionEnd());//一次删去超出的字数
              // Writing the trimmed text back fires this watcher again, but the length is then
              // 200, so the branch does not repeat. The next line moves the cursor to the end.
              inform_feedback.setText(editable);
              inform_feedback.setSelection(editable.length());  
			} 
			
		}
	};
}
