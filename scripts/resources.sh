#!/usr/bin/env bash
# Resource pipeline, run by Maven in generate-sources (pom.xml):
# - unpacks each AAR that Maven copied to target/aars and puts its classes.jar on the class path
#   (main AARs into target/classes, the test-only androidx.test monitor into target/test-classes);
# - links the app's res/ with every AAR's res/ through Debian's aapt against its framework-res.apk,
#   writing the R classes of the app's R packages and of each AAR's package, and the resource
#   package (target/resources.ap_) that Robolectric loads;
# - writes Robolectric's test_config.properties, pointing it at the manifest, the resources and the assets.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
target=$(realpath -m "${1:-$base/target}")
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
assets=$base/src/main/assets
gen=$target/generated-sources/r

# R packages the code reads that have no R.java of their own in src/main/java.
app_packages=(
    com.huawei.hiassistant.platform
    com.huawei.hiassistant.platformbase
    com.huawei.hiassistant.voice
    com.huawei.ohos.localability
    com.huawei.uikit.hwseekbar
    com.huawei.vassistant.phoneaction
    com.huawei.vassistant.phonebase
    com.huawei.vassistant.phoneservice
    com.huawei.vassistant.platform.ui
    com.huawei.vassistant.translation
    com.huawei.vassistant.voiceui
    com.huawei.vassistant.wakeup
)

mkdir -p "$target/classes" "$target/test-classes" "$gen" "$assets"
res_args=(-S "$base/src/main/res")
packages=("${app_packages[@]}")
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aars/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    out=$target/classes
    case $name in monitor-*) out=$target/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" "${res_args[@]}" -A "$assets" -I "$framework" \
    -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.huawei.hiassistantoversea
EOF
