#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied to $1/aar-files: its classes.jar goes into
# $1/classes (androidx.test:monitor's into $1/test-aar-classes), its res/ and manifest stay in $1/aar/<name>.
set -e
target=$1
mkdir -p "$target/classes" "$target/test-aar-classes"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  [ -d "$dir" ] && continue
  mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  if [ -f "$dir/classes.jar" ]; then
    case "$name" in
      *.monitor-*) unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/test-aar-classes" || [ $? -eq 11 ] ;;
      *) unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ] ;;
    esac
  fi
done
