/*
 * Holds one top-level group of scanned junk for a two-level expandable list, with its children of
 * type SecondlevelGarbageInfo. getItemType and getLevel both return the constant 1, which marks
 * this object as a group row in the tree. Only the fields annotated with @Column (name, package,
 * total size, all-checked flag, catalog, type and description) map to columns of the table
 * OnelevelGarbageInfo_Item. The other fields, such as the icon Drawable, the selected size and the
 * position, live only on the object. Children added through addSecondGabage go into subGarbages, a
 * list held by this class.
 */
package com.elveza.flashclear.entity;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.utils.CommUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 代表一个组
 */
@Table(name = "OnelevelGarbageInfo_Item", onCreated = "")
public class OnelevelGarbageInfo extends
		AbstractExpandableItem<SecondlevelGarbageInfo> implements
		MultiItemEntity, Serializable {
	/**
	 * Fixing the serial version at 1 lets serialized copies read back while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 当前条目的索引
	private int position;
	// 垃圾的ID
	private int pid;
	// 版本名称
	private String verionName;
	// 版本号
	private int verionCode;
	// AppGarbageName
	@Column(name = "appGarbageName")
	private String appGarbageName;
	// appPackageName
	@Column(name = "appPackageName")
	private String appPackageName;
	// 选择的大小
	private long selectSize;
	// 总量,以字节为单位
	@Column(name = "totalSize")
	private long totalSize;
	private boolean isDeploy;
	@Column(name = "isAllchecked")
	private boolean isAllchecked;
	// garbageCatalog
	@Column(name = "garbageCatalog")
	private String garbageCatalog;
	// 垃圾类型
	@Column(name = "garbagetype")
	private GarbageType garbagetype;

	// 垃圾类型
	private String sGarbageType;
	/**
	 * Starts as an empty string rather than null, so getDescp returns non-null until
	 * setDescp(null) is called.
	 */
	@Column(name = "descp")
	private String descp = "";

	private boolean isRemoved;

	// 垃圾图标
	private Drawable garbageIcon;

	private boolean isApkInstalled;

	/**
	 * Starts as an empty ArrayList so addSecondGabage works at once. getSubGarbages returns this
	 * live list, so a caller's edits change the group, and setSubGarbages swaps in the caller's
	 * list as is.
	 */
	private List<SecondlevelGarbageInfo> subGarbages = new ArrayList<SecondlevelGarbageInfo>();

	public String getsGarbageType() {
		return sGarbageType;
	}

	public void setsGarbageType(String sGarbageType) {
		this.sGarbageType = sGarbageType;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public long getSelectSize() {
		return selectSize;
	}

	public void setSelectSize(long selectSize) {
		this.selectSize = selectSize;

	}

	public int getVerionCode() {
		return verionCode;
	}

	public void setVerionCode(int verionCode) {
		this.verionCode = verionCode;
	}

	public void setVerionName(String verionName) {
		this.verionName = verionName;

	}

	public String getVerionName() {
		return this.verionName;
	}

	public GarbageType getGarbagetype() {
		return garbagetype;
	}

	public void setGarbagetype(GarbageType garbagetype) {
		this.garbagetype = garbagetype;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public boolean isAllchecked() {
		return isAllchecked;
	}

	public void setAllchecked(boolean isAllchecked) {
		this.isAllchecked = isAllchecked;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAppGarbageName() {
		return appGarbageName;
	}

	public void setAppGarbageName(String appGarbageName) {
		this.appGarbageName = appGarbageName;
	}

	public List<SecondlevelGarbageInfo> getSubGarbages() {
		return subGarbages;
	}

	public void setSubGarbages(List<SecondlevelGarbageInfo> subGarbages) {
		this.subGarbages = subGarbages;
	}

	public boolean isDeploy() {
		return isDeploy;
	}

	public void setDeploy(boolean isDeploy) {
		this.isDeploy = isDeploy;
	}

	public String getGarbageCatalog() {
		return garbageCatalog;
	}

	public void setGarbageCatalog(String garbageCatalog) {
		this.garbageCatalog = garbageCatalog;
	}

	public Drawable getGarbageIcon() {
		return garbageIcon;
	}

	public void setGarbageIcon(Drawable garbageIcon) {
		this.garbageIcon = garbageIcon;
	}

	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}

	@Override
	public int getItemType() {
		// The constant 1 is the type of every group row. A multi-type adapter can compare it with
		// the type its child rows report.
		return 1;
	}

	@Override
	public int getLevel() {
		// Level 1 puts this object at the top tier of the expandable tree.
		return 1;
	}

	public void addSecondGabage(SecondlevelGarbageInfo secondGarbage) {
		// Appends the child without changing totalSize or selectSize, and does not reject
		// duplicates.
		subGarbages.add(secondGarbage);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isRemoved() {
		return isRemoved;
	}

	public void setRemoved(boolean isRemoved) {
		this.isRemoved = isRemoved;
	}

	@Override
	public String toString() {
		// A null name or package prints as "null". The size is passed through
		// CommUtils.formatFileSize with the flag false.
		return "文件名：" + appGarbageName + "包名：" + appPackageName + ",文件大小："
				+ CommUtils.formatFileSize(totalSize, false);
	}

	public boolean isApkInstalled() {
		return isApkInstalled;
	}

	public void setApkInstalled(boolean isApkInstalled) {
		this.isApkInstalled = isApkInstalled;
	}

}
