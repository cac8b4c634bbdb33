/*
 * Holds the option labels for profile fields as static lists, each paired with an id list at the
 * same positions. initDate clears every list and refills them, numbering each label from 1 in its
 * order, so a label's id is its position plus one. Screens map a chosen position to an id through
 * the id list and map a saved id back with indexOf. Until initDate runs, every list is empty.
 */
package com.pellatra.merry.db;

import java.util.ArrayList;

/**
 * 资料选项: 每个文字列表与同名的 id 列表按位置一一对应, id 从 1 开始
 */
public class DataInitCache {

	/** 婚姻状况 */
	public static ArrayList<String> marryList = new ArrayList<String>();
	/**
	 * "离异" sits at index 1 of marryList, so its id here is 2.
	 */
	public static ArrayList<Integer> marryIdList = new ArrayList<Integer>();
	/** 月收入 */
	public static ArrayList<String> moneyList = new ArrayList<String>();
	public static ArrayList<Integer> moneyIdList = new ArrayList<Integer>();
	/** 吸烟 */
	public static ArrayList<String> smokeList = new ArrayList<String>();
	public static ArrayList<Integer> smokeIdList = new ArrayList<Integer>();
	/** 喝酒 */
	public static ArrayList<String> drinkList = new ArrayList<String>();
	public static ArrayList<Integer> drinkIdList = new ArrayList<Integer>();
	/** 职业 */
	public static ArrayList<String> jobList = new ArrayList<String>();
	public static ArrayList<Integer> jobIdList = new ArrayList<Integer>();
	/** 购车 */
	public static ArrayList<String> buyCarList = new ArrayList<String>();
	public static ArrayList<Integer> buyCarIdList = new ArrayList<Integer>();
	/** 是否要孩子 */
	public static ArrayList<String> wantChildList = new ArrayList<String>();
	public static ArrayList<Integer> wantChildIdList = new ArrayList<Integer>();
	/** 喜欢的美食 */
	public static ArrayList<String> likeEatList = new ArrayList<String>();
	public static ArrayList<Integer> likeEatIdList = new ArrayList<Integer>();
	/** 喜欢的地方 */
	public static ArrayList<String> likeAddressList = new ArrayList<String>();
	public static ArrayList<Integer> likeAddressIdList = new ArrayList<Integer>();
	/** 住房 */
	public static ArrayList<String> hourseList = new ArrayList<String>();
	public static ArrayList<Integer> hourseIdList = new ArrayList<Integer>();
	/** 学历 */
	public static ArrayList<String> educatList = new ArrayList<String>();
	public static ArrayList<Integer> educatIdList = new ArrayList<Integer>();
	/** 血型 */
	public static ArrayList<String> bloodList = new ArrayList<String>();
	public static ArrayList<Integer> bloodIdList = new ArrayList<Integer>();
	/** 星座 */
	public static ArrayList<String> constellationList = new ArrayList<String>();
	public static ArrayList<Integer> constellationIdList = new ArrayList<Integer>();
	/** 民族 */
	public static ArrayList<String> nationList = new ArrayList<String>();
	public static ArrayList<Integer> nationIdList = new ArrayList<Integer>();
	/** 宗教信仰 */
	public static ArrayList<String> faithList = new ArrayList<String>();
	public static ArrayList<Integer> faithIdList = new ArrayList<Integer>();
	/** 体型 */
	public static ArrayList<String> bodyList = new ArrayList<String>();
	public static ArrayList<Integer> bodyIdList = new ArrayList<Integer>();

	/**
	 * Clearing first keeps repeated calls from duplicating entries; the same list objects are
	 * refilled, so views built on them see the new contents.
	 */
	public static void initDate() {
		clearList();
		// Order is the contract: moving a label changes the id it sends and the label a saved id
		// shows.
		add(marryList, marryIdList, "未婚", "离异", "丧偶");
		add(moneyList, moneyIdList, "2000元以下", "2000-5000元", "5000-10000元", "10000-20000元", "20000元以上");
		add(smokeList, smokeIdList, "不吸烟", "偶尔吸烟", "经常吸烟");
		add(drinkList, drinkIdList, "不喝酒", "偶尔喝酒", "经常喝酒");
		// Ten labels get ids 1 to 10, so "其他" is 10.
		add(jobList, jobIdList, "计算机/互联网", "教育/科研", "医疗/卫生", "金融/银行", "公务员", "销售", "生产/制造", "自由职业", "学生", "其他");
		add(buyCarList, buyCarIdList, "已购车", "未购车");
		add(wantChildList, wantChildIdList, "想要孩子", "不想要孩子", "视情况而定");
		add(likeEatList, likeEatIdList, "川菜", "粤菜", "湘菜", "鲁菜", "火锅", "西餐", "日韩料理", "素食");
		add(likeAddressList, likeAddressIdList, "海边", "山区", "古镇", "大城市", "草原", "国外");
		add(hourseList, hourseIdList, "已购房", "租房", "与父母同住", "单位宿舍");
		add(educatList, educatIdList, "高中及以下", "大专", "本科", "硕士", "博士");
		add(bloodList, bloodIdList, "A型", "B型", "AB型", "O型");
		add(constellationList, constellationIdList, "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座");
		// Here too "其他" is tenth, with id 10.
		add(nationList, nationIdList, "汉族", "满族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "蒙古族", "其他");
		add(faithList, faithIdList, "无宗教信仰", "佛教", "道教", "基督教", "天主教", "伊斯兰教", "其他");
		add(bodyList, bodyIdList, "偏瘦", "匀称", "运动型", "略胖", "丰满");
	}

	/**
	 * Ids depend only on position, never on the label text.
	 */
	private static void add(ArrayList<String> list, ArrayList<Integer> idList, String... labels) {
		for (int i = 0; i < labels.length; i++) {
			list.add(labels[i]);
			idList.add(i + 1);
		}
	}

	/**
	 * Public, so calling it alone leaves every list empty and indexOf returns -1 for any id.
	 */
	public static void clearList() {
		marryList.clear();
		marryIdList.clear();
		moneyList.clear();
		moneyIdList.clear();
		smokeList.clear();
		smokeIdList.clear();
		drinkList.clear();
		drinkIdList.clear();
		jobList.clear();
		jobIdList.clear();
		buyCarList.clear();
		buyCarIdList.clear();
		wantChildList.clear();
		wantChildIdList.clear();
		likeEatList.clear();
		likeEatIdList.clear();
		likeAddressList.clear();
		likeAddressIdList.clear();
		hourseList.clear();
		hourseIdList.clear();
		educatList.clear();
		educatIdList.clear();
		bloodList.clear();
		bloodIdList.clear();
		constellationList.clear();
		constellationIdList.clear();
		nationList.clear();
		nationIdList.clear();
		faithList.clear();
		faithIdList.clear();
		bodyList.clear();
		bodyIdList.clear();
	}
}
