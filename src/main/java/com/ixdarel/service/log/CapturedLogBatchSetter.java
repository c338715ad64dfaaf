/*
 * Binds an array of logs to the eight placeholders of a batched insert, one row per index, in the
 * order id, facility, severity, time, hostname, tag, type, message; the batch size is the array
 * length.
 */
package com.ixdarel.service.log;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

class CapturedLogBatchSetter implements BatchPreparedStatementSetter {

  final SimpleJdbcAppender owner;

  private final Log[] logs;

  CapturedLogBatchSetter(final SimpleJdbcAppender appender, final Log[] logs) {
    this.owner = appender;
    this.logs = logs;
  }

  public void setValues(final PreparedStatement st, final int idx)
      throws SQLException {
    final Log log = logs[idx];

    st.setString(1, log.getId());
    st.setString(2, log.getFacility());
    st.setShort(3, log.getServerity());
    // The Date becomes a JDBC timestamp here; a null time, or a null severity on the line above,
    // throws NullPointerException before the row is bound.
    st.setTimestamp(4, new java.sql.Timestamp(log.getTime().getTime()));
    st.setString(5, log.getHostname());
    st.setString(6, log.getTag());
    st.setString(7, log.getType());
    st.setString(8, log.getMessage());
  }

  public int getBatchSize() {
    return logs.length;
  }
}
