#!/usr/bin/env bash
# Starts the app on this machine: the backend stand-in and the app's launcher activity under
# Robolectric (src/test/java/start/StartApp.java), then prints what the first screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
cat target/start/screen.txt
