/*
 * Shows one province's cities in a full-width PopupWindow that drops down below an anchor view.
 * The list is wrapped in a SubAdapter, and row clicks go straight to the listener the caller
 * passes in, which can read the clicked City back from the public list field by position.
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

import com.evdatix.adapter.SubAdapter;
import com.evdatix.bean.City;
import com.evdatix.wsbbox.R;

import java.util.List;

/**
 * 城市选择弹出框；list为所选省份的城市，点击行交给调用者的监听。
 */
public class CityPopup extends PopupWindow {
	public List<City> list;

	public CityPopup(Context context, List<City> list,
			AdapterView.OnItemClickListener listener) {
		// Inflated with no parent; the popup is as wide as its window allows and as tall as the
		// list, and true makes it focusable so it receives touches and the back key.
		super(LayoutInflater.from(context).inflate(R.layout.popup_city_layout, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// PopupWindow dismisses on an outside touch only when it has a background, so an empty
		// BitmapDrawable is set.
		setBackgroundDrawable(new BitmapDrawable()); // 点击外部消失
		this.list = list;
		ListView listView = (ListView) getContentView().findViewById(R.id.popup_city_listView);
		listView.setAdapter(new SubAdapter(context, list));
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 在anchor下方弹出
	 */
	public void showUpPop(View anchor) {
		showAsDropDown(anchor);
	}
}
