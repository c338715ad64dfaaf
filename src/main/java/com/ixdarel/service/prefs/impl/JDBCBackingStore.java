/*
 * Keeps preference values as rows of one table, keyed by context (column parent) and dotted
 * package name (column pkg), through Spring's JDBC helpers. A node's rows are read through a cache
 * keyed by context and package, and each delete or save evicts the whole cache so later reads go
 * back to the table. Child package names are derived from stored pkg values, so a package shows up
 * only while some row carries it or a deeper name. The insert statement and the row mapper are
 * built on first use and then reused.
 */
package com.ixdarel.service.prefs.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public class JDBCBackingStore extends SimpleJdbcDaoSupport {

	private BeanPropertyRowMapper<? extends PrefObject> valueMapper;

	private SimpleJdbcInsert valueInsert;

	/**
	 * Table name used by every statement; set it before the first save that inserts, since the
	 * compiled insert keeps the name it had then.
	 */
	String userPrefValue = "preference";

	public void setUserPrevValueTableName(String table) {
		userPrefValue = table;
	}

	private SimpleJdbcInsert getValueInsert() {
		if (valueInsert == null) {
			valueInsert = new SimpleJdbcInsert(getDataSource());
			valueInsert.withTableName(userPrefValue);
			// The generated id is read back so saveProperties can store it on the new object.
			valueInsert.setGeneratedKeyName("id");
			valueInsert.compile();
		}
		return valueInsert;
	}

	BeanPropertyRowMapper<? extends PrefObject> getPrefValueMapper() {
		if (valueMapper == null) {
			// Rows are mapped by bean properties onto the class that createNewPrefValue returns, so
			// overriding that method changes the row type.
			valueMapper = BeanPropertyRowMapper.newInstance(createNewPrefValue().getClass());
		}
		return valueMapper;
	}

	/**
	 * The cache key joins context and package, e.g. context "u1" and package "a.b" give "u1-a.b".
	 */
	@Cacheable(value = "com.ixdarel.service.prefs", key = "#pkg.getContext().concat('-').concat(#pkg.getPackageName())")
	public List<PrefObject> getProperties(PackageName pkg) {
		List<? extends PrefObject> list = getSimpleJdbcTemplate().query(
				"select * from " + userPrefValue
						+ " where parent = ? and pkg = ? order by name asc",
				getPrefValueMapper(), pkg.getContext(), pkg.getPackageName());
		return (List<PrefObject>) list;
	}

	public PrefObject createNewPrefValue() {
		return new PrefObject();
	}

	public PackageName createChildNode(PackageName parent, String name) {
		return new PackageName(parent, name);
	}

	public PackageName getSystemRootTemplate() {
		PackageName node = createNewPrefNode("");
		node.setContext("0");
		return node;
	}

	public PackageName getUserRootTemplate(String username) {
		PackageName node = createNewPrefNode("");
		node.setContext(username);
		return node;
	}

	public static PackageName createNewPrefNode(String packageName) {
		return new PackageName(packageName);
	}
	
	public String[] getUsers() {
		SingleColumnRowMapper<String> mapper = new SingleColumnRowMapper<String>(String.class);
		List<String> list = getSimpleJdbcTemplate().query(
				"select distinct parent from " + userPrefValue + " where parent != '0' ", mapper);
		return list.toArray(new String[list.size()]);	
	}

	@CacheEvict(value = "com.ixdarel.service.prefs", allEntries = true)
	public int deleteValues(PackageName pkg) {
		return getSimpleJdbcTemplate().update(
				"delete from " + userPrefValue + " where parent = ? and pkg=?",
				pkg.getContext(), pkg.getPackageName());
	}

	public String[] getChilds(PackageName pkg) {
		SingleColumnRowMapper<String> mapper = new SingleColumnRowMapper<String>(String.class);
		// Under the root every non-empty package counts and there is no prefix to strip.
		String prefix = "".equals(pkg.getPackageName()) ? "" : pkg.getPackageName() + ".";
		// At the root the pattern "_%" matches any package of at least one character; otherwise
		// package "a" gives "a.%", which matches only its descendants.
		List<String> list = getSimpleJdbcTemplate().query(
				"select distinct pkg from " + userPrefValue
						+ " where parent = ? and pkg like ? order by pkg asc",
				mapper, pkg.getContext(), prefix.length() == 0 ? "_%" : prefix + "%");
		List<String> dest = new ArrayList<String>(list.size());
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i);
			// strip the parent package prefix and its trailing dot
			name = name.substring(prefix.length());
			// A deeper descendant names the direct child that it lies under; "a.b.c" under "a"
			// gives "b".
			if (name.indexOf(".") > -1) {
				name = name.substring(0, name.indexOf("."));
			}
			// Several descendants can name the same direct child, so only its first occurrence is
			// kept.
			if (!dest.contains(name)) {
				dest.add(name);
			}
		}

		return dest.toArray(new String[dest.size()]);
	}

	/**
	 * Walks the map once and treats each entry as deleted, new or dirty, checked in that order.
	 * Deleted entries are also removed from the passed map, so the node that owns it no longer
	 * holds them.
	 */
	@CacheEvict(value = "com.ixdarel.service.prefs", allEntries = true)
	public void saveProperties(Map<String, PrefObject> props) {
		int count = 0;
		Iterator<Map.Entry<String, PrefObject>> iter = props.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PrefObject> entry = iter.next();
			PrefObject item = entry.getValue();
			if (item.isDelete) {
				// An object that was never inserted has no row, so it is only dropped from the
				// map.
				if (!item.isNew) {
					count += getSimpleJdbcTemplate().update(
							"delete from " + userPrefValue + " where id=?",
							item.getId());
				}
				iter.remove();
				continue;
			}
			if (item.isNew) {
				SimpleJdbcInsert insert = getValueInsert();
				// Columns are filled from the object's bean properties; the generated key becomes
				// its id, and clearing isNew makes a later save update the row instead of
				// inserting it again.
				Number key = insert
						.executeAndReturnKey(new BeanPropertySqlParameterSource(
								item));
				count++;
				item.setId(key.longValue());
				item.isNew = false;
				continue;
			}
			// Objects that are neither new, deleted nor dirty are left untouched.
			if (item.isDirty) {
				count += getSimpleJdbcTemplate()
						.update("update " + userPrefValue + " set " + "parent = ?, "
								+ "name = ?, " + "value = ?, " + "type = ?, "
								+ "pkg = ? " + "where id = ?",
								item.getParent(), item.getName(),
								item.getValue(), item.getType(),
								item.getPkg(), item.getId());
			}
		}
		logger.debug("affect records:" + count);
	}
}
