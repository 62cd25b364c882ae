/*
 * Shows the province list in a full-width PopupWindow that drops down below an anchor view, backed
 * by a MyAdapter. Row clicks go straight to the caller's listener. The adapter is kept in a public
 * field so the caller can mark the chosen row and refresh the list; dismissing the popup is also
 * left to the caller.
 */
package com.evdatix.show.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdatix.adapter.MyAdapter;
import com.evdatix.bean.Province;
import com.evdatix.wsbbox.R;

import java.util.List;

/**
 * 省份选择弹出框；点击行交给调用者的监听，调用者自己关闭弹出框。
 */
public class ProvincePopup extends PopupWindow {
	/**
	 * Public so the caller can call setSelectedPosition on it and refresh the list after a click.
	 */
	public MyAdapter myAdapter;

	public ProvincePopup(Context context, List<Province> list,
			AdapterView.OnItemClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_regional_province, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// PopupWindow dismisses on an outside touch only when it has a background, so an empty
		// BitmapDrawable is set.
		setBackgroundDrawable(new BitmapDrawable()); // 点击外部消失
		myAdapter = new MyAdapter(context, list);
		ListView listView = (ListView) getContentView().findViewById(R.id.regional_province_listView);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 在anchor下方弹出
	 */
	public void showUpPop(View anchor) {
		showAsDropDown(anchor);
	}
}
