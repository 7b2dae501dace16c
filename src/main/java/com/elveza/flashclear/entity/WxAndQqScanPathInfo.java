/*
 * Pairs a path string with an int type code. Its accessors are named getType, getFilePath, setType
 * and setPath, not after the fields.
 */
package com.elveza.flashclear.entity;

public class WxAndQqScanPathInfo {
	private int fileType;
	private String currentPath;

	public WxAndQqScanPathInfo(int fileType, String currentPath) {
		this.fileType = fileType;
		this.currentPath = currentPath;
	}

	/**
	 * 返回路径的类型
	 */
	public int getType() {
		return fileType;
	}

	/**
	 * 返回文件的路径
	 */
	public String getFilePath() {
		return currentPath;
	}

	/**
	 * 设置路径的类型
	 */
	public void setType(int type) {
		fileType = type;
	}

	/**
	 * 设置文件路径
	 */
	public void setPath(String path) {
		currentPath = path;
	}
}
