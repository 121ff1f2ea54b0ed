/*
 * Builds storage paths under external storage when it is mounted, or else under the data
 * directory, inside a "yunpost" folder. The image cache path is base + "cache/image/", created
 * when requested. Every returned path ends with a separator, so a file name can be appended
 * directly.
 */
package com.bravevel.base.util;

import android.os.Environment;

import java.io.File;

public class StorageDirs {
	
	/**
	 * Declared as Object, but only appended to StringBuffers, where its string value is used.
	 */
	public static final Object cacheDirName = "cache";
	
	public static final Object imageDirName = "image";
	
	/**
	 * 获取APP存储数据的路径
	 */
	public static String getBaseDir() {

		StringBuffer sb = new StringBuffer();
			// 判断是否挂载了SD卡，有的话优先存储在SD卡中
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sb.append(Environment.getExternalStorageDirectory().getPath());
		} else {
			// 否则存储在data目录下
			sb.append(Environment.getDataDirectory().getPath());
		}
		sb.append(File.separator);
		sb.append("yunpost");
		sb.append(File.separator);
		return sb.toString();
	}
	
	/**
	 * 获取图片缓存目录，不存在时自动创建
	 */
	public static String getImageCacheDir() {
		
		StringBuffer sb = new StringBuffer();
		sb.append(StorageDirs.getBaseDir());
		sb.append(StorageDirs.cacheDirName);
		sb.append(File.separator);
		sb.append(StorageDirs.imageDirName);
		sb.append(File.separator);
		ensureDir(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 确保指定路径的目录存在，如果不存在则自动创建之
	 */
	public static void ensureDir(String path) {
		
		File dir = new File(path);
		// mkdirs also creates missing parents. Its result is not checked, so the path is returned
		// whether or not the directory now exists.
		if(!dir.exists()) {
			dir.mkdirs();
		}
	}
}
