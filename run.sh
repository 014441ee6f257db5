#!/usr/bin/env bash
# The project's commands, run as root on this Debian machine:
#   ./run.sh test   installs and starts PostgreSQL, starts the stand-in, builds and runs the tests
#   ./run.sh start  starts PostgreSQL and the stand-in, then the bridge on port 8080
set -euo pipefail
cd "$(dirname "$0")"
export DSR_HOME="$PWD/src/main/resources"

start_postgres() {
  if ! command -v pg_ctlcluster >/dev/null; then
    apt-get update && apt-get install -y postgresql
  fi
  pg_lsclusters -h | while read -r version cluster _; do pg_ctlcluster "$version" "$cluster" start || true; done
  until su postgres -c "psql -Atc 'SELECT 1'" >/dev/null 2>&1; do sleep 1; done
  su postgres -c "psql -Atc \"SELECT 1 FROM pg_roles WHERE rolname = 'msf'\"" | grep -q 1 \
    || su postgres -c "psql -c \"CREATE ROLE msf LOGIN PASSWORD 'msf'\""
  su postgres -c "psql -Atc \"SELECT 1 FROM pg_database WHERE datname = 'msfbridge'\"" | grep -q 1 \
    || su postgres -c "createdb -O msf msfbridge"
}

start_stub() {
  python3 stubs/access-control-server.py &
  STUB_PID=$!
  trap 'kill $STUB_PID 2>/dev/null || true' EXIT
  until (exec 3<>/dev/tcp/127.0.0.1/"${STUB_PORT:-9090}") 2>/dev/null; do sleep 0.2; done
}

case "${1:-}" in
  test)  start_postgres; start_stub; mvn -B test ;;
  start) start_postgres; start_stub; mvn -B spring-boot:run ;;
  *)     echo "usage: $0 test|start" >&2; exit 2 ;;
esac
