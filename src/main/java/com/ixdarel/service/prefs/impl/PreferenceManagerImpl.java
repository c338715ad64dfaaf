/*
 * Adds package-based entry points to JDBCPrefService: each call opens the system root or a user's
 * root, turns a Package or dotted name into a slash path and walks to that node. Merge writes only
 * keys the node lacks, revert overwrites every given key, and both save through sync on the node
 * they filled. Export walks a tree depth-first and collects each node's values under its dotted
 * package name, the form that merge and revert take for one package.
 */
package com.ixdarel.service.prefs.impl;

import com.ixdarel.service.prefs.BackingStoreException;
import com.ixdarel.service.prefs.Preferences;
import com.ixdarel.service.prefs.PreferencesManager;
import com.ixdarel.service.prefs.PreferencesService;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PreferenceManagerImpl extends JDBCPrefService implements PreferencesService, PreferencesManager {

	@Override
	public Preferences getSystemPreferenceFor(Package pack) {
		Preferences root = getSystemPreferences();
		PackageName packageName = new PackageName(pack);
		// The path is absolute, e.g. "/com/x", so node resolves it from the root.
		return root.node(packageName.getPath());
	}

	@Override
	public Preferences getUserPreferenceFor(String userIdentifier, Package pack) {
		Preferences root = getUserPreferences(userIdentifier);
		PackageName packageName = new PackageName(pack);
		return root.node(packageName.getPath());
	}

	@Override
	public Preferences getSystemPreferenceFor(String packageName) {
		Preferences root = getSystemPreferences();
		PackageName pack = new PackageName(packageName);
		// An empty name gives path "/", which resolves to the root itself.
		return root.node(pack.getPath());
	}

	@Override
	public Preferences getUserPreferenceFor(String userIdentifier, String packageName) {
		Preferences root = getUserPreferences(userIdentifier);
		PackageName pack = new PackageName(packageName);
		return root.node(pack.getPath());
	}

	@Override
	public void mergeSystemPreference(Package pack, Properties props) throws BackingStoreException {
		Preferences root = getSystemPreferences();
		PackageName packageName = new PackageName(pack);
		Preferences node = root.node(packageName.getPath());
		merge(props, node);
	}

	private void merge(Properties props, Preferences node) throws BackingStoreException {
		boolean changed = false;
		// A key counts as present when get finds a stored value not marked deleted; with an
		// existing a=1 and incoming a=2, b=3, only b is written.
		for (Map.Entry<Object, Object> item : props.entrySet()) {
			if (node.get(item.getKey().toString(), null) != null) { // don't change/merge any existed value. 
				continue;
			}
			if (item.getValue() != null) {
				changed = true;
				node.put(item.getKey().toString(), item.getValue().toString());
			}
		}
		
		// No sync when nothing was added, so a merge where every key is present never touches the
		// table.
		if (changed) {
			node.sync();
		}
	}

	@Override
	public void revertSystemPreference(Package pack, Properties props) throws BackingStoreException {
		Preferences root = getSystemPreferences();
		PackageName packageName = new PackageName(pack);
		Preferences node = root.node(packageName.getPath());
		revert(props, node);
	}

	private void revert(Properties props, Preferences node) throws BackingStoreException {
		// An empty set does nothing; otherwise each key is written whether or not it exists, and
		// one sync saves them all.
		if (props.size() > 0) {
			for (Map.Entry<Object, Object> item : props.entrySet()) {
				node.put(item.getKey().toString(), item.getValue().toString());
			}

			node.sync();
		}
	}

	@Override
	public void mergeSystemPreference(String packName, Properties props) throws BackingStoreException {
		PackageName pack = new PackageName(packName);
		Preferences root = getSystemPreferences();
		Preferences node = root.node(pack.getPath());
		merge(props, node);
	}

	@Override
	public void revertSystemPreference(String packName, Properties props) throws BackingStoreException {
		PackageName pack = new PackageName(packName);
		Preferences root = getSystemPreferences();
		Preferences node = root.node(pack.getPath());
		revert(props, node);
	}

	@Override
	public Object exportSystemPreference() {
		return export(getSystemPreferences(), new HashMap<String, Properties>());
	}

	@Override
	public Object exportUserPreference(String userIdentifier) {
		return export(getUserPreferences(userIdentifier), new HashMap<String, Properties>());
	}

	/**
	 * Maps the package name of each node that holds values to its properties, the form that merge
	 * and revert take back.
	 */
	private Map<String, Properties> export(Preferences node, Map<String, Properties> result) {
		Properties props = node.asProperties();
		if (props.size() > 0) {
			// The absolute path without its leading slash, with slashes turned into dots: "/com/x"
			// gives "com.x", and values on the root land under the empty key.
			result.put(node.absolutePath().substring(1).replace('/', '.'), props);
		}
		try {
			for (String child : node.childrenNames()) {
				export(node.node(child), result);
			}
		} catch (BackingStoreException e) {
			// childrenNames declares BackingStoreException, which is wrapped because export and
			// its public callers declare none.
			throw new RuntimeException(e);
		}
		return result;
	}

	@Override
	public void mergeUserPreference(String userId, Package pack, Properties props) throws BackingStoreException {
		// Resolves the node as the Package lookups above do, so user "0" is rejected here too.
		Preferences node = getUserPreferenceFor(userId, pack);
		merge(props, node);
	}

	@Override
	public void revertUserPreference(String userId, Package pack, Properties props) throws BackingStoreException {
		Preferences node = getUserPreferenceFor(userId, pack);
		revert(props, node);
	}

	@Override
	public void mergeUserPreference(String userId, String packName, Properties props) throws BackingStoreException {
		Preferences node = getUserPreferenceFor(userId, packName);
		merge(props, node);
	}

	@Override
	public void revertUserPreference(String userId, String packName, Properties props) throws BackingStoreException {
		Preferences node = getUserPreferenceFor(userId, packName);
		revert(props, node);
	}
}
