#!/usr/bin/env bash
# Builds the program when a source changed since the last build, then starts it in Equinox (README "## Start").
# Arguments go to Equinox, e.g. ./run.sh -consoleLog. The profile (configuration area) is launch/target/configuration;
# the program writes its logs to the log folder of its folder in the home directory (012's workingDirectory) and the
# workspace files to the current directory.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
stamp="$here/launch/target/plugins/org.eclipse.osgi.jar"
if [ ! -f "$stamp" ] || [ -n "$(cd "$here" && find . -path '*/target' -prune -o -newer "$stamp" \( -path '*/src/main/*' -o -name pom.xml -o -path ./launch/configuration/\* \) -type f -print -quit)" ]; then
  (cd "$here" && mvn -B -q install -DskipTests)
  touch "$stamp"
fi
conf="$here/launch/target/configuration"
mkdir -p "$conf"
cp -rn "$here/launch/configuration/." "$conf"/
cp "$here/launch/configuration/config.ini" "$conf"/
exec java -jar "$stamp" -configuration "$conf" "$@"
