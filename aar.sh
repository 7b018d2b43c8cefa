#!/bin/bash
# Unpacks the AARs that Maven copied into $1/aar-files and runs Debian's aapt over the app's and their resources:
# classes into $1/classes (androidx.test into $1/test-classes), R into $1/generated-sources/r, resources into $1/resources.ap_.
set -e
B=$1
rm -rf "$B/aar" "$B/generated-sources/r"; mkdir -p "$B/aar" "$B/classes" "$B/test-classes" "$B/generated-sources/r"
RES=(); PKGS=
for f in "$B"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$B/aar/$n"; unzip -qo "$f" -d "$d"
  out="$B/classes"; case $n in androidx.test*) out="$B/test-classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' >/dev/null 2>&1; done
  case $n in androidx.test*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  RES+=(-S "$d/res")
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" --extra-packages "${PKGS#:}" -F "$B/resources.ap_"
