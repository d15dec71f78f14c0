/*
 * Deletes files and whole directory trees.
 */
package com.calravo.tenwords.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * 删除文件，目录连同其中的内容一起删除
	 */
	public static boolean deleteFile(File file) {
		// listFiles is null for a plain file, which ends the recursion. Children go first because
		// a directory must be empty to delete, and only the top-level delete result is returned.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/**
	 * 用系统的 rm -rf 删除目录
	 */
	public static boolean deleteDirectoryWithOSNative(String path) throws IOException {
		Process process = Runtime.getRuntime().exec(new String[] { "rm", "-rf", path });
		try {
			return process.waitFor() == 0;
		} catch (InterruptedException e) {
			return false;
		}
	}
}
