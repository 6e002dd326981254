#!/usr/bin/env bash
# The app's Parse backend on this machine: the real parse-server (npm) on PostgreSQL from Debian,
# with @parse/fs-files-adapter for the logos. Installs what is missing, starts PostgreSQL and the
# server, waits until it answers, and seeds it once. Safe to run again.
set -e
cd "$(dirname "$0")"
if ! command -v pg_ctlcluster >/dev/null || [ ! -d /etc/postgresql ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
cluster=$(ls /etc/postgresql | sort -V | tail -1)
pg_ctlcluster "$cluster" main start 2>/dev/null || true
su postgres -c "psql -tAc \"select 1 from pg_roles where rolname='ezreach'\"" | grep -q 1 ||
  su postgres -c "psql -c \"create role ezreach login password 'ezreach'\" && createdb -O ezreach ezreach"
[ -d node_modules ] || npm ci --no-audit --no-fund
if ! curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then
  nohup node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
  for i in $(seq 60); do curl -sf http://127.0.0.1:1337/parse/health >/dev/null && break; sleep 1; done
fi
curl -sf http://127.0.0.1:1337/parse/health >/dev/null || { cat parse-server.log; exit 1; }
node seed.js
