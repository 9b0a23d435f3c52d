package com.torriNo.filepicker;

/**
 *	功能：数据更新回调类
 */


public interface OnUpdateDataListener {
	/***
	 * 更新数据
	 * @param size
	 */
	void update(long size);
}
