#!/bin/sh
# Builds quietly, then starts the app under Robolectric; user actions come from standard input
# (one a line, see stubs/com/syrovan/cirobluetoothcontrol2/stubs/Launcher.java), e.g. sh start.sh < example-input.txt
set -e
here=$(pwd)
cd "$(dirname "$0")"
B=$(realpath -m "${BUILD_DIR:-target}")
mvn -q -B -Dbuild.dir="$B" test-compile dependency:build-classpath \
    -Dmdep.includeScope=test -Dmdep.outputFile="$B/classpath.txt" >&2
# the app runs from / as an app's process does (the DFU library checks its zip's entry paths against it)
hosts=$(pwd)/stubs/hosts
cd /
exec java -cp "$B/test-classes:$B/classes:$(cat "$B/classpath.txt")" -Drobolectric.usePreinstrumentedJars=false \
    -Djdk.net.hosts.file="$hosts" -Dlauncher.dir="$here" \
    com.syrovan.cirobluetoothcontrol2.stubs.Launcher
