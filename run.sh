#!/bin/bash
# Builds the game and starts it in the MicroEmulator window (176 x 208 screen).
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt
exec java -Duser.home="$PWD/target/emu-home" -cp "target/classes:$(cat target/cp.txt)" \
  org.microemu.app.Main --resizableDevice 176 208 --rms file --quit --logCallLocation false \
  Football --propertiesjad target/Football.jad "$@"
