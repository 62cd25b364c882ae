/*
 * Binds a list of QrCode records to rows showing a round header image, a title and a description,
 * reusing rows through a ViewHolder stored as the view tag. On each bind it builds a User from the
 * record's id, nickname, header image URL and QR code URL. The row's add button then starts
 * QrCodeLoaderActivity with that User under the "User" extra. The adapter's own onClick passes the
 * clicked view on to its QrCodeCallback field.
 */
package com.evdatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.bean.QrCode;
import com.evdatix.bean.User;
import com.evdatix.utils.Util;
import com.evdatix.view.RoundImageView2;
import com.evdatix.wsbbox.QrCodeLoaderActivity;
import com.evdatix.wsbbox.R;

import java.util.List;

public class QrCodeAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	public List<QrCode> list;
	private QrCodeCallback callBack;

	public QrCodeAdapter(Context context, List<QrCode> list) {
		this.context = context;
		this.list = list;
		// The list must not be null: its size is read here for the log and again by getCount.
		Log.i("ErCodeAdapter", "数据大小：" + list.size());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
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
		QrCode erCode = list.get(position);
		

		// A fresh User is built on every bind and captured by the listener below. The button
		// therefore opens the record this row currently shows, even after the view is recycled for
		// another position.
		final User user = new User(erCode.getId(),erCode.getNickName(),erCode.getHeadImgUrl(), erCode.getQrCodeUrl());
		
		holder.item_qrcode_title.setText(erCode.getTitle_name());
		// A ts parameter from Util.getCurrentTimeTop10 is appended to the header URL;
		// RecommendQrCodeAdapter loads the same URL without it.
		ImageLoader.getInstance().displayImage(erCode.getHeadImgUrl()+"?ts="+Util.getCurrentTimeTop10(),
				holder.item_per_qrcode_header_img);
		holder.item_percode_discrible.setText(erCode.getDescription());
		// A new listener is set on every bind, replacing the one left from the view's previous
		// position.
		holder.item_per_qrcode_add_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QrCodeLoaderActivity.class);
				intent.putExtra("User", user);
				context.startActivity(intent);
				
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

	public interface QrCodeCallback {
		public void click(View v);
	}

	/**
	 * Hands the clicked view to callBack.click without inspecting it.
	 */
	@Override
	public void onClick(View v) {
		callBack.click(v);
	}
}
