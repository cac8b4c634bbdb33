/*
 * File helpers for a recursive delete, a buffered copy into a named directory, and saving a bitmap
 * as temple/temp.jpg on external storage. The copy and save helpers create their target directory
 * first. They print IO errors and go on, so callers get no failure signal.
 */
package com.pellatra.merry.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * 删除文件, 目录连同其内容一起删除
	 */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file or an unreadable directory, so the recursion
		// stops there. Children are deleted first because a directory that still has contents
		// cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 把 file 复制为 dirPath 目录下的 fileName
	 */
	public static void copy(File file, String dirPath, String fileName) {
		File dir = new File(dirPath);
		dir.mkdirs();
		try {
			InputStream in = new FileInputStream(file);
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 头像裁剪结果保存为 SD 卡上的 temple/temp.jpg, 上传时从这里读取
	 */
	public static void saveBimapToSdCard(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "temple");
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(dir, "temp.jpg"));
			// Quality 100 keeps the most detail; each save overwrites the same file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
