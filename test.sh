#!/usr/bin/env bash
# Runs ./run.sh on a fresh server/ with its console on a FIFO (server/console.fifo) and its output in server/server.log,
# waits for the server, runs the end-to-end tests (e2e/*.test.js, one file after another), stops what it started and
# exits with the tests' status.
set -uo pipefail
cd "$(dirname "$0")"

rm -rf server
mkdir server
mkfifo server/console.fifo
exec 3<>server/console.fifo
./run.sh <&3 > server/server.log 2>&1 &
run=$!

stop() {
    echo stop >&3
    for _ in $(seq 120); do kill -0 "$run" 2>/dev/null || break; sleep 0.5; done
    if kill -0 "$run" 2>/dev/null; then
        for pidfile in server/server.pid server/services.pid; do
            [ -f "$pidfile" ] && kill "$(cat "$pidfile")" 2>/dev/null
        done
        kill "$run" 2>/dev/null
    fi
    wait "$run" 2>/dev/null
}
trap 'stop; exit 1' INT TERM

fail() {
    echo "$1"
    tail -n 60 server/server.log
    stop
    exit 1
}

if [ ! -d e2e/node_modules ] || [ e2e/package-lock.json -nt e2e/node_modules/.package-lock.json ]; then
    (cd e2e && npm ci --no-audit --no-fund 3>&-) || fail "npm ci failed"
fi

until [ -f server/server.pid ]; do
    kill -0 "$run" 2>/dev/null || fail "run.sh ended before starting the server"
    sleep 1
done
deadline=$((SECONDS + 600))
until grep -q "Done (" server/server.log; do
    kill -0 "$run" 2>/dev/null || fail "the server ended before it was up"
    [ "$SECONDS" -lt "$deadline" ] || fail "the server was not up after 10 minutes"
    sleep 2
done

export SERVER_DIR="$PWD/server"
export SERVER_LOG="$SERVER_DIR/server.log"
export SERVER_FIFO="$SERVER_DIR/console.fifo"
export WEBHOOK_FILE="$SERVER_DIR/webhooks.log"
export TWEETS_FILE="$SERVER_DIR/plugins/TwitterAPI/tweets.txt"
node --test --test-concurrency=1 $(LC_ALL=C ls e2e/*.test.js) 3>&-
status=$?

stop
exit "$status"
