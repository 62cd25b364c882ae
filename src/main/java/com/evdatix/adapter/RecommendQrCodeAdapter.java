/*
 * Shows up to the first five QrCode records as recommendation rows, each with a round header
 * image, a title and a description. It uses the same item layout and ViewHolder pattern as
 * QrCodeAdapter. The add button is set to GONE on each row. Its listener opens a QrCodeDialog in
 * the Mydialog style for that row's record, and any click the dialog reports dismisses it. The
 * dialog is held in the qrDialog field so the inner listener can reach it.
 */
package com.evdatix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.bean.QrCode;
import com.evdatix.view.QrCodeDialog;
import com.evdatix.view.RoundImageView2;
import com.evdatix.wsbbox.R;

import java.util.List;

public class RecommendQrCodeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List<QrCode> list;
	private QrCodeDialog qrDialog;

	public RecommendQrCodeAdapter(Context context, List<QrCode> list) {
		this.context = context;
		this.list = list;
		Log.i("RecommendCodeAdapter", "数据大小：" + list.size());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Caps the count at five. With 8 records getCount returns 5 and positions 5 to 7 are never
		// requested; with 3 records it returns 3.
		return list.size()>5?5:list.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_qrcode, null);
			holder.item_per_qrcode_header_img = (RoundImageView2) convertView
					.findViewById(R.id.item_per_qrcode_header_img);
			holder.item_qrcode_title = (TextView) convertView
					.findViewById(R.id.item_qrcode_title);
			holder.item_percode_discrible = (TextView) convertView
					.findViewById(R.id.item_percode_discrible);
			holder.item_per_qrcode_add_bt = (ImageView) convertView
					.findViewById(R.id.item_per_qrcode_add_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture this row's record.
		final QrCode erCode = list.get(position);
		holder.item_qrcode_title.setText(erCode.getTitle_name());
		// The plain header URL is used here, with no ts parameter added.
		ImageLoader.getInstance().displayImage(erCode.getHeadImgUrl(),
				holder.item_per_qrcode_header_img);
		holder.item_percode_discrible.setText(erCode.getDescription());
		holder.item_per_qrcode_add_bt.setVisibility(View.GONE);
		holder.item_per_qrcode_add_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is assigned once the constructor returns. The inner listener reads it
				// at click time, so it dismisses whichever dialog was created last.
				qrDialog = new QrCodeDialog(context, erCode, R.style.Mydialog, new QrCodeDialog.QrdialogListener() {
					
					@Override
					public void onClick(View view) {
						// The only case is default, so every view id falls through to the dismiss
						// below.
						switch (view.getId()) {
						
						default:
							break;
						}
						qrDialog.dismiss();
					}
				});
				qrDialog.show();
				
			}
		});
		return convertView;
	}
	
	private static class ViewHolder {
		public RoundImageView2 item_per_qrcode_header_img;
		public TextView item_qrcode_title;
		public TextView item_percode_discrible;
		public ImageView item_per_qrcode_add_bt;
	}

}
