package com.ixdarel.service.log;

/**
 * Writes a batch of logs at once.
 */
public interface LogBatchAppender {
    
    /**
     * Implementations shown return either the batch length or 0.
     */
    int append(Log[] logs);
    
}
