#!/usr/bin/env bash
# Run by Maven at generate-sources, after the AARs are copied to target/aars: unpacks each AAR's
# classes into target/classes (test-scope ones into target/test-classes), then has aapt make R for
# the app and every AAR package, and the resource table target/resources.ap_ that Robolectric reads.
set -euo pipefail
cd target
res=() packages=()
mkdir -p aar classes test-classes generated-sources/r
for aar in aars/*/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    classes=classes
    [[ $aar == aars/test/* ]] && classes=test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
