/*
 * A node in a preference tree that reads and writes string values through a PreferencesServiceJDBC
 * held only by the root. Each node loads its package's rows into a map the first time it needs a
 * value and then works on that map: put marks objects new or dirty, and remove and clear only flag
 * them deleted. Value changes reach the store only through flush or sync on that same object.
 * node() builds fresh child objects on every call, so edits made through one object are saved only
 * by flushing that object.
 */
package com.ixdarel.service.prefs.impl;

import com.ixdarel.service.prefs.BackingStoreException;
import com.ixdarel.service.prefs.Preferences;
import com.ixdarel.service.prefs.SimplePreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PreferencesImpl implements Preferences {
	/**
	 * Set only on roots; other nodes go through root.service.
	 */
	PreferencesServiceJDBC service = null;
	private PreferencesImpl parent;
	private PackageName pkg;
	private Map<String, PrefObject> props;

	public void setService(PreferencesServiceJDBC service) {
		this.service = service;
	}

	public PackageName getPackageName() {
		return pkg;
	}

	protected boolean removed = false;
	protected boolean isSys = false;
	private final PreferencesImpl root;

	public PreferencesImpl(PackageName pkg, PreferencesImpl parent) {
		// Children share their parent's root and take over its isSys flag.
		if (parent == null) {
			root = this;
		} else {
			root = parent.root;
		}
		this.pkg = pkg;
		this.parent = parent;
		if (parent != null) {
			isSys = parent.isSys;
		}
		
	}

	private String get(String key) {
		loadProps();
		if (key == null) {
			throw new NullPointerException();
		}

		PrefObject value = props.get(key);
		// A deleted entry stays in the map until it is saved, so it must read as absent.
		if (value != null && !value.isDelete) {
			return value.getValue();
		}
		return null;
	}

	private void loadProps() {
		if (props == null) {
			props = root.service.getProps(pkg);
		}
	}

	protected void put(String key, String value, String type) {
		PrefObject v;
		loadProps();

		// A key that is marked deleted is taken back when overwritten.
		if (props.containsKey(key)) {
			v = props.get(key);
			v.setValue(value);
			v.isDirty = true;
			v.isDelete = false;
		} else {
			v = root.service.createNewPrefValue();
			// The context comes from the root, so every value written in this tree carries the
			// same owner.
			v.setParent(root.pkg.getContext());
			v.setName(key);
			v.setValue(value);
			v.setPkg(pkg.getPackageName());
			// The type tag is set only when the object is created; overwriting an existing key
			// keeps its old tag.
			v.setType(type);
			v.isNew = true;

			props.put(key, v);
		}
	}

	@Override
	public void put(String key, String value) {
		put(key, value, "s");
	}

	@Override
	public String get(String key, String def) {
		String v = get(key);
		if (v != null) {
			return v;
		}
		return def;
	}

	@Override
	public void remove(String key) {
		loadProps();
		if (key == null) {
			throw new NullPointerException();
		}

		if (props.containsKey(key)) {
			// Only flagged; a key missing from the map is ignored, and the row is deleted at the
			// next flush.
			props.get(key).isDelete = true;
		}
	}

	@Override
	public void clear() throws BackingStoreException {
		loadProps();
		Iterator<Map.Entry<String, PrefObject>> iter = props.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PrefObject> entry = iter.next();
			entry.getValue().isDelete = true;
		}
	}

	@Override
	public void putInt(String key, int value) {
		put(key, Integer.toString(value), "i");
	}

	@Override
	public int getInt(String key, int def) {
		String v = get(key);
		if (v != null) {
			try {
				// Text that does not parse, such as "abc", returns def instead of throwing.
				return Integer.parseInt(v);
			} catch (NumberFormatException e) {
			}
		}
		return def;
	}

	@Override
	public void putLong(String key, long value) {
		put(key, Long.toString(value), "l");
	}

	@Override
	public long getLong(String key, long def) {
		try {
			// A missing key passes null, which Long.parseLong rejects with NumberFormatException,
			// so def is returned.
			return Long.parseLong(get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	@Override
	public void putBoolean(String key, boolean value) {
		put(key, Boolean.toString(value), "b");
	}

	@Override
	public boolean getBoolean(String key, boolean def) {
		boolean result = def;
		String value = get(key, null);
		if (value != null) {
			// Only "true" or "false", in any case, counts; "yes" returns def.
			if (value.equalsIgnoreCase("true")) {
				result = true;
			} else if (value.equalsIgnoreCase("false")) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void putFloat(String key, float value) {
		put(key, Float.toString(value), "f");
	}

	@Override
	public float getFloat(String key, float def) {
		String v = get(key);
		if (v == null) {
			return def;
		}
		try {
			return Float.parseFloat(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	@Override
	public void putDouble(String key, double value) {
		put(key, Double.toString(value), "d");
	}

	@Override
	public double getDouble(String key, double def) {
		String v = get(key);
		if (v == null) {
			return def;
		}
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	@Override
	public void putByteArray(String key, byte[] value) {
		put(key, Base64.byteArrayToBase64(value), "a");
	}

	@Override
	public byte[] getByteArray(String key, byte[] def) {
		byte[] result = def;
		String value = get(key, null);
		// A RuntimeException while decoding falls back to def.
		try {
			if (value != null) {
				result = Base64.base64ToByteArray(value);
			}
		} catch (RuntimeException e) {
		}
		return result;
	}

	@Override
	public String[] keys() throws BackingStoreException {
		loadProps();
		List<String> keys = new ArrayList<String>();
		for (PrefObject item : props.values()) {
			if (!item.isDelete) {
				keys.add(item.getName());
			}
		}
		return keys.toArray(new String[keys.size()]);
	}

	@Override
	public String[] childrenNames() throws BackingStoreException {
		// Child names come from stored package names, so they reflect only values already flushed.
		return root.service.childNames(pkg);
	}

	@Override
	public SimplePreferences parent() {
		return parent;
	}

	@Override
	public Preferences node(String path) {
		if (removed) {
			throw new IllegalStateException("Node has been removed.");
		}
		// Absolute paths restart at the root, so "/a/b" resolves the same as root.node("a/b").
		if (path.equals("")) {
			return this;
		} else if (path.equals("/")) {
			return root;
		} else if (path.startsWith("/")) {
			return root.node(path.substring(1));
		}

		// A relative path splits at its first slash: "a/b" asks the service for child "a" and
		// recurses on "b", and the empty remainder ends the recursion with that child.
		int index = path.indexOf("/");
		String key;
		if (index == -1) {
			key = path;
		} else {
			key = path.substring(0, index);
		}

		Preferences child = root.service.getNode(this, key);
		return child.node(index == -1 ? "" : path.substring(index + 1));
	}

	@Override
	public boolean nodeExists(String path) throws BackingStoreException {
		if (path.equals("")) {
			// The empty path asks about this node itself and returns false after removal instead
			// of throwing.
			return !removed;
		} else if (removed) {
			throw new IllegalStateException("Node has been removed.");
		} else if (path.equals("/")) {
			return true;
		} else if (path.startsWith("/")) {
			return root.nodeExists(path.substring(1));
		}
		// A node exists when it holds stored values or has children.
		Preferences node = node(path);
		return node.keys().length > 0 || node.childrenNames().length > 0;
	}

	@Override
	public void removeNode() throws BackingStoreException {
		if (this == root) {
			throw new UnsupportedOperationException("Can't remove the root!");
		}
		if (removed) {
			throw new IllegalStateException("Node already removed.");
		}
		// Children are removed first; a failure from a child stops the removal.
		String[] kidNames = childrenNames();
		for (int i = 0; i < kidNames.length; i++) {
			// Each child is a new object built from its name and removed, which deletes its rows
			// before this node's rows.
			node(kidNames[i]).removeNode();
		}
		root.service.removeNode(pkg);
		removed = true;
	}

	@Override
	public String name() {
		if (parent == null) {
			return ""; // Root of the tree
		}
		return pkg.getName();
	}

	@Override
	public String absolutePath() {
		if (parent != null) {
			// Children of the root avoid a double slash: "/" plus "a" gives "/a", and a grandchild
			// gives "/a/b".
			if (parent.parent == null) {
				return parent.absolutePath() + name();
			}
			return parent.absolutePath() + "/" + name();
		}
		return "/";
	}

	@Override
	public void flush() throws BackingStoreException {
		// Writes only this node's loaded properties; if nothing was loaded, there is nothing to write.
		if (props == null) {
			return;
		}
		System.out.println(props);
		// saveProperties also drops deleted entries from props, which keeps this map in step with
		// the table.
		root.service.saveProperties(props);
	}

	@Override
	public void sync() throws BackingStoreException {
		flush();
	}

	@Override
	public String toString() {
		return (isSys ? "System" : "User") + " Preference Node: " + absolutePath();
	}
	
	public String description(String key) {
		loadProps();
		if (key == null) {
			throw new NullPointerException();
		}

		PrefObject value = props.get(key);
		if (value != null && !value.isDelete) {
			return value.getDescription();
		}
		return null;
	}

	@Override
	public Properties asProperties() {
		Properties props = new Properties();
		loadProps();
		// Entries marked deleted or without a value are left out, as get reads them as absent.
		for (PrefObject item : this.props.values()) {
			if (!item.isDelete && item.getValue() != null) {
				props.put(item.getName(), item.getValue());
			}
		}
		return props;
	}
}
