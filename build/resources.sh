#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources):
#  1. unpacks every AAR that Maven copied (target/aar-files) into target/aars and puts their classes into
#     target/classes, as Maven does not;
#  2. compiles src/main/res with the AARs' resources through Debian's aapt into target/resources.ap_
#     and writes R for the app, both SDKs and each library package (target/generated-sources/r);
#  3. tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars="$target/aars"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

if [ ! -f "$target/aars.unpacked" ] || [ -n "$(find "$target/aar-files" -newer "$target/aars.unpacked")" ]; then
  rm -rf "$aars" && mkdir -p "$aars"
  for aar in "$target"/aar-files/*.aar; do
    unzip -qo "$aar" -d "$aars/$(basename "$aar" .aar)"
  done
  for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]; }
  done
  touch "$target/aars.unpacked"
fi

res_args=(-S "$base/src/main/res")
packages=com.fendavan.sdk:com.dranetec.lib
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
    # androidx 1.0.0 (brought by firebase) repeats the support library's resources under new packages,
    # with attribute formats aapt refuses to merge: their R gets the support library's ids.
    case "$pkg" in androidx.*) ;; *) res_args+=(-S "$dir/res") ;; esac
  fi
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.telmero.ai
PROPS
