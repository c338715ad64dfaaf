/*
 * Holds a node's dotted package name, its slash path, its last segment and the context (system "0"
 * or a user) it belongs to. For "com.x.y" the path is "/com/x/y" and the name is "y"; the empty
 * package is the root, with path "/".
 */
package com.ixdarel.service.prefs.impl;

public class PackageName {
	private String name;
	private String path;
	private String packageName;
	private String context;
	
	public String getContext() {
		return context;
	}

	public void setContext(String rootId) {
		this.context = rootId;
	}

	/**
	 * Context is not set here.
	 */
	public PackageName(Package ofPackage) {
		this.packageName = ofPackage.getName();
		this.path = "/" + this.packageName.replaceAll("\\.", "/");
		String [] splits = this.packageName.split("\\.");
		this.name = splits[splits.length - 1];
	}
	
	public PackageName(String packageName) {
		if ("".equals(packageName)) {
			this.packageName = packageName;
			path = "/";
			name = "";
		} else {
			this.packageName = packageName;
			this.path = "/" + this.packageName.replaceAll("\\.", "/");
			String [] splits = this.packageName.split("\\.");
			this.name = splits[splits.length - 1];
		}
	}
		
	public PackageName(PackageName parentPackage, String name) {
		// A null or root parent gives a top-level node, e.g. "a" with path "/a"; otherwise parent
		// "a" plus "b" gives "a.b" and "/a/b".
		if (parentPackage == null || "".equals(parentPackage.getPackageName())) {
			this.packageName = name;
			this.path = "/" + name;
			this.name = name;
		} else {
			this.packageName = parentPackage.getPackageName() + "." + name;
			this.path = parentPackage.getPath() + "/"+name;
			this.name = name;
		}
		if (parentPackage != null) {
			setContext(parentPackage.getContext());
		}
	}

	public String getName() {
		return name;
	}
	
	public String getPackageName() {
		return this.packageName;
	}
	
	public String getPath() {
		return path;
	}
	
	@Override
	public String toString() {
		return packageName;
	}
}
