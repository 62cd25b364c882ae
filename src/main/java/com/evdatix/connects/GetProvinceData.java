/*
 * Turns the area JSON file shipped in assets into Province objects, each holding its City list.
 * Callers read the file with getJsonObject, take the Data array with getData, then pass that array
 * to getProvincesList, which walks each province entry and calls getCityList with the same array
 * and index. A missing key anywhere raises JSONException, which is passed up unhandled.
 */
package com.evdatix.connects;

import android.content.Context;

import com.evdatix.bean.City;
import com.evdatix.bean.Province;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 解析地区文件（assets 中的 area2.json）：
 * {"Data":[{"Id":..,"Name":..,"City":[{"Id":..,"Name":..},..]},..]}
 */
public class GetProvinceData {

	/**
	 * 读取assets中的JSON文件
	 */
	public static JSONObject getJsonObject(String assetName, Context context)
			throws IOException, JSONException {
		InputStream in = context.getAssets().open(assetName);
		// The \A delimiter matches only at the start of input, so a single next() returns the
		// whole stream; an empty file yields "" and new JSONObject then throws JSONException.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		try {
			return new JSONObject(scanner.hasNext() ? scanner.next() : "");
		} finally {
			// Closing the Scanner also closes the asset stream beneath it, and the finally block
			// does so even when parsing fails.
			scanner.close();
		}
	}

	/**
	 * 省份数组 "Data"
	 */
	public static JSONArray getData(JSONObject object) throws JSONException {
		return object.getJSONArray("Data");
	}

	/**
	 * 全部省份，每个省份带城市列表
	 */
	public static List<Province> getProvincesList(JSONArray data) throws JSONException {
		List<Province> list = new ArrayList<Province>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			Province province = new Province();
			province.setProvince(item.getString("Name"));
			province.setProvince_code(item.getString("Id"));
			// Passes the whole array and the index, so getCityList looks the entry up again
			// instead of reusing item.
			province.setList(getCityList(data, i));
			list.add(province);
		}
		return list;
	}

	/**
	 * 第index个省份的城市
	 */
	public static List<City> getCityList(JSONArray data, int index) throws JSONException {
		// Each province entry must have a City array: getJSONArray throws JSONException when it is
		// absent, and that aborts the whole province list.
		JSONArray array = data.getJSONObject(index).getJSONArray("City");
		List<City> list = new ArrayList<City>();
		for (int i = 0; i < array.length(); i++) {
			City city = new City();
			city.setCity(array.getJSONObject(i).getString("Name"));
			city.setCity_code(array.getJSONObject(i).getString("Id"));
			list.add(city);
		}
		return list;
	}
}
