/*
 * Wraps one private SharedPreferences file with typed get and set overloads, plus the date checks
 * that decide whether cached daily content is stale. BasePageActivity also registers itself on the
 * underlying file through getSharedPreferences to hear changes.
 */
package com.calravo.tenwords.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用的配置，全部存在同一个 SharedPreferences 文件里
 */
public class Sputil {

	private static final String FILE_NAME = "tenwords_config";

	private SharedPreferences sp;

	public Sputil(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getSharedPreferences() {
		return sp;
	}

	/**
	 * The overload is picked by the default's type, so getValue("uid", 0l) reads a long. Reading a
	 * key as a different type than it was stored with makes SharedPreferences throw
	 * ClassCastException.
	 */
	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public long getValue(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setValue(String key, String value) {
		// commit writes synchronously before returning, so a following read sees the value.
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setValue(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	/**
	 * 频道 n（1~3，精选为 59）今天是否还没有加载过：保存的 "save_date_"+n 不是今天
	 */
	public boolean needChangeIndexContent(Context context, int n) {
		// Dates are stored as ints. A saved 20150228 against today's 20150301 returns true, and a
		// missing key reads 0, which never equals a real date.
		return getValue("save_date_" + n, 0) != getDateByNumber();
	}

	/**
	 * 保存的 "save_date" 不是今天，即日期已经变了
	 */
	public boolean dateChanged() {
		return getValue("save_date", 0) != getDateByNumber();
	}

	/**
	 * 今天的日期，如 20150301
	 */
	public int getDateByNumber() {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}
}
