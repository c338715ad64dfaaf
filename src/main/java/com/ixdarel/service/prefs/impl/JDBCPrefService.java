/*
 * Connects PreferencesImpl nodes to a JDBCBackingStore. It builds root nodes for the system tree
 * (context "0") or for one user, derives child nodes, and forwards loads, saves, deletes and child
 * listings to the store. The roots it returns carry this service, and their descendants reach it
 * through the root.
 */
package com.ixdarel.service.prefs.impl;

import com.ixdarel.service.prefs.Preferences;

import java.util.List;
import java.util.Map;

public class JDBCPrefService implements PreferencesServiceJDBC {

	JDBCBackingStore dao;
	
	public JDBCBackingStore getDao() {
		return dao;
	}

	public void setDao(JDBCBackingStore dao) {
		this.dao = dao;
	}

	@Override
	public Preferences getSystemPreferences() {
		PackageName node = new PackageName("");
		node.setContext("0");
		PreferencesImpl pref = new PreferencesImpl(node, null);
		pref.isSys = true;
		pref.setService(this);
		return pref;
	}

	@Override
	public Preferences getUserPreferences(String name) {
		if ("0".equals(name)) {
			// "0" is the system context, so a user with that name would share the system rows.
			throw new RuntimeException("user identifier must not be 0");
		}
		PackageName node = new PackageName("");
		node.setContext(name);
		PreferencesImpl pref = new PreferencesImpl(node, null);
		pref.isSys = false;
		pref.setService(this);
		return pref;
	}

	@Override
	public String[] getUsers() {
		return dao.getUsers();
	}

	public static Map<String, PrefObject> makeMap(List<PrefObject> list) {
		// Keyed by preference name; each call builds a new map, which the node then keeps as its
		// working copy.
		return ArrayUtils.toMap(list,
				new ArrayUtilsIter<String, PrefObject>() {
					@Override
					public String getKey(PrefObject item) {
						return item.getName();
					}
				});
	}

	@Override
	public PreferencesImpl getNode(PreferencesImpl parent, String name) {
		// The PackageName constructor copies the parent's context, so the child stays in the same
		// user or system tree.
		PackageName node = new PackageName(parent.getPackageName(), name);
		return new PreferencesImpl(node, parent);
	}

	@Override
	public void removeNode(PackageName node) {
		dao.deleteValues(node);
	}

	@Override
	public Map<String, PrefObject> getProps(PackageName node) {
		List<PrefObject> list = dao.getProperties(node);
		return makeMap(list);
	}

	@Override
	public void saveProperties(Map<String, PrefObject> props) {
		dao.saveProperties(props);
	}

	@Override
	public PrefObject createNewPrefValue() {
		return dao.createNewPrefValue();
	}

	@Override
	public String[] childNames(PackageName pkg) {
		return dao.getChilds(pkg);
	}
}
