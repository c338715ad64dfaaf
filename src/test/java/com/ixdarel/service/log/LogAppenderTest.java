/*
 * Spring-wired tests for the three log appenders against the example context's database. Each test
 * starts from an empty SYS_LOG, writes entries, and then checks the stored columns and row counts
 * through plain JdbcTemplate queries, along with the counts that the append methods return.
 */
package com.ixdarel.service.log;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.ixdarel.service.example.Example;
import com.ixdarel.service.example.LogEntry;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:" + Example.CONTEXT)
public class LogAppenderTest {

    /**
     * The qualifier picks the bean named jdbcAppender, which is the same one Example fetches by
     * name.
     */
    @Autowired
    @Qualifier("jdbcAppender")
    SimpleJdbcAppender appender;

    @Autowired
    SimpleJdbcInsertAppender insertAppender;

    @Autowired
    Log4jAppender log4jAppender;

    @Autowired
    DataSource dataSource;

    JdbcTemplate jdbc;

    /**
     * Runs before each test, so every count starts from zero whatever earlier tests wrote; the
     * JdbcTemplate is built here from the injected DataSource.
     */
    @Before
    public void clearLogs() {
        jdbc = new JdbcTemplate(dataSource);
        jdbc.update("delete from SYS_LOG");
    }

    /**
     * The table name is concatenated into the SQL, so only the fixed table names these tests use
     * are passed in.
     */
    int count(final String table) {
        return jdbc.queryForInt("select count(*) from " + table);
    }

    @Test
    public void appendLogWritesEveryColumn() {
        final LogEntry log = new LogEntry("L1", "auth", Log.ALERT, "login failed");
        log.setHostname("host-1");
        log.setTag("tag-1");
        log.setType("type-1");
        log.setTime(new Date(1000000000000L));
        appender.appendLog(log);

        final Map<String, Object> row = jdbc.queryForMap("select * from SYS_LOG where ID = ?", "L1");
        assertEquals("auth", row.get("FACILITY"));
        // Log.ALERT is stored as 1; the value is read through Number so the check doesn't depend
        // on the Java type the driver returns for the column.
        assertEquals(1, ((Number) row.get("SERVERITY")).intValue());
        assertEquals(1000000000000L, ((Date) row.get("TIME")).getTime());
        assertEquals("host-1", row.get("HOSTNAME"));
        assertEquals("tag-1", row.get("TAG"));
        assertEquals("type-1", row.get("TYPE"));
        assertEquals("login failed", row.get("MESSAGE"));
    }

    @Test
    public void appendBatchAnswersItsLength() {
        assertEquals(3, appender.append(new Log[] {new LogEntry("L2a", "app", Log.INFO, "a"),
                new LogEntry("L2b", "app", Log.INFO, "b"), new LogEntry("L2c", "app", Log.INFO, "c")}));
        assertEquals(3, count("SYS_LOG"));
        // An empty array returns 0 and adds no row, so the count stays at 3.
        assertEquals(0, appender.append(new Log[0]));
        assertEquals(3, count("SYS_LOG"));
    }

    @Test
    public void setTableNameWritesToThatTable() {
        // The where clause matches no row, so this copies SYS_LOG's columns into an empty table.
        jdbc.execute("create table OTHER_LOG as select * from SYS_LOG where 1 = 0");
        try {
            appender.setTableName("OTHER_LOG");
            appender.appendLog(new LogEntry("L3a", "app", Log.INFO, "one"));
            appender.append(new Log[] {new LogEntry("L3b", "app", Log.INFO, "two")});
            assertEquals(2, count("OTHER_LOG"));
            assertEquals(0, count("SYS_LOG"));
        } finally {
            // The appender is a singleton in the context that Spring shares between tests, so its
            // table name must be set back to SYS_LOG for later tests.
            appender.setTableName("SYS_LOG");
            jdbc.execute("drop table OTHER_LOG");
        }
    }

    @Test
    public void insertAppenderWritesByColumnName() {
        insertAppender.appendLog(new LogEntry("L4a", "web", Log.NOTICE, "single"));
        assertEquals(2, insertAppender.append(new Log[] {new LogEntry("L4b", "web", Log.DEBUG, "b"),
                new LogEntry("L4c", "web", Log.DEBUG, "c")}));
        final Map<String, Object> row = jdbc.queryForMap("select * from SYS_LOG where ID = ?", "L4a");
        assertEquals("web", row.get("FACILITY"));
        // Log.NOTICE is stored as 5; the total of 3 rows is one single append plus the two in the
        // batch.
        assertEquals(5, ((Number) row.get("SERVERITY")).intValue());
        assertEquals("single", row.get("MESSAGE"));
        assertEquals(3, count("SYS_LOG"));
    }

    @Test
    public void log4jAppenderAnswersTheNumberOfLogs() {
        // Only the returned count is checked; this appender's output is not read back from
        // SYS_LOG.
        assertEquals(2, log4jAppender.append(new Log[] {new LogEntry("L5a", "app", Log.INFO, "a"),
                new LogEntry("L5b", "db", Log.ERROR, "b")}));
    }
}
