#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aar (their classes into target/classes),
# makes R for the app, its other R packages and every AAR package with aapt, and writes
# Robolectric's test_config.properties. Argument 1: the app's other R packages, ':'-separated.
set -euo pipefail
root=$(pwd)
t=$root/target
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=()
pkgs="$1"
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-x/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && jar xf "$d/classes.jar"); fi
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$t/classes" && jar xf "$j"); done
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
rm -rf "$t/classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay \
  -J "$t/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$t/resources.ap_" --extra-packages "$pkgs"
# the first commit holds the Manifest class that aapt makes for the app's own permission
rm -f "$t/generated-sources/r/tv/solrora/daisy/Manifest.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
EOT
