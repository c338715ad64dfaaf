/*
 * Declares a single operation that stores one log record.
 */
package com.ixdarel.service.log;

public interface LogService {

    public void appendLog(Log log);
}
