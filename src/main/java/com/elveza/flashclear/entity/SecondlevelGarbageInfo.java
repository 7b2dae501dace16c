/*
 * Describes one junk folder or one app's cache as a selectable row: names, type, package, folder
 * path, total size, file count and a checked flag. FileUtils.listFiles creates instances just to
 * total a folder, filling only the count and size. Adapter type 2 keeps these rows apart from
 * type-1 rows.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 代表一个垃圾文件夹或一个应用的缓存
 */
public class SecondlevelGarbageInfo implements MultiItemEntity, Serializable {

	/**
	 * Fixed so serialized instances still read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	// 垃圾名称
	private String garbageName;
	// 垃圾类型
	private String garbagetype;
	private String packageName;
	// 文件夹路径
	private String filecatalog;
	private String appGarbageName;
	// 大小,以字节为单位
	private long garbageSize;
	/**
	 * Counts regular files only; subfolders themselves add nothing.
	 */
	private int filesCount;
	private boolean isChecked;

	public String getGarbageName() {
		return garbageName;
	}

	public void setGarbageName(String garbageName) {
		this.garbageName = garbageName;
	}

	public String getGarbagetype() {
		return garbagetype;
	}

	public void setGarbagetype(String garbagetype) {
		this.garbagetype = garbagetype;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getFilecatalog() {
		return filecatalog;
	}

	public void setFilecatalog(String filecatalog) {
		this.filecatalog = filecatalog;
	}

	public String getAppGarbageName() {
		return appGarbageName;
	}

	public void setAppGarbageName(String appGarbageName) {
		this.appGarbageName = appGarbageName;
	}

	public long getGarbageSize() {
		return garbageSize;
	}

	public void setGarbageSize(long garbageSize) {
		this.garbageSize = garbageSize;
	}

	public int getFilesCount() {
		return filesCount;
	}

	public void setFilesCount(int filesCount) {
		this.filesCount = filesCount;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public int getItemType() {
		return 2;
	}
}
