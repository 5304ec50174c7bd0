#!/usr/bin/env bash
# The README's start: the web backend stand-in on a port of this machine, then the app under
# Robolectric reaching it through the JVM's proxy setting; the screen goes to target/main-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8089}
mvn -q -B test-compile
java -cp target/classes backend.WebBackend "$port" 1.1 stubs/backend/changelog.txt &
backend=$!
trap 'kill $backend' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 0.2; done
mvn -q -B surefire:test -Dtest=StartApp -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port"
