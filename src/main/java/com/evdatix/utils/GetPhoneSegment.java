/*
 * Holds three tables of three-digit mobile number prefixes and joins them into lists.
 */
package com.evdatix.utils;

import java.util.ArrayList;
import java.util.List;

public class GetPhoneSegment {
	
	public static String[] CMCC={"134","135","136","137","138","139","150","151","152","157","158","159","182","183","184","187","178","188","147","170"};
	
	/**
	 * 联通：130/131/132/145/155/156/176/185/186/170		10个
	 */
	public static String[] UNICOM={"130","131","132","145","155","156","176","185","186","170"};
	
	/**
	 * 电信：133/153/177/180/181/189/134/170 8个。
	 * */
	public static String[] TELECOME={"133","153","177","180","181","189","134","170"};
	
	String[] phoneSegment={"","","","",};
	
	public static List<String> getPhoneSegment(){
		// Appends CMCC, then UNICOM, then TELECOME in array order without removing repeats. The
		// list has 20 + 10 + 8 = 38 entries, with "170" three times and "134" twice.
		List<String> list=new ArrayList<String>();
		for (int i = 0; i < GetPhoneSegment.CMCC.length; i++) {
			list.add(CMCC[i]);
		}
		for (int i = 0; i < GetPhoneSegment.UNICOM.length; i++) {
			list.add(UNICOM[i]);
		}
		for (int i = 0; i < GetPhoneSegment.TELECOME.length; i++) {
			list.add(TELECOME[i]);
		}
		return list;
	}
	
	public static List<String> getPhoneSegment2(){
		List<String> list=new ArrayList<String>();
		// Putting "全部" at index 0 shifts every prefix up by one, so position i here is position i
		// - 1 in getPhoneSegment.
		list.add("全部");
		list.addAll(getPhoneSegment());
		return list;
	}
}
