#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the support AARs' classes on the class path,
# makes R for the app and the AARs with aapt, and tells Robolectric where the resources are.
# Usage: bash build/android-res.sh <framework-res.apk>
set -euo pipefail
root=$(pwd)
target=$root/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar"
res=(-S src/main/res)
pkgs=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$target/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res[@]}" -A src/main/assets -I "$1" -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}
mkdir -p "$target/classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$target/resources.ap_" "$root/src/main/AndroidManifest.xml" > "$target/classes/com/android/tools/test_config.properties"
