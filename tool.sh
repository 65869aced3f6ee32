#!/usr/bin/env bash
# Runs a main class of one folder outside the program (README "## Command-line tools"), with the folder's jar and its
# dependencies on the class path, in the current directory: ./tool.sh FOLDER CLASS [ARGUMENTS...]
# Build first (./run.sh or mvn -B -q install -DskipTests).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
folder="${1%/}" main="$2"
shift 2
mvn -B -q -Dstyle.color=never -f "$here/pom.xml" -pl "$folder" dependency:build-classpath -Dmdep.outputFile="$here/$folder/target/classpath" >&2
exec java -cp "$here/$folder/target/$folder-1.0.0.jar:$(cat "$here/$folder/target/classpath")" "$main" "$@"
