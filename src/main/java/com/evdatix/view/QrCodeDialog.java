/*
 * Shows a dialog with a header image, a title and a QR code image, all taken from the QrCode bean
 * given to the constructor, plus one button whose clicks go to a listener supplied by the caller.
 * The constructor only stores the bean and the listener. They are read once the dialog is created,
 * when initView binds the views and starts the image loads.
 */
package com.evdatix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.bean.QrCode;
import com.evdatix.wsbbox.R;

public class QrCodeDialog extends Dialog implements View.OnClickListener{

	private QrdialogListener listener;
	private QrCode qrCode;
	
	private RoundImageView dialog_header_img;
	private TextView dialog_qrcode_title;
	private ImageView dialog_qrcode_img;
	private Button dialog_qrcode_bt;
	
	public QrCodeDialog(Context context,QrCode qrCode, int theme,QrdialogListener listener) {
		super(context, theme);
		this.listener = listener;
		this.qrCode = qrCode;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must come before initView, because initView looks up its views in this
		// layout.
		setContentView(R.layout.dialog_qr_code_view);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		initView();
	}
	
	
	public void initView() {
		dialog_header_img = (RoundImageView) findViewById(R.id.dialog_header_img);
		// ImageLoader fetches the URL asynchronously and sets the image once it arrives.
		ImageLoader.getInstance().displayImage(qrCode.getHeadImgUrl(), dialog_header_img);
		
		dialog_qrcode_title = (TextView) findViewById(R.id.dialog_qrcode_title);
		dialog_qrcode_title.setText(qrCode.getTitle_name());
		
		dialog_qrcode_img = (ImageView) findViewById(R.id.dialog_qrcode_img);
		ImageLoader.getInstance().displayImage(qrCode.getQrCodeUrl(), dialog_qrcode_img);
		
		dialog_qrcode_bt = (Button) findViewById(R.id.dialog_qrcode_bt);
		dialog_qrcode_bt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the button registers this dialog as its click listener, so v is that button.
		listener.onClick(v);
	}
	public interface QrdialogListener{
		public void onClick(View v);
	}
}
