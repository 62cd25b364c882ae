/*
 * Shows a confirmation dialog with no title bar; its layout is set in onCreate, so the message
 * appears only once the dialog is shown. Both buttons route through onClick to the single
 * MyDialogListener, which receives the clicked view and so can tell the two buttons apart by id.
 * Nothing here dismisses the dialog.
 */
package com.evdatix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdatix.connects.MyDialogListener;
import com.evdatix.wsbbox.R;

/**
 * 确认对话框：显示message；确定(dialog_button1)和取消(dialog_button2)都交给listener，
 * 由调用者决定何时关闭。
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	private String message;
	private MyDialogListener listener;

	public MyDialog(Context context, String message, int theme, MyDialogListener listener) {
		super(context, theme);
		this.message = message;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit_view);
		((TextView) findViewById(R.id.dialog_title)).setText(message);
		findViewById(R.id.dialog_button1).setOnClickListener(this);
		findViewById(R.id.dialog_button2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
