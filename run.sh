#!/usr/bin/env bash
# Builds one build (its Maven module), starts the score-server stand-in on a loopback port, and opens
# the build in MicroEmulator's window at its screen size, with the JVM's proxy setting pointing the
# game's score URLs at the stand-in.   Usage: ./run.sh <folder>   (e.g. ./run.sh 003_unnamed)
set -euo pipefail
cd "$(dirname "$0")"
build=${1:?usage: ./run.sh <folder>, e.g. ./run.sh 003_unnamed}
case $build in
	003_unnamed) size="360 360" ;;
	005_unnamed | 007_unnamed) size="176 208" ;;
	008_unnamed) size="128 160" ;;
	009_main | 002_mobi) size="240 320" ;;
	004_mobi) size="240 300" ;;
	001_unnamed) size="320 240" ;;
	*) echo "no such build: $build" >&2; exit 2 ;;
esac
mvn -q -pl "$build" -am package dependency:build-classpath -DskipTests -Dmdep.outputFile=target/emulator.classpath
log=$build/target/score-server.log
: > "$log"
java -cp stubs/target/classes stubs.ScoreServer > "$log" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until grep -q "score server on" "$log"; do sleep 0.2; done
port=$(sed -n 's/.*127.0.0.1:\([0-9]*\).*/\1/p' "$log")
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "$(cat "$build/target/emulator.classpath")" \
	org.microemu.app.Main --resizableDevice $size --appclasspath "$build/target/classes" mobi.brivevik.main.GameMIDlet
