#!/usr/bin/env bash
# Starts the program here: the stub server, then LauncherScreen under Robolectric (the app's host
# on this machine), printing which screen opened.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -d stubs/server/node_modules ] || (cd stubs/server && npm ci --no-audit --no-fund)
node stubs/server/server.js &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
