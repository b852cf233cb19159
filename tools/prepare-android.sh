#!/usr/bin/env bash
# Unpacks the AAR dependencies' classes into target/classes, compiles R with aapt and writes the
# config Robolectric reads to find the resources. Run by Maven in generate-sources.
set -euo pipefail
t="$1"; b="$2"; fw="$3"
mkdir -p "$t/classes" "$t/aarx" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
for a in "$t"/aar/*.aar; do
    n=$(basename "$a" .aar)
    mkdir -p "$t/aarx/$n"
    (cd "$t/aarx/$n" && jar xf "$a")
    if [ -f "$t/aarx/$n/classes.jar" ]; then (cd "$t/classes" && jar xf "$t/aarx/$n/classes.jar"); fi
done
rm -rf "$t/classes/META-INF"
glide=$(ls -d "$t"/aarx/glide-*)
aapt package -f -m -J "$t/generated-sources/r" -M "$b/src/main/AndroidManifest.xml" \
    -S "$b/src/main/res" -S "$glide/res" -I "$fw" -F "$t/resources.ap_" \
    --custom-package com.velvonex.sdk.mkt --auto-add-overlay --extra-packages com.bumptech.glide
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.velvonex.sdk.mkt\n' \
    "$t/resources.ap_" "$b/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
