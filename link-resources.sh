#!/bin/sh
# Links src/main/res and the manifest with Debian's aapt2, pinning every id to the one the app's R.java holds,
# and writes the test_config.properties through which Robolectric finds the linked resources.
# usage: link-resources.sh FRAMEWORK_RES_APK TARGET_DIR
set -e
fw=$1; out=$2; pkg=com.syrovan.cirobluetoothcontrol2
mkdir -p "$out/test-config/com/android/tools"
awk -v pkg=$pkg '/static final class/ { type = $(NF-1) }
    type != "styleable" && /public static int [A-Za-z0-9_]+ = (0x)?[0-9a-f]+;/ {
        v = $NF; sub(";", "", v); if (v !~ /^0x/) v = sprintf("0x%08x", v); print pkg ":" type "/" $4 " = " v }' \
    src/main/java/com/syrovan/cirobluetoothcontrol2/R.java > "$out/stable-ids.txt"
rm -f "$out/res-flat.zip"
aapt2 compile --dir src/main/res -o "$out/res-flat.zip"
# the DFU library's own resources (its notification channel and status texts) and its R class, as an app build has them
set -- "$out/res-flat.zip"
dfu=$(ls "$out"/aar/dfu-*.aar 2>/dev/null | head -1)
rm -rf "$out/dfu-res" "$out/r-gen"
if [ -n "$dfu" ]; then
    unzip -q -o -d "$out/dfu-res" "$dfu" 'res/*'
    aapt2 compile --dir "$out/dfu-res/res" -o "$out/dfu-res/res-flat.zip"
    set -- "$@" "$out/dfu-res/res-flat.zip" --extra-packages no.nordicsemi.android.dfu --java "$out/r-gen"
fi
aapt2 link -I "$fw" --manifest src/main/AndroidManifest.xml --stable-ids "$out/stable-ids.txt" \
    -o "$out/resources.ap_" "$@"
[ -z "$dfu" ] || javac -nowarn -d "$out/classes" "$out/r-gen/no/nordicsemi/android/dfu/R.java"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
