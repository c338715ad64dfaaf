/*
 * Binds one log to the eight insert placeholders; the log is set after construction, so one
 * instance can be reused for successive single-row updates.
 */
package com.ixdarel.service.log;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

class LogStatementSetter implements PreparedStatementSetter {

    private Log log;

    final SimpleJdbcAppender owner;

    LogStatementSetter(final SimpleJdbcAppender appender) {
        owner = appender;
    }

    /**
     * Call before each update; with no log set, setValues throws NullPointerException on its first
     * getter.
     */
    public void setLog(final Log log) {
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
