#!/bin/bash
# Unpacks the AARs, runs aapt for R and the resource apk, writes Robolectric's test_config.properties.
# Called by exec-maven-plugin in generate-sources, from the project dir: bash build/aar.sh <build dir>
# Inputs: <build dir>/aar-main.txt and aar-all.txt (written by dependency:build-classpath, includeTypes=aar).
set -euo pipefail
T=$1; B=$PWD
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
main=$(tr ':' '\n' < "$T/aar-main.txt")
res=(); pkgs=()
for aar in $(tr ':' '\n' < "$T/aar-all.txt"); do
  g=$(dirname "$(dirname "$(dirname "$aar")")")   # ~/.m2/.../<last group segment>/<artifact>/<version>/x.aar
  d="$T/aar/$(basename "$g")-$(basename "$aar" .aar)"   # e.g. lifecycle-runtime-1.1.1 vs core-runtime-1.1.1
  unzip -q -o "$aar" -d "$d"
  # compile-scope AAR classes -> target/classes, test-only ones (androidx.test monitor...) -> target/test-classes
  if grep -qxF "$aar" <<< "$main"; then out="$T/classes"; else out="$T/test-classes"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    # androidx 1.0.0 res are renamed copies of support 28.0.0 res; aapt1 rejects the duplicate
    # enum/flag attrs, so only their R package is generated (same symbols, from the support res).
    case "$aar" in */androidx/*) ;; *) res+=(-S "$d/res") ;; esac
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" -A "$B/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.melvolio.quransomali
PROPS
