#!/bin/bash
# Unpacks each AAR that Maven copied to target/aar: its classes go into target/classes, as Maven puts no
# AAR on a class path. Then links the app's res with every library's res against Debian's framework-res,
# writing R.java for the app and each library package and the resource file Robolectric reads, with the
# libraries' assets.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aapt
rm -rf "$out" target/generated-sources/r
mkdir -p "$out/res" target/generated-sources/r target/classes
args=(-S src/main/res)
packages=()
for file in target/aar/*.aar; do
    name=$(basename "$file" .aar)
    aar=target/aar/$name
    rm -rf "$aar" && mkdir -p "$aar" && unzip -q -o "$file" -d "$aar"
    [ "$name" = test-monitor ] || unzip -q -o "$aar/classes.jar" -d target/classes -x 'META-INF/*'
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    [ ! -d "$aar/assets" ] || args+=(-A "$aar/assets")
    [ -d "$aar/res" ] || continue
    # aapt v1 knows no <id name="x"/> tag: link a copy with <item type="id" name="x"/>.
    cp -r "$aar/res" "$out/res/$name"
    find "$out/res/$name" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    args+=(-S "$out/res/$name")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
    -J target/generated-sources/r -F "$out/app.ap_" --extra-packages "$extra"
