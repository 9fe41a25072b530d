#!/usr/bin/env bash
# Starts GTiles at http://127.0.0.1:8080/gtiles (Jetty, exploded war under 003_webapp/target/gtiles).
# Extra Maven options pass through, e.g. -Dgtiles.port=8081 -Dgtiles.contextPath=/other.
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/services.sh
mvn -B -q install -DskipTests
exec mvn -B -f 003_webapp/pom.xml jetty:run-exploded "$@"
