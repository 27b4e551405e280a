/*
 * Plain holder for a category node: its id as text, its display name, its parent id and whether it
 * has subcategories. The adapters show only the name.
 */
package com.zalmerix.entity;

/**
 * A category group of the category list.
 */
public class ExListViewClass {
	private String classid;
	private String name;
	private int parentId;
	/**
	 * This is a primitive boolean, so a node whose value was never set counts as having no
	 * subcategories.
	 */
	private boolean hasSub;

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public boolean isHasSub() {
		return hasSub;
	}

	public void setHasSub(boolean hasSub) {
		this.hasSub = hasSub;
	}
}
