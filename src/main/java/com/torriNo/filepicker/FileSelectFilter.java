/*
 * File filter that accepts directories and files whose names end with a listed type. It accepts
 * everything when no types are given.
 */
package com.torriNo.filepicker;

import java.io.File;
import java.io.FileFilter;

/**
 *	功能：筛选类型格式的文件回调类
 */


public class FileSelectFilter implements FileFilter {

	private String[]        mTypes;

	public FileSelectFilter(String[] types) {
		mTypes = types;
	}

	@Override
	public boolean accept(File pathname) {
		// Directories always pass, so browsing can go into folders.
		if (pathname.isDirectory()) {
			return true;
		}

		if (mTypes == null || mTypes.length <= 0) {
			return true;
		}

		// Only all-lower or all-upper case matches. Type "pdf" accepts "a.pdf" and "A.PDF" but not
		// "a.Pdf".
		for (int i = 0; i < mTypes.length; i++) {
			if (pathname.getName()
					.endsWith(mTypes[i].toLowerCase())
					||
					pathname.getName().endsWith(mTypes[i].toUpperCase())) {
				return true;
			}
		}

		return false;
	}

}
