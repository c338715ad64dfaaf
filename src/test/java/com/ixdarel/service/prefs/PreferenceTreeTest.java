/*
 * Spring-wired tests of the preference tree built from dotted package names, where a user package
 * such as a.b.c appears as the node /a/b/c under that user's root. The tests walk, list, remove,
 * merge and export nodes through PreferenceManagerImpl against the example database. Each test
 * uses its own user ids and package names, because the context and its stored data are shared
 * between tests and never cleared.
 */
package com.ixdarel.service.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.ixdarel.service.example.Example;
import com.ixdarel.service.prefs.impl.PreferenceManagerImpl;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:" + Example.CONTEXT)
public class PreferenceTreeTest {

    @Autowired
    PreferenceManagerImpl manager;

    /**
     * For each package, stores key k with the package name as its value and flushes it, so the
     * node exists in the store before the tree is walked.
     */
    void store(final String user, final String... packages) throws Exception {
        for (final String pkg : packages) {
            final Preferences node = manager.getUserPreferenceFor(user, pkg);
            node.put("k", pkg);
            node.flush();
        }
    }

    /**
     * Pairs alternating arguments, e.g. props("a", "1", "b", "2") gives a=1 and b=2; an odd count
     * throws ArrayIndexOutOfBoundsException on keyValues[i + 1].
     */
    static Properties props(final String... keyValues) {
        final Properties props = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            props.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return props;
    }

    @Test
    public void walkTheTree() throws Exception {
        store("u-tree", "top", "a.b.c", "a.b.d", "c.d");
        final Preferences root = manager.getUserPreferences("u-tree");
        // A key named a sits under top, but the root still lists the child a only once and the
        // lookups below reach the stored node /a/b/c.
        final Preferences top = root.node("top");
        top.put("a", "first by key name");
        top.flush();
        // A relative path may contain slashes, and a path starting with / is resolved from the
        // root whichever node it is asked on, so both calls reach /a/b/c.
        final Preferences relative = root.node("a").node("b/c");
        final Preferences absolute = relative.node("/a/b/c");
        assertEquals("/a/b/c", relative.absolutePath());
        assertEquals("/a/b/c", absolute.absolutePath());
        assertEquals("c", absolute.name());
        assertEquals("/a/b", ((Preferences) absolute.parent()).absolutePath());
        assertEquals("User Preference Node: /a/b/c", absolute.toString());
        assertEquals("a.b.c", absolute.get("k", null));

        // The children are the first segments of top, a.b.c, a.b.d and c.d, without duplicates and
        // sorted: a, c, top.
        assertArrayEquals(new String[] {"a", "c", "top"}, root.childrenNames());
        assertArrayEquals(new String[] {"b"}, root.node("a").childrenNames());
        assertTrue(root.nodeExists("a"));
        assertTrue(root.nodeExists("/c/d"));
        // Returns false for a path with nothing stored beneath it.
        assertFalse(root.nodeExists("nope/none"));
    }

    @Test
    public void removeNodeTakesItsSubtree() throws Exception {
        store("u-remove", "a.b.c", "ab");
        final Preferences root = manager.getUserPreferences("u-remove");
        // Removing /a deletes the stored a.b.c as well, while the sibling ab survives because
        // paths match by segment, not by string prefix.
        root.node("a").removeNode();
        assertArrayEquals(new String[] {"ab"}, root.childrenNames());
        assertEquals(0, manager.getUserPreferenceFor("u-remove", "a.b.c").keys().length);
        try {
            // The test expects UnsupportedOperationException when the user root itself is removed.
            root.removeNode();
            fail("the root was removed");
        } catch (final UnsupportedOperationException e) {
        }
    }

    @Test
    public void usersAreListedWithoutTheSystemContext() throws Exception {
        // A system preference is stored first, so the system context has data, yet it still must
        // not be listed as user 0.
        manager.revertSystemPreference("users.sys", props("k", "v"));
        store("u-list", "users");
        final List<String> users = Arrays.asList(manager.getUsers());
        assertTrue(users.contains("u-list"));
        assertFalse(users.contains("0"));
        try {
            // The id 0 is refused as a user id; any RuntimeException is accepted.
            manager.getUserPreferences("0");
            fail("user 0 was accepted");
        } catch (final RuntimeException e) {
        }
    }

    @Test
    public void mergeKeepsStoredValuesAndRevertOverwrites() throws Exception {
        // The manager takes either a Package or a dotted name; JUnit's Test package serves as a
        // Package known to exist.
        final Package pkg = Test.class.getPackage();
        final String name = "merge.byname";
        manager.revertSystemPreference(pkg, props("a", "stored"));
        // Merge keeps a=stored and adds only b=default; the revert then replaces a, and b stays
        // because the reverted properties lack it.
        manager.mergeSystemPreference(pkg, props("a", "default", "b", "default"));
        assertEquals(props("a", "stored", "b", "default"), manager.getSystemPreferenceFor(pkg).asProperties());
        manager.revertSystemPreference(pkg, props("a", "reverted"));
        assertEquals(props("a", "reverted", "b", "default"), manager.getSystemPreferenceFor(pkg).asProperties());

        // The same rules apply by name: merging a=2 keeps a=1 and adds b=2, then the revert sets
        // b=3.
        manager.mergeSystemPreference(name, props("a", "1"));
        manager.mergeSystemPreference(name, props("a", "2", "b", "2"));
        manager.revertSystemPreference(name, props("b", "3"));
        assertEquals(props("a", "1", "b", "3"), manager.getSystemPreferenceFor(name).asProperties());

        manager.mergeUserPreference("u-merge", pkg, props("a", "1"));
        manager.mergeUserPreference("u-merge", pkg, props("a", "2", "b", "2"));
        manager.revertUserPreference("u-merge", pkg, props("b", "3"));
        assertEquals(props("a", "1", "b", "3"), manager.getUserPreferenceFor("u-merge", pkg).asProperties());

        manager.mergeUserPreference("u-merge", name, props("a", "1"));
        manager.mergeUserPreference("u-merge", name, props("a", "2", "b", "2"));
        manager.revertUserPreference("u-merge", name, props("b", "3"));
        assertEquals(props("a", "1", "b", "3"), manager.getUserPreferenceFor("u-merge", name).asProperties());
        // The user merges and reverts on the same package have left the system node unchanged.
        assertEquals(props("a", "reverted", "b", "default"), manager.getSystemPreferenceFor(pkg).asProperties());
    }

    @Test
    public void exportHoldsEachStoredPackageOfItsTree() throws Exception {
        manager.revertSystemPreference("export.sys", props("s", "1"));
        manager.revertUserPreference("u-export", "export.user", props("u", "2"));
        manager.revertUserPreference("u-export", "export.user.deeper", props("d", "3"));

        // Export returns a map from package name to Properties; the system export holds no user
        // package.
        final Map<?, ?> system = (Map<?, ?>) manager.exportSystemPreference();
        assertEquals(props("s", "1"), system.get("export.sys"));
        assertFalse(system.containsKey("export.user"));

        final Map<?, ?> user = (Map<?, ?>) manager.exportUserPreference("u-export");
        // The nested package export.user.deeper is its own entry, so exactly two packages come
        // back for this user.
        assertEquals(2, user.size());
        assertEquals(props("u", "2"), user.get("export.user"));
        assertEquals(props("d", "3"), user.get("export.user.deeper"));
    }
}
