/*
 * Plain mutable holder for one stored preference row: the seven private fields each have a public
 * getter and setter, while the three state flags have no accessors and can only be read or set by
 * classes in this package.
 */
package com.ixdarel.service.prefs.impl;

/**
 * One stored preference row; the flags tell saveProperties what to write.
 */
public class PrefObject {
	private long id;
	private String parent;
	private String name;
	private String value;
	private String type;
	private String pkg;
	private String description;

	/**
	 * All three flags start false, so a newly constructed object carries no insert, update or
	 * delete mark until code in this package sets one.
	 */
	boolean isNew = false;
	boolean isDirty = false;
	boolean isDelete = false;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
