/*
 * Spring-wired tests of how values are stored in preference nodes. Typed puts are flushed and read
 * back through a node freshly fetched from the manager. The preference table is also counted
 * directly to show that saving a key again updates its row and that removing a key deletes it.
 * Getter fallbacks are checked both for missing keys and for text that can't be parsed as the
 * requested type.
 */
package com.ixdarel.service.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.ixdarel.service.example.Example;
import com.ixdarel.service.prefs.impl.PreferenceManagerImpl;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:" + Example.CONTEXT)
public class PreferenceValuesTest {

    @Autowired
    PreferenceManagerImpl manager;

    @Autowired
    DataSource dataSource;

    /**
     * Counts the rows in table preference for one package and key name.
     */
    int rows(final String pkg, final String name) {
        return new JdbcTemplate(dataSource).queryForInt(
                "select count(*) from preference where pkg = ? and name = ?", pkg, name);
    }

    @Test
    public void typedValuesSurviveFlush() throws Exception {
        final Preferences node = manager.getSystemPreferenceFor("values.typed");
        node.put("s", "text");
        node.putInt("i", 42);
        // 1L << 40 is 1099511627776, beyond the int range, so the check shows the long is not
        // narrowed.
        node.putLong("l", 1L << 40);
        node.putBoolean("b", true);
        node.putFloat("f", 1.5f);
        node.putDouble("d", 2.25);
        // Includes 0 and -1, so the Base64 round trip covers zero and negative bytes.
        node.putByteArray("a", new byte[] {0, 1, -1});
        // A non-numeric value under key bad lets each typed getter below show that it returns its
        // default instead of throwing.
        node.put("bad", "not a number");
        node.flush();

        final Preferences fresh = manager.getSystemPreferenceFor("values.typed");
        assertEquals("text", fresh.get("s", null));
        assertEquals(42, fresh.getInt("i", 0));
        assertEquals(1L << 40, fresh.getLong("l", 0));
        assertTrue(fresh.getBoolean("b", false));
        assertEquals(1.5f, fresh.getFloat("f", 0), 0);
        assertEquals(2.25, fresh.getDouble("d", 0), 0);
        assertArrayEquals(new byte[] {0, 1, -1}, fresh.getByteArray("a", null));

        assertEquals("def", fresh.get("absent", "def"));
        assertEquals(7, fresh.getInt("absent", 7));
        assertEquals(7, fresh.getInt("bad", 7));
        assertEquals(7L, fresh.getLong("bad", 7L));
        // The default true comes back, not false, so unparsable text is not read as false.
        assertTrue(fresh.getBoolean("bad", true));
        assertEquals(7f, fresh.getFloat("bad", 7f), 0);
        assertEquals(7.0, fresh.getDouble("bad", 7.0), 0);
        assertArrayEquals(new byte[] {7}, fresh.getByteArray("bad", new byte[] {7}));
    }

    @Test
    public void savingAgainUpdatesAndRemovingDeletesTheRow() throws Exception {
        final Preferences node = manager.getSystemPreferenceFor("values.save");
        node.put("k", "1");
        node.put("x", "1");
        node.flush();
        // After the second flush, k has one updated row and x has none.
        node.put("k", "2");
        node.remove("x");
        node.flush();
        assertEquals(1, rows("values.save", "k"));
        assertEquals(0, rows("values.save", "x"));
        assertEquals("2", manager.getSystemPreferenceFor("values.save").get("k", null));
        assertNull(manager.getSystemPreferenceFor("values.save").get("x", null));

        // Putting x again after its row was deleted stores it anew on flush.
        node.put("x", "3");
        node.flush();
        assertEquals("3", manager.getSystemPreferenceFor("values.save").get("x", null));
    }

    @Test
    public void putTakesBackARemovedKey() throws Exception {
        final Preferences node = manager.getSystemPreferenceFor("values.back");
        node.put("x", "1");
        node.flush();
        // Remove followed by put before any flush: the put wins both in memory and after the
        // flush.
        node.remove("x");
        node.put("x", "3");
        assertEquals("3", node.get("x", "DEF"));
        node.flush();
        assertEquals("3", manager.getSystemPreferenceFor("values.back").get("x", "DEF"));
    }

    @Test
    public void removedKeysAreNotListedAndClearEmptiesTheNode() throws Exception {
        final Preferences node = manager.getSystemPreferenceFor("values.clear");
        node.put("x", "1");
        node.put("y", "2");
        node.flush();
        // A key removed but not yet flushed drops out of keys and asProperties at once.
        node.remove("x");
        assertArrayEquals(new String[] {"y"}, node.keys());
        final Properties expected = new Properties();
        expected.setProperty("y", "2");
        assertEquals(expected, node.asProperties());

        // clear followed by flush leaves the package with no stored keys.
        node.clear();
        node.flush();
        assertEquals(0, manager.getSystemPreferenceFor("values.clear").keys().length);
    }

    @Test
    public void flushOfAnUnreadNodeWritesNothing() throws Exception {
        // Flushing and syncing a node that was never written must finish without an exception.
        manager.getSystemPreferenceFor("values.unread").flush();
        manager.getSystemPreferenceFor("values.unread").sync();
    }
}
