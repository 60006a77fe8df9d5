#!/usr/bin/env bash
# Unpacks the support library AARs (classes into target/classes, res/ for aapt), then links every
# resource once with Debian's aapt: R.java for the app and each package the code imports, and the
# resource APK plus test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
R_PACKAGES="com.didi.echo.pop:com.didi.one.login.ui:com.didi.one.unifylogin.login:com.didi.sdk.numsecurity:com.didi.sdk.base.privatelib:cn.sharesdk.onekeyshare:com.didi.beatles.im:com.didi.onehybrid:com.didi.svg:com.didichuxing.omega.sdk.h5test:com.didichuxing.publicservice"
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-unpacked
res_args=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d $T/classes; fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        R_PACKAGES="$R_PACKAGES:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    $([ -d src/main/assets ] && echo "-A src/main/assets") -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$R_PACKAGES"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.didi.echo
PROPS
