#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes in the build output and makes R
# (com.hihonor.aod, the plug-in's package and the AARs' packages) and the binary resources
# with aapt; writes the properties through which Robolectric finds them.
set -e
target="$1"
framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
packages=com.hihonor.keyguard.plugin.clock
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    [ -f "$aar" ] || continue
    name="$(basename "$aar" .aar)"
    scope="$(basename "$(dirname "$aar")")"
    [ "$scope" = test ] && [ -f "$target/aar/main/$name.aar" ] && continue
    dir="$target/aar/$scope/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ "$scope" = main ]; then out="$target/classes"; else out="$target/aar-test-classes"; fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.hihonor.aod
PROPS
