package com.ixdarel.service.log;

/**
 * Writes a batch of logs at once.
 */
public interface LogBatchAppender {
    
    /**
     * Returns the number of logs written.
     */
    int append(Log[] logs);
    
}
