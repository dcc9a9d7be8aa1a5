#!/usr/bin/env bash
# Android build step for plain Maven (run by exec-maven-plugin in generate-sources).
#  1. explode the AARs that maven-dependency-plugin copied to target/aar/{compile,test}
#  2. put each AAR's classes.jar (and libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test AARs such as androidx.test:monitor)
#  3. run Debian's aapt over src/main/res + every main AAR's res/ -> R.java + resources.ap_
#  4. write com/android/tools/test_config.properties so Robolectric finds the resources
# Usage: android-res.sh <project.basedir> <project.build.directory> <app package>
set -euo pipefail
BASE=$1 OUT=$2 APP_PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

X=$OUT/aar-exploded
rm -rf "$X" "$OUT/generated-sources/r"
mkdir -p "$X" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"

explode() { # $1 = scope dir under target/aar, $2 = where the classes go
  local a d j
  for a in "$OUT/aar/$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$X/$1/$(basename "$a" .aar)
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -q -o "$j" -d "$2"
    done
  done
}
explode compile "$OUT/classes"
explode test "$OUT/test-classes"

RES=(-S "$BASE/src/main/res")            # first -S wins: the app overrides libraries
for r in "$X"/compile/*/res; do [ -d "$r" ] && RES+=(-S "$r"); done
PKGS=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$X"/compile/*/AndroidManifest.xml | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$PKGS" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
