/*
 * Shows the province list in a ListView, one row per Province with its name, and highlights at
 * most one row. setSelectedPosition only stores an index, and each getView call compares its
 * position against it, so the list must be refreshed (for example with notifyDataSetChanged)
 * before a new selection shows. ProvincePopup creates this adapter and keeps it in a public field
 * for that.
 */
package com.evdatix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.bean.Province;
import com.evdatix.wsbbox.R;

import java.util.List;

/**
 * 省份列表适配器；选中的一行白底红字，其余透明底黑字。
 */
public class MyAdapter extends BaseAdapter {
	private Context context;
	public List<Province> list;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public MyAdapter(Context context, List<Province> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 设置选中的行，调用者随后刷新列表
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
		// The row index doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when the ListView has no recycled one to hand back; a reused
			// row keeps its old colours, which is why both colours are set on every call below.
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_eare_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.popup_area_textview);
		text.setText(list.get(position).getProvince());
		// Only one index is stored, so at most one row can be drawn as selected at a time.
		boolean selected = position == selectedPosition;
		text.setBackgroundColor(selected ? context.getResources().getColor(R.color.white) : Color.TRANSPARENT);
		text.setTextColor(context.getResources().getColor(selected ? R.color.red : R.color.black));
		return convertView;
	}
}
