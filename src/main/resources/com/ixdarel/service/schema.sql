create table SYS_LOG (
  ID varchar(64) not null primary key,
  FACILITY varchar(255),
  SERVERITY smallint,
  TIME timestamp,
  HOSTNAME varchar(255),
  TAG varchar(255),
  TYPE varchar(64),
  MESSAGE varchar(4000)
);

create table preference (
  id bigint not null auto_increment primary key,
  parent varchar(64) not null,
  name varchar(255) not null,
  value varchar(4000),
  type varchar(8),
  pkg varchar(255) not null,
  description varchar(255)
);
