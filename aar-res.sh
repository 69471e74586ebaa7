#!/bin/bash
# Build step run by maven-antrun-plugin: unpacks each copied AAR, puts its classes into
# target/classes, builds R (app and AAR packages) and the resources apk with Debian's aapt, and
# points Robolectric at that apk. Argument: the target folder.
set -e
cd "$1"
base=$(dirname "$PWD")
rm -rf aar && mkdir -p aar r classes/com/android/tools
res=""
pkgs=""
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d classes -x 'META-INF/*'; fi
    done
    if [ -d "$d/res" ]; then
        # aapt v1 rejects <id name="x"/> in values files.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res="$res -S $d/res"
    fi
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J r -F app.apk --extra-packages "${pkgs#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
    "$PWD/app.apk" "$base/src/main/AndroidManifest.xml" korean.skin.care.face.routine \
    > classes/com/android/tools/test_config.properties
