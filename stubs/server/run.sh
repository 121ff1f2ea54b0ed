#!/usr/bin/env bash
# Starts the stand-in servers (the app's HTTP API with uploads, and its XMPP server) on 127.0.0.1:
#   stubs/server/run.sh [httpPort [xmppPort]]      (defaults 8080 and 5222)
# Point the app at them with -Dpatie.server=http://127.0.0.1:8080,127.0.0.1:5222
# Compiles stubs/server/src with javac against the project's Maven class path.
set -euo pipefail
cd "$(dirname "$0")/../.."
OUT=target/stub-server
mkdir -p "$OUT/classes"
mvn -B -q dependency:build-classpath -Dmdep.outputFile="$OUT/cp.txt" >/dev/null
CP="$(cat "$OUT/cp.txt")"
javac -nowarn -encoding UTF-8 -d "$OUT/classes" -cp "$CP" $(find stubs/server/src -name '*.java')
exec java -cp "$OUT/classes:$CP" com.bravevel.stub.server.StubServers "$@"
