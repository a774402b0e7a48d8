#!/usr/bin/env bash
# Helpers for working on the parts without a whole Maven build (several people may run them at once):
#   build/dev.sh r       aapt again for 001_com: R in 001_com/target/generated-sources/r and the .ap_
#   build/dev.sh stubs   compile the stubs module into stubs/target/classes
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
case "$1" in
  r) bash "$root/build/aapt.sh" "$root/001_com" "$root/001_com/target/generated-sources/r" \
       "$root/001_com/target/app.ap_" com.zentafen.base:com.zentafen.broadcastandlive:com.zentafen.scanner:com.zentafen.videofragmentlib:com.mitenia.xnlibrary ;;
  stubs) flock "$root/build/.stubs.lock" mvn -q -B -o -f "$root/stubs" compile ;;
  *) echo "usage: build/dev.sh r|stubs" >&2; exit 2 ;;
esac
