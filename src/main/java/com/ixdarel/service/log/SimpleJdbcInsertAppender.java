/*
 * Replaces the positional insert with a SimpleJdbcInsert built from the table's metadata, filling
 * each column from the Log bean property of matching name.
 */
package com.ixdarel.service.log;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public class SimpleJdbcInsertAppender extends SimpleJdbcAppender {

  SimpleJdbcInsert insert;

  @Override
  protected void initDao() throws Exception {
    super.initDao();
    insert = new SimpleJdbcInsert(getDataSource());
    insert.withTableName(tableName);

    insert.compile();
  }

  @Override
  public int append(final Log[] logs) {
    final SqlParameterSource[] params = new BeanPropertySqlParameterSource[logs.length];
    for (int i = 0; i < params.length; i++) {
      params[i] = new BeanPropertySqlParameterSource(logs[i]);
    }

    insert.executeBatch(params);

    // Returns the array length, not the counts from executeBatch.
    return logs.length;
  }

  @Override
  public void appendLog(final Log log) {
    final SqlParameterSource params = new BeanPropertySqlParameterSource(log);
    insert.execute(params);
  }

}
