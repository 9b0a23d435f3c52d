/*
 * Keeps one static list of Activity instances that callers register with add, then looks them up
 * by position or identity, drops entries without closing them, or finishes groups of them. The
 * list is created lazily on the first add, so every other method first treats a null list as
 * empty.
 */
package com.renrelin.frame.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存activity信息
 */
public class ActivityHistory {
	
	/**
	 * Shared by all callers and stays null until the first add.
	 */
	public static List<Activity> historys = null;
	
	/**
	 * 添加Activity到容器中
	 * @param activity 要添加的activity
	 */
	public static void add(Activity activity){
		if (historys == null) historys = new ArrayList<Activity>();
		historys.add(activity);
	}
	
	/**
	 * 获取指定index的activity
	 * @param index 要获取的activity索引
	 */
	public static Activity getActivity(int index) {
		// Returns null when nothing was added yet or the index is at or past the end.
		if (historys == null || historys.size() <= index)
			return null;
		return historys.get(index);
	}
	
	/**
	 * 获取activity索引
	 * @param activtiy 查找的Activity
	 * @return index未找到返回-1
	 */
	public static int getIndex(Activity activtiy) {
		int index = -1;
		if (historys == null) return index;
		for (int i = 0; i < historys.size(); i++) {
			// Matches by reference, so only the exact instance counts, not an equal one.
			if (historys.get(i) == activtiy) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * 移除指定索引位置的activity不会执行finish
	 * @param index 要移除的activity索引
	 */
	public static boolean remove(int index) {
		// Resolves to List.remove(int), which drops the entry at that position.
		if (historys == null || historys.size() <= index)
			return false;
		historys.remove(index);
		return true;
	}
	
	/**
	 * 移除指定的activity不会执行finish
	 * @param activity 要移除的Activity
	 */
	public static boolean remove(Activity activity) {
		// Resolves to List.remove(Object) and reports whether the instance was listed.
		if (historys == null) return false;
		return historys.remove(activity);
	}
	
	/**
	 * 移除其他指定的activity
	 * @param activity
	 */
	public static void removeOther(Activity activity) {
		if (historys == null) return;
		int size = historys.size();
		int index = 0;
		for (int i = 0; i < size; i++) {
			Activity temp = historys.get(index);
			if (temp == activity) {
				index++;
				continue;
			}
			temp.finish();
		}
	}
	
	/**
	 * 移除其他指定的Activity
	 * @param cls
	 */
	public static void removeOther(Class<?> cls) {
		if (historys == null) return;
		int size = historys.size();
		int index  = 0;
		for (int i = 0; i < size; i++) {
			Activity temp = historys.get(index);
			if (temp.getClass() == cls) {
				index++;
				continue;
			}
			temp.finish();
		}
	}
	
	/**
	 * 移除所有activity
	 */
	public static void removeAll() {
		if (historys == null) return ;
		// Loops over a copy, so any removal from historys while finishing cannot disturb the loop.
		for (Activity temp : new ArrayList<Activity>(historys)) {
			temp.finish();
		}
		// Empties the list afterwards regardless of what finish did to it.
		historys.clear();
	}
	
}
