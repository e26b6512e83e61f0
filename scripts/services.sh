#!/usr/bin/env bash
# 启动示例宿主所需的本机 Redis 与 MariaDB，建库 security 与示例用户，并导入表结构
set -e
cd "$(dirname "$0")/.."

if ! dpkg -s redis-server mariadb-server >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y redis-server mariadb-server
fi

redis-cli -h localhost ping >/dev/null 2>&1 || service redis-server start
mariadb-admin ping >/dev/null 2>&1 || service mariadb start

for i in $(seq 30); do
    redis-cli -h localhost ping >/dev/null 2>&1 && mariadb-admin ping >/dev/null 2>&1 && break
    sleep 1
done

mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS security DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'security'@'localhost' IDENTIFIED BY 'security';
GRANT ALL PRIVILEGES ON security.* TO 'security'@'localhost';
SQL
mariadb security < src/main/resources/sql/pro_security_config.sql
