#!/usr/bin/env bash
# ClickHouse, golog's default log store: installs Debian's clickhouse-server when it is missing
# and starts it as a daemon on 127.0.0.1:8123 unless it already answers there.
set -e
ping() { curl -sf http://127.0.0.1:8123/ping >/dev/null 2>&1; }
ping && exit 0
if ! command -v clickhouse-server >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq clickhouse-server
fi
clickhouse-server --config-file=/etc/clickhouse-server/config.xml --daemon
for i in $(seq 60); do
	ping && exit 0
	sleep 1
done
echo "ClickHouse did not start on 127.0.0.1:8123" >&2
exit 1
