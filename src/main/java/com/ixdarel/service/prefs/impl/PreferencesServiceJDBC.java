package com.ixdarel.service.prefs.impl;

import com.ixdarel.service.prefs.PreferencesService;

import java.util.Map;

public interface PreferencesServiceJDBC extends PreferencesService {
	/**
	 * Returns a child of parent named name; no storage access is required.
	 */
	public PreferencesImpl getNode(PreferencesImpl parent, String name);
	public void removeNode(PackageName node);
	public Map<String,PrefObject> getProps(PackageName node);
	/**
	 * Writes inserts, updates and deletes according to each item's flags.
	 */
	public void saveProperties(Map<String,PrefObject> props);
	public PrefObject createNewPrefValue();
	public String [] childNames(PackageName pkg);
}
