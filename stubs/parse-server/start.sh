#!/usr/bin/env bash
# The app's Parse backend on this machine: the real parse-server (npm) on PostgreSQL from Debian,
# with @parse/fs-files-adapter keeping the logos under files/. Unless the server already answers,
# it starts PostgreSQL, makes the database anew, starts the server, waits until it answers, and
# seeds it (seed.js). Installs PostgreSQL and the npm packages when missing; needs Node.js and npm.
set -e
cd "$(dirname "$0")"
ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 ||
  { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql curl; }
[ -d node_modules ] || npm ci --no-audit --no-fund
if ! curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then
  pg_ctlcluster "$(ls /etc/postgresql | sort -V | tail -1)" main start 2>/dev/null || true
  su postgres -c "psql -q -c 'drop database if exists ezreach' -c 'drop role if exists ezreach' \
    -c \"create role ezreach login password 'ezreach'\" -c 'create database ezreach owner ezreach'"
  rm -rf files
  nohup node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
  for i in $(seq 60); do curl -sf http://127.0.0.1:1337/parse/health >/dev/null && break; sleep 1; done
  curl -sf http://127.0.0.1:1337/parse/health >/dev/null || { cat parse-server.log; exit 1; }
fi
node seed.js
