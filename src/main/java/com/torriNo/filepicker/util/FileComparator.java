package com.torriNo.filepicker.util;

import java.io.File;
import java.util.Comparator;

/**
 * A file comparator, files and folder, folder name by alphabet order,first,
 * files last
 */
public class FileComparator implements Comparator<File> {
	/**
	 * Directories sort before files; otherwise names compare ignoring case, so "b" follows "A".
	 */
	@Override
	public int compare(File lhs, File rhs) {
		if (lhs == rhs)
			return 0;
		if (lhs.isDirectory() && rhs.isFile())
			return -1;
		if (lhs.isFile() && rhs.isDirectory())
			return 1;
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}

}
