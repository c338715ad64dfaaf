/*
 * Boots a Spring context from the classpath XML named by CONTEXT and exercises its beans in order.
 * It sends log entries through three appender beans and dumps SYS_LOG straight from the
 * DataSource. It then stores typed system and user preferences, reads them back from freshly
 * fetched nodes, merges defaults into the system node and lists the users. The context is closed
 * in the finally block, so its beans are shut down even when a step throws.
 */
package com.ixdarel.service.example;

import java.util.Arrays;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ixdarel.service.log.Log;
import com.ixdarel.service.log.Log4jAppender;
import com.ixdarel.service.log.SimpleJdbcAppender;
import com.ixdarel.service.log.SimpleJdbcInsertAppender;
import com.ixdarel.service.prefs.Preferences;
import com.ixdarel.service.prefs.impl.PreferenceManagerImpl;

/**
 * Loads the example context, writes some logs and preferences, and prints what was stored.
 */
public class Example {

    public static final String CONTEXT = "com/ixdarel/service/example/example-context.xml";

    public static void main(final String[] args) throws Exception {
        final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONTEXT);
        try {
            // The appender is fetched by bean name and type; appendLog writes a single entry,
            // while append takes an array of entries.
            context.getBean("jdbcAppender", SimpleJdbcAppender.class).appendLog(new LogEntry("1", "app", Log.INFO, "started"));
            context.getBean("jdbcAppender", SimpleJdbcAppender.class).append(new Log[] {
                    new LogEntry("2", "app", Log.WARNING, "disk at 80%"),
                    new LogEntry("3", "db", Log.ERROR, "connection lost")});
            context.getBean(SimpleJdbcInsertAppender.class).appendLog(new LogEntry("4", "web", Log.NOTICE, "by column name"));
            context.getBean(Log4jAppender.class).append(new Log[] {new LogEntry("5", "app", Log.DEBUG, "to slf4j")});
            // Reads straight from the DataSource, bypassing the appenders; queryForList yields one
            // column-name-to-value map per row, printed in ID order.
            final JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
            for (final Object row : jdbc.queryForList("select * from SYS_LOG order by ID")) {
                System.out.println(row);
            }

            final PreferenceManagerImpl manager = context.getBean(PreferenceManagerImpl.class);
            final Preferences system = manager.getSystemPreferenceFor("com.example.app");
            system.put("title", "Example");
            system.putInt("pageSize", 20);
            system.putBoolean("enabled", true);
            system.putByteArray("key", new byte[] {1, 2, 3});
            // flush stores the buffered puts before the nodes are fetched again below.
            system.flush();
            final Preferences user = manager.getUserPreferenceFor("42", "com.example.app");
            user.put("title", "Mine");
            user.putInt("pageSize", 50);
            user.putBoolean("enabled", false);
            user.putByteArray("key", new byte[] {4, 5});
            user.flush();
            // Both nodes are fetched anew from the manager, so the printed values are the flushed
            // ones; each getter's second argument is its fallback for a missing key.
            for (final Preferences node : new Preferences[] {manager.getSystemPreferenceFor("com.example.app"),
                    manager.getUserPreferenceFor("42", "com.example.app")}) {
                System.out.println(node + ": title=" + node.get("title", null) + " pageSize=" + node.getInt("pageSize", 0)
                        + " enabled=" + node.getBoolean("enabled", false) + " key="
                        + Arrays.toString(node.getByteArray("key", null)));
            }

            final Properties defaults = new Properties();
            defaults.setProperty("title", "Default");
            defaults.setProperty("theme", "light");
            // Merge only adds keys the node lacks, so title stays "Example" and theme=light is
            // added, as PreferenceTreeTest expects of merge.
            manager.mergeSystemPreference("com.example.app", defaults);
            System.out.println("after merge: " + manager.getSystemPreferenceFor("com.example.app").asProperties());
            // Per PreferenceTreeTest, getUsers lists ids with stored user preferences, here
            // including 42, but not the system context.
            System.out.println("users: " + Arrays.toString(manager.getUsers()));
        } finally {
            context.close();
        }
    }
}
