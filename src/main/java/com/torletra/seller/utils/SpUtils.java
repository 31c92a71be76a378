/*
 * Keeps app settings in one private preferences file through static helpers that share a single
 * preferences object and editor. newInstance(Context) must be called before any other method,
 * because only the private constructor sets these static fields. Later calls to newInstance are
 * ignored. Each save or delete commits synchronously.
 */
package com.torletra.seller.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地数据保存工具类，共享一个appinfo文件
 */
public class SpUtils {

	private static SharedPreferences sharedPreferences;
	/**
	 * A single editor is reused by every writer, and each commit flushes whatever changes are
	 * pending on it.
	 */
	private static SharedPreferences.Editor editor;
	private static SpUtils spUtils;
	public static final String LOGIN = "login";
	public static final String NAME = "name";
	public static final String PASSWORD = "password";
	public static final String SUCCESS = "success";
	public static final String USER_PHONE ="userphone";
	public static final String USER_EMAIL ="useremail";
	public static final String USER_SEX = "usersex";
	public static final String USER_HEAD = "userhead";
	public static final String TOKEN = "token";
	public static final String USER_ID = "userid";
	public static final String ONOROFF = "switch";
	public static final String LNG = "lng";
	public static final String LAT = "lat";
	public static final String CLIENT_ID = "clientid";



	public static void newInstance(Context context){
		if (spUtils == null){
			spUtils = new SpUtils(context);
		}
	}

	private SpUtils(Context context){
		sharedPreferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	/**
	 * All entries are put first and then written with one commit, rather than one commit per key.
	 */
	public static void saveMoreobj(Map<String, String> objs){
		for (String key : objs.keySet()){
			editor.putString(key,objs.get(key));
		}
		editor.commit();
	}

	public static void saveStr(String key, String str){
		editor.putString(key,str);
		editor.commit();
	}

	public static void saveBool(String key, boolean b){
		editor.putBoolean(key,b);
		editor.commit();
	}

	public static void saveInt(String key,int i){
		editor.putInt(key,i);
		editor.commit();
	}

	/**
	 * A missing key yields null here, false from getBool and 0 from getInt.
	 */
	public static String getStr(String key){
		return sharedPreferences.getString(key,null);
	}

	public static boolean getBool(String key){
		return sharedPreferences.getBoolean(key,false);
	}

	public static int getInt(String key){
		return sharedPreferences.getInt(key,0);
	}

	public static void deleteStr(String key){
		editor.remove(key);
		editor.commit();
	}
}
