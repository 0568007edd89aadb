#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that target/aars holds, puts their classes on the
# classpath (target/classes), and has Debian's aapt make R for the app, its library packages and each
# AAR, the resource APK, and the config through which Robolectric finds the manifest and that APK.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
packages=(com.evbenex.contrast com.evbenex.rotate com.evbenex.saturation com.evbenex.crop)
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=star.app.photoontshirt
PROPERTIES
