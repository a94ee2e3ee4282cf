#!/usr/bin/env bash
# Stand-in for the AWS platform's database: installs and starts MariaDB, then (re)creates
# the database "aws", its user and the tables (the app's BO schema and the engine's own two).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb -e "DROP DATABASE IF EXISTS aws; CREATE DATABASE aws CHARACTER SET utf8mb4;
  CREATE USER IF NOT EXISTS aws@localhost IDENTIFIED BY 'aws'; GRANT ALL ON aws.* TO aws@localhost;"
mariadb aws <src/main/resources/schema.sql
mariadb aws -e "CREATE TABLE wfc_process (ID varchar(36) PRIMARY KEY, PROCESSDEFID varchar(64), CREATEUSER varchar(64),
  TITLE varchar(255), STARTED int DEFAULT 0, ENDED int DEFAULT 0, STARTTASKINSTID varchar(36));
  CREATE TABLE wfc_task (ID varchar(36) PRIMARY KEY, PROCESSINSTID varchar(36), CLOSED int DEFAULT 0);"
