/*
 * Builds a loading dialog through creatDialog only, since the constructor is private; the factory
 * applies the dialog style, sets the layout and starts the spinning animation before returning the
 * dialog.
 */
package com.evdatix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.evdatix.wsbbox.R;

/**
 * 加载中对话框：转圈的图片和一行提示文字
 */
public class MyProgressDialog extends Dialog {

	private MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The content view is set here, so setMessage can find its TextView as soon as the dialog is
	 * created, before it is shown.
	 */
	public static MyProgressDialog creatDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.MyProgressDialog);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.findViewById(R.id.loadingImageView).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.progress_round));
		return dialog;
	}

	/**
	 * 设置提示文字
	 */
	public void setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}
}
