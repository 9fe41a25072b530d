#!/usr/bin/env bash
# Installs (when missing) and starts MariaDB and Redis on loopback, creates the GTiles database
# and its user, and applies the framework schema and the login plug-in's install script.
# Safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."

DB_NAME=${GTILES_DB_NAME:-gtiles}
DB_USER=${GTILES_DB_USER:-gtiles}
DB_PASSWORD=${GTILES_DB_PASSWORD:-gtiles}

if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server redis-server >/dev/null
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mariadbd-safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
	for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb-admin ping >/dev/null

if ! redis-cli -h 127.0.0.1 ping >/dev/null 2>&1; then
	redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save '' >/dev/null
	for _ in $(seq 30); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 1; done
fi
redis-cli -h 127.0.0.1 ping >/dev/null

mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
SQL
mariadb "$DB_NAME" < 001_gtiles/src/main/resources/com/belvefen/gtiles/core/install/script/gtiles_1.0.0_mysql.sql
mariadb "$DB_NAME" < 002_login/src/main/resources/com/belvefen/gtiles/plugins/login/install/script/install_mysql.sql
echo "MariaDB (database $DB_NAME) and Redis are running on 127.0.0.1"
