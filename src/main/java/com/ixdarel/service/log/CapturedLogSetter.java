/*
 * Binds one log to the eight insert placeholders in the order id, facility, severity, time,
 * hostname, tag, type, message, after writing the log's id to standard output.
 */
package com.ixdarel.service.log;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

class CapturedLogSetter implements PreparedStatementSetter {

  final SimpleJdbcAppender owner;

  private final Log log;

  CapturedLogSetter(final SimpleJdbcAppender appender, final Log log) {
    owner = appender;
    this.log = log;
  }

  @Override
  public void setValues(final PreparedStatement st) throws SQLException {
    System.out.println(log.getId());
    st.setString(1, log.getId());
    st.setString(2, log.getFacility());
    // The Short severity is unboxed here, so a null severity throws NullPointerException, and so
    // does a null time below.
    st.setShort(3, log.getServerity());
    st.setTimestamp(4, new java.sql.Timestamp(log.getTime().getTime()));
    st.setString(5, log.getHostname());
    st.setString(6, log.getTag());
    st.setString(7, log.getType());
    st.setString(8, log.getMessage());
  }
}
