#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (and can be run by hand from the repo root):
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aars: classes into
#     target/classes, res/ for aapt (aapt v1 rejects <id name=.../>: rewritten to <item type="id">);
#  2. makes R (target/generated-sources/r) and the resource package target/app.ap_ with aapt;
#  3. writes Robolectric's test_config.properties;
#  4. copies src/main/java less the paths in build/excludes.txt to target/src-build, the
#     folder that kotlinc and javac compile.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/test-config/com/android/tools

pkgs=""
resargs=()
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qq -o "$d/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || true; fi
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qq -o "$j" -d $T/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || true; done
    if [ -d "$d/res/values" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    resargs+=(-S "$d/res")
    pkgs="$pkgs:$p"
  fi
done
# R of the app's own packages beside its manifest package
pkgs="com.cysarex.edu.instrument:com.calnolor.commonibrary$pkgs"

mkdir -p src/main/assets
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" -A src/main/assets \
  -I $FW -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$pkgs"

cat > $T/test-config/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.cysarex.edu.instrument.activity
P

rm -rf $T/src-build
cp -r src/main/java $T/src-build
if [ -f build/excludes.txt ]; then
  grep -vE '^\s*(#|$)' build/excludes.txt | awk '{print $1}' | while read -r p; do rm -f "$T/src-build/$p"; done
fi
