/*
 * Binds a list of Industry records to rows that each show the industry name in a TextView, reusing
 * inflated rows through a ViewHolder kept in the view tag. The isFirstView flag is fixed at
 * construction and chooses the styling. When it is false, every row gets a red outline with red
 * text, except position 0, which gets the selected background with white text. Each TextView made
 * for a newly inflated row is also appended to the public ttList, so outside code can reach the
 * rows' text views.
 */
package com.evdatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.bean.Industry;
import com.evdatix.wsbbox.R;

import java.util.ArrayList;
import java.util.List;

public class Industry2Adapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List<Industry> list;
	private boolean isFirstView;
	/**
	 * Filled only in getView. It grows by one for each newly inflated row and is not trimmed here.
	 */
	public  List<TextView> ttList;

	public Industry2Adapter(Context context, List<Industry> list,
			boolean isFirstView) {
		this.context = context;
		this.list = list;
		this.isFirstView = isFirstView;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ttList = new ArrayList<TextView>();
		if(ttList != null){
			ttList.clear();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Industry, so callers that need the record read it from
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_popup_industry, null);
			holder.industry_textView = (TextView) convertView
					.findViewById(R.id.industry_textView);
			// Only freshly inflated rows reach this line, so ttList holds one entry per created
			// view, not one per position.
			ttList.add(holder.industry_textView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Industry industry = list.get(position);
		holder.industry_textView.setText(industry.getIuty_Name());
		if(!isFirstView){
			// Every row is first set to the unselected style, so a recycled view that last showed
			// position 0 does not keep the highlight.
			holder.industry_textView.setBackgroundResource(R.drawable.shape_red_stroke_whit_bg);
			holder.industry_textView.setTextColor(context.getResources()
					.getColor(R.color.red));
			if(position == 0){//默认第一项选中
				holder.industry_textView.setBackgroundResource(R.drawable.shape_popup_bt_selected);
				holder.industry_textView.setTextColor(context.getResources()
						.getColor(R.color.white));
			}
			
			
		}

		return convertView;
	}
	public class ViewHolder {
		TextView industry_textView;
	}
}
