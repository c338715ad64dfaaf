/*
 * Mutable Log bean with one field per value the appenders store. The four-argument constructor
 * fills id, facility, severity and message from its arguments, stamps the current time, and sets
 * fixed hostname, tag and type values. The no-argument constructor leaves every field null, so all
 * values must then be filled through the setters.
 */
package com.ixdarel.service.example;

import java.util.Date;

import com.ixdarel.service.log.Log;

/**
 * A plain log entry, as a caller of the appenders writes it.
 */
public class LogEntry implements Log {

    private String id;
    private String facility;
    private Short serverity;
    private Date time;
    private String hostname;
    private String tag;
    private String message;
    private String type;

    public LogEntry() {
    }

    public LogEntry(final String id, final String facility, final Short serverity, final String message) {
        this.id = id;
        this.facility = facility;
        this.serverity = serverity;
        // The time is taken at construction, not at append, so a later append stores the creation
        // moment; tests that need an exact value override it with setTime.
        this.time = new Date();
        this.hostname = "localhost";
        this.tag = "example";
        this.type = "text";
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(final String facility) {
        this.facility = facility;
    }

    public Short getServerity() {
        return serverity;
    }

    public void setServerity(final Short serverity) {
        this.serverity = serverity;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(final Date time) {
        this.time = time;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(final String hostname) {
        this.hostname = hostname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
