/*
 * Deletes files, removing directories together with everything in them.
 */
package com.quaritra.vote.util.usu;

import java.io.File;

/**
 * 存储卡上的文件操作
 */
public class SDCardUtils {
	/**
	 * 删除文件；目录连同其中的内容一起删除
	 */
	public static void DeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// Children are deleted first because delete() fails on a directory that is not empty;
			// failures are not reported.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					DeleteFile(child);
				}
			}
		}
		file.delete();
	}
}
