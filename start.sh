#!/usr/bin/env bash
# The program's start: builds, then runs the backend stand-in and the app under Robolectric from
# its launcher, reading commands from standard input (see README.md). Arguments go to the JVM as
# settings of the device's hosts, e.g. ./start.sh -Dhpplay.receivers='TV01=客厅电视'.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java "$@" -Drobolectric.usePreinstrumentedJars=false -Xmx2g -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
    --add-opens java.base/java.io=ALL-UNNAMED '-XX:CompileCommand=quiet' '-XX:CompileCommand=exclude,android.content.pm.ComponentInfo::<init>' \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.caldabex.apparena.AppShell
