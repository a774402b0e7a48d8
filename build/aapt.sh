#!/usr/bin/env bash
# Runs Debian's aapt2 for an app module: the module's manifest and res/ plus the res/ of every AAR that
# android-libs unpacked (as overlays: the module's own resources win, then the AARs in the order of aapt's
# -S list). Writes R.java for the app package, every AAR package and the extra packages given (colon
# separated) to JAVA_OUT (skipped when it is "-"), and the resource package AP_OUT that Robolectric loads.
# The module's src/main/assets, when it has one, goes into AP_OUT too.
# aapt2, not aapt: res/values/public.xml pins anims at type 0x01 (com.zentafen.third.R), where aapt
# insists on attr.
#   build/aapt.sh MODULE_DIR JAVA_OUT AP_OUT [EXTRA_PACKAGES]
set -e
module=$1; java_out=$2; ap_out=$3; extra=$4
exec 9>"$(dirname "$0")/.aapt.lock"; flock 9
libs="$module/../android-libs/target/aar"
flat=$(mktemp -d); trap 'rm -rf "$flat"' EXIT
aapt2 compile --dir "$module/src/main/res" -o "$flat/module.zip"
args=()
pkgs=()
for dir in "$libs"/*/; do
  name=$(basename "$dir")
  case "$name" in *.monitor-*|*.espresso-idling-resource-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"
    args=(-R "$flat/$name.zip" "${args[@]}")
  fi
  p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
[ -n "$extra" ] && IFS=: read -ra more <<< "$extra" && pkgs+=("${more[@]}")
packages=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$(dirname "$ap_out")"
gen=()
assets=()
[ -d "$module/src/main/assets" ] && assets=(-A "$module/src/main/assets")
if [ "$java_out" != "-" ]; then
  rm -rf "$java_out.tmp"; mkdir -p "$java_out.tmp"
  gen=(--java "$java_out.tmp" --extra-packages "$packages")
fi
aapt2 link --auto-add-overlay --warn-manifest-validation "${gen[@]}" "${assets[@]}" --manifest "$module/src/main/AndroidManifest.xml" \
  "${args[@]}" -R "$flat/module.zip" -I /usr/share/android-framework-res/framework-res.apk -o "$ap_out"
if [ "$java_out" != "-" ]; then rm -rf "$java_out"; mv "$java_out.tmp" "$java_out"; fi
