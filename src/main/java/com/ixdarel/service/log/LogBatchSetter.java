/*
 * Binds a batch of logs to the eight insert placeholders, one row per index. The array is set
 * through setLogs rather than the constructor, so one instance can serve several batches in turn.
 */
package com.ixdarel.service.log;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

class LogBatchSetter implements BatchPreparedStatementSetter {

    Log[] logs;

    final SimpleJdbcAppender owner;

    LogBatchSetter(final SimpleJdbcAppender appender) {
        this.owner = appender;
    }

    /**
     * Call before handing this setter to a batch update, or getBatchSize throws on the null array;
     * an instance holds one array at a time, so concurrent batches must not share it.
     */
    public void setLogs(final Log[] logs) {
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
