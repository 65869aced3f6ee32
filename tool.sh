#!/usr/bin/env bash
# Runs a main class of one folder outside the program (README "## Command-line tools"), with the folder's classes and its
# dependencies on the class path, in the current directory: ./tool.sh FOLDER CLASS [ARGUMENTS...]
# Compiles the folder and the folders it depends on in one reactor, so their classes are found without an install.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
folder="${1%/}" main="$2"
shift 2
mvn -B -q -Dstyle.color=never -f "$here/pom.xml" -pl "$folder" -am compile dependency:build-classpath -Dmdep.outputFile="$here/$folder/target/classpath" >&2
exec java -cp "$here/$folder/target/classes:$(cat "$here/$folder/target/classpath")" "$main" "$@"
