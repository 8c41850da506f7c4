#!/usr/bin/env bash
# Runs a command with the stub backend up: starts it, waits until it answers, runs the command,
# stops the backend and exits with the command's status.
set -uo pipefail
dir=$(cd "$(dirname "$0")" && pwd)
log=$(mktemp)
bash "$dir/start.sh" >"$log" 2>&1 &
pid=$!
for _ in $(seq 1 60); do
  grep -q "listening" "$log" && break
  if ! kill -0 $pid 2>/dev/null; then cat "$log"; exit 1; fi
  sleep 1
done
"$@"
status=$?
kill $pid 2>/dev/null
wait $pid 2>/dev/null
rm -f "$log"
exit $status
