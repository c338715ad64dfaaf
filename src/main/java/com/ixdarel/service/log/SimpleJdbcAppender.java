/*
 * Stores logs as rows of a database table through Spring's JdbcTemplate, using a positional insert
 * built from the table name. appendLog binds one log through LogSetter, and append binds an array
 * through BatchLogSetter; both use the same eight columns in the same order. The data source must
 * be set, by the constructor or by setDataSource, before either write runs.
 */
package com.ixdarel.service.log;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class SimpleJdbcAppender extends JdbcDaoSupport implements
        LogBatchAppender, LogService {

    /**
     * Change this only through setTableName, which also rebuilds insertSql.
     */
    String tableName = "SYS_LOG";

    public String getTableName() {
        return tableName;
    }

    public void setTableName(final String tableName) {
        this.tableName = tableName;
        // For example, "LOGS" gives "insert into LOGS (ID, FACILITY, ...) values (?, ...)".
        insertSql = new StringBuilder("insert into ").append(tableName).append(
                into).toString();
    }

    /**
     * Leaves the data source unset; it has to be supplied through setDataSource before any write.
     */
    public SimpleJdbcAppender() {
    }

    /**
     * Field initializers run in textual order, so this must stay above insertSql; placed below it,
     * this field would still be null when insertSql is built.
     */
    String into = " (ID, FACILITY, SERVERITY, TIME,"
            + "HOSTNAME, TAG,TYPE, MESSAGE) " + "values (?, ?, ?, ?, ?, ?, ?,"
            + "?)";

    String insertSql = new StringBuilder("insert into ").append(tableName)
            .append(into).toString();

    /**
     * SQL types of the eight insert parameters, in placeholder order.
     */
    public static final int[] argTypes = {Types.VARCHAR, Types.VARCHAR,
            Types.DECIMAL, Types.TIMESTAMP, Types.VARCHAR, Types.VARCHAR,
            Types.VARCHAR, Types.VARCHAR};

    class LogSetter implements PreparedStatementSetter {

        Log log;

        public LogSetter(final Log log) {
            this.log = log;
        }

        @Override
        public void setValues(final PreparedStatement st) throws SQLException {
            st.setString(1, log.getId());
            st.setString(2, log.getFacility());
            st.setShort(3, log.getServerity());
            st.setTimestamp(4, new java.sql.Timestamp(log.getTime().getTime()));
            st.setString(5, log.getHostname());
            st.setString(6, log.getTag());
            st.setString(7, log.getType());
            st.setString(8, log.getMessage());
        }
    }

    class BatchLogSetter implements BatchPreparedStatementSetter {

        Log[] logs;

        public BatchLogSetter(final Log[] logs) {
            this.logs = logs;
        }

        @Override
        public void setValues(final PreparedStatement st, final int idx)
                throws SQLException {
            final Log log = logs[idx];

            st.setString(1, log.getId());
            st.setString(2, log.getFacility());
            st.setShort(3, log.getServerity());
            st.setTimestamp(4, new java.sql.Timestamp(log.getTime().getTime()));
            st.setString(5, log.getHostname());
            st.setString(6, log.getTag());
            st.setString(7, log.getType());
            st.setString(8, log.getMessage());
        }

        @Override
        public int getBatchSize() {
            return logs.length;
        }
    }

    public SimpleJdbcAppender(final DataSource dataSource) {
        setDataSource(dataSource);
    }

    @Override
    public int append(final Log[] logs) {
        // Sends every log as one JDBC batch; a database failure surfaces as a Spring
        // DataAccessException, and the count returned is the array length, not the per-row update
        // counts.
        getJdbcTemplate().batchUpdate(insertSql,
                new BatchLogSetter(logs));
        return logs.length;
    }

    @Override
    public void appendLog(final Log log) {
        getJdbcTemplate().update(insertSql, new LogSetter(log));
    }
}
