/*
 * Writes each log through SLF4J, using its facility as the logger name and logging only its
 * message at info level whatever its severity, then returns the array length.
 */
package com.ixdarel.service.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log4jAppender implements LogBatchAppender {
    
    @Override
    public int append(final Log[] logs) {
        for (final Log log : logs) {
            final Logger logger = LoggerFactory.getLogger(log.getFacility());
            logger.info(log.getMessage());
        }
        return logs.length;
    }
    
}
