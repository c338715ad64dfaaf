/*
 * Defines the mutable bean that carries a log record, with severity levels as short constants from
 * 0 for emergency to 7 for debug, so a lower number is more severe.
 */
package com.ixdarel.service.log;

import java.util.Date;

public interface Log {

    public static final short EMERGENCY = 0;

    public static final short ALERT = 1;

    public static final short CRITICAL = 2;

    public static final short ERROR = 3;

    public static final short WARNING = 4;

    public static final short NOTICE = 5;

    public static final short INFO = 6;

    public static final short DEBUG = 7;

    public String getId();

    public void setId(String id);

    public String getFacility();

    public void setFacility(String facility);

    /**
     * Severity is boxed and may be null, but the JDBC setters unbox it and fail on null. The bean
     * property name taken from this getter is also what property-based column mapping reads.
     */
    public Short getServerity();

    public void setServerity(Short serverity);

    public Date getTime();

    public void setTime(Date time);

    public String getHostname();

    public void setHostname(String hostname);

    public String getTag();

    public void setTag(String tag);

    public String getMessage();

    public void setMessage(String message);

    public String getType();

    public void setType(String type);
}
