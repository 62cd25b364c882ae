/*
 * Only forwards the XML constructor to MyListView, so it inherits that class's measuring of the
 * full list height.
 */
package com.evdatix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在ScrollView中时显示全部行的ListView（与MyListView相同）
 */
public class ListViewForScrollView extends MyListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
