/*
 * Dialog click listener whose onClick is empty, doing nothing unless overridden.
 */
package com.evdatix.connects;

import android.view.View;

/**
 * 对话框点击事件的监听
 */

public class MyDialogListener {

	public void onClick(View view) {
		
	}
}
