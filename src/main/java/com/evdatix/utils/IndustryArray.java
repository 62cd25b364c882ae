/*
 * Supplies fixed industry ids and names as parallel arrays and turns them into Industry beans or a
 * map. industry_id pairs with industry_name by index, and industry_id2 pairs with industry_name2
 * the same way. An entry added to one array therefore needs its partner at the same position.
 */
package com.evdatix.utils;

import com.evdatix.bean.Industry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryArray {
	
	public static String[] industry_id={"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14"};
	public static String[] industry_name={"所有行业","男装女装","护肤彩妆","食品保健","减肥瘦身","母婴亲子","鞋帽箱包","电子数码","生活服务","旅游出行","汽车用品","教育培训","房产装修","家具家电","综合其他"};
	
	public static String[] industry_id2={"2","3","5","8","9","10","11","12","13","14"};
	public static String[] industry_name2={"护肤彩妆","食品保健","母婴亲子","生活服务","旅游出行","汽车用品","教育培训","房产装修","家具家电","综合其他"};
	
	public static List<Map<String,String>> getIndustryData(){
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		// Every pair goes into a single HashMap, so the returned list has exactly one element and
		// the map has no fixed key order.
		Map<String,String> map=new HashMap<String, String>();
		map.put("0", "所有行业");
		map.put("1", "男装女装");
		map.put("2", "护肤彩妆");
		map.put("3", "食品保健");
		map.put("4", "减肥瘦身");
		map.put("5", "母婴亲子");
		map.put("6", "鞋帽箱包");
		map.put("7", "电子数码");
		map.put("8", "生活服务");
		map.put("9", "综合其他");
		list.add(map);
		return list;
	}
	
	public static String getIndustryId(int postion){
		// postion indexes industry_id directly, so it must be 0 to 14; any other value throws
		// ArrayIndexOutOfBoundsException.
		return industry_id[postion];
	}
	
	/**
	 * 所有行业（包括所有行业）
	 * @return 行业集合
	 */
	public static List<Industry> getIndustryList() {
		List<Industry> list=new ArrayList<Industry>();
		for (int i = 0; i < industry_id.length; i++) {
			Industry industry=new Industry();
			industry.setIuty_Id(industry_id[i]);
			industry.setIuty_Name(industry_name[i]);
			list.add(industry);
		}
		return list;
	}
	
	/**
	 * 所有行业（不包括所有行业）
	 * @return 行业集合
	 */
	public static List<Industry> getIndustryList2() {
		List<Industry> list=new ArrayList<Industry>();
		// Walks the ten-entry table, which has no id "0" entry, so index 0 yields id "2".
		for (int i = 0; i < industry_id2.length; i++) {
			Industry industry=new Industry();
			industry.setIuty_Id(industry_id2[i]);
			industry.setIuty_Name(industry_name2[i]);
			list.add(industry);
		}
		return list;
	}
}
