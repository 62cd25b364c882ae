/*
 * Shows the cities of one province as plain text rows in the CityPopup list, inflating a row only
 * when none is recycled and writing the city name into it for each position. Unlike MyAdapter it
 * keeps no selection state, so every row looks the same.
 */
package com.evdatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.bean.City;
import com.evdatix.wsbbox.R;

import java.util.List;

/**
 * 城市列表适配器（地区选择的第二级）
 */
public class SubAdapter extends BaseAdapter {
	private Context context;
	private List<City> list;

	public SubAdapter(Context context, List<City> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The parent is passed only so the row gets matching layout params; false leaves
			// attaching the row to the ListView itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_area_subitem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.poput_sub_textview)).setText(list.get(position).getCity());
		return convertView;
	}
}
