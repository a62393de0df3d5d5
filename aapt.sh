#!/bin/bash
# Run by exec-maven-plugin in generate-sources. Unpacks the AARs that maven-dependency-plugin
# copied to target/aar-files, merges their res/ with the app's, writes R.java for the app and every
# library package that has an R.txt, writes the binary resource apk that Robolectric reads, and
# puts each AAR's classes.jar (and libs/*.jar) into target/classes for the class paths.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target; GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
x() { # x ZIP DIR   (unzip if present, else the JDK's jar)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes"
S=(); PKGS=()
for aar in "$T"/aar-files/*.aar; do
  d=$T/aars/$(basename "$aar" .aar)
  if [ ! -f "$d/AndroidManifest.xml" ]; then
    x "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then x "$j" "$T/classes"; fi
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/classes/META-INF"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$EXTRA" -F "$T/resources.ap_"
