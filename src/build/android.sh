#!/usr/bin/env bash
# Unpacks the AAR dependencies and makes R and the resource package with aapt.
# $1 = Maven's build directory. Called by the antrun step of pom.xml.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=() pkgs=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  # androidx.test is Robolectric's: its classes belong on the test class path only
  case "$name" in androidx.test.*) dest="$out/test-classes" ;; *) dest="$out/classes" ;; esac
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'; fi
    done
  fi
  [ "$dest" = "$out/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" \
  -J "$out/generated-sources/r" --extra-packages "$extra" \
  -F "$out/resources.ap_"
