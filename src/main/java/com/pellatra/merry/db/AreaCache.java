/*
 * Loads provinces and their cities once from an asset file into parallel lists and answers lookups
 * by code. The first init parses the file and later calls return the same instance. showProvince
 * and showCity copy one list into the arrays the getters return, so callers must call them first.
 */
package com.pellatra.merry.db;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省份和城市, 读自 assets/area.txt(一行一个省份: 省份编码,省份名称,城市编码:城市名称,...)。
 * showProvince/showCity 准备供选择的列表, 之后由 getpIds/getpNames/getcIds/getcNames 取得。
 */
public class AreaCache {

	/**
	 * Shared instance; only the first context given to init is used to load.
	 */
	private static AreaCache cache;

	private List<Integer> provinceIds = new ArrayList<Integer>();
	private List<String> provinceNames = new ArrayList<String>();
	/**
	 * Entry i holds the city codes, and cityNames entry i the names, of province i.
	 */
	private List<int[]> cityIds = new ArrayList<int[]>();
	private List<String[]> cityNames = new ArrayList<String[]>();

	/**
	 * Empty until showProvince or showCity runs; the getters return these arrays themselves.
	 */
	private int[] pIds = new int[0];
	private String[] pNames = new String[0];
	private int[] cIds = new int[0];
	private String[] cNames = new String[0];

	public static AreaCache init(Context ctx) {
		if (cache == null) {
			cache = new AreaCache();
			cache.load(ctx);
		}
		return cache;
	}

	private void load(Context ctx) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					ctx.getAssets().open("area.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped.
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] items = line.split(",");
				provinceIds.add(Integer.parseInt(items[0]));
				provinceNames.add(items[1]);
				// A line with a code, a name and two code:name pairs gives city arrays of length
				// 2.
				int[] ids = new int[items.length - 2];
				String[] names = new String[items.length - 2];
				for (int i = 2; i < items.length; i++) {
					String[] city = items[i].split(":");
					ids[i - 2] = Integer.parseInt(city[0]);
					names[i - 2] = city[1];
				}
				cityIds.add(ids);
				cityNames.add(names);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 准备省份列表, 返回 pid 所在位置(没有时为 0)
	 */
	public int showProvince(int pid) {
		pIds = new int[provinceIds.size()];
		for (int i = 0; i < pIds.length; i++) {
			pIds[i] = provinceIds.get(i);
		}
		pNames = provinceNames.toArray(new String[0]);
		// Returns position 0 when pid is unknown.
		return Math.max(provinceIds.indexOf(pid), 0);
	}

	/**
	 * 准备 pid 省份的城市列表(省份不存在时为第一个省份的, 同 showProvince), 返回 cid 所在位置(没有时为 0)
	 */
	public int showCity(int pid, int cid) {
		// An unknown pid falls back to index 0, the first province, the same choice showProvince
		// makes.
		int index = Math.max(provinceIds.indexOf(pid), 0);
		cIds = cityIds.get(index);
		cNames = cityNames.get(index);
		for (int i = 0; i < cIds.length; i++) {
			if (cIds[i] == cid) {
				return i;
			}
		}
		return 0;
	}

	public int[] getpIds() {
		return pIds;
	}

	public String[] getpNames() {
		return pNames;
	}

	public int[] getcIds() {
		return cIds;
	}

	public String[] getcNames() {
		return cNames;
	}

	/**
	 * 省份名称, 编码不存在时为空串
	 */
	public String getPArea(int pcode) {
		int index = provinceIds.indexOf(pcode);
		return index < 0 ? "" : provinceNames.get(index);
	}

	/**
	 * 城市名称, 编码不存在时为空串
	 */
	public String getCArea(int pcode, int ccode) {
		int index = provinceIds.indexOf(pcode);
		if (index >= 0) {
			int[] ids = cityIds.get(index);
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == ccode) {
					return cityNames.get(index)[i];
				}
			}
		}
		return "";
	}
}
