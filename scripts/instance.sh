#!/usr/bin/env bash
# Runs a further GTiles instance beside the first: its own copy of the assembled web application
# under target/instances/NAME (its own install file), with the settings files of SETTINGS_DIR
# (config.properties, remoteConfig) in place of the built ones.
# Usage: scripts/instance.sh NAME PORT CONTEXT_PATH SETTINGS_DIR
set -euo pipefail
[ $# -eq 4 ] || { echo "usage: $0 NAME PORT CONTEXT_PATH SETTINGS_DIR" >&2; exit 2; }
name=$1 port=$2 context=$3 settings=$(cd "$4" && pwd)
cd "$(dirname "$0")/.."
scripts/services.sh
mvn -B -q install -DskipTests
runner=target/jetty-runner.jar
[ -f "$runner" ] || mvn -B -q -f 003_webapp/pom.xml dependency:copy \
	-Dartifact=org.eclipse.jetty:jetty-runner:9.4.56.v20240826 -Dmdep.stripVersion=true -DoutputDirectory=../target
dir=target/instances/$name
mkdir -p "$dir"
# Copies the application without the first instance's install file, leaving the instance's own in place.
(cd 003_webapp/target/gtiles && tar cf - --exclude=./WEB-INF/install.lok .) | (cd "$dir" && tar xf -)
cp "$settings"/* "$dir/WEB-INF/classes/"
exec java -jar "$runner" --host 127.0.0.1 --port "$port" --path "$context" "$dir"
