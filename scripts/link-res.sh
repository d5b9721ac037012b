#!/usr/bin/env bash
# Run by Maven: installs Capacitor from npm, unpacks the AARs of target/aar onto the class path and
# links the app's, Capacitor's and the AARs' res with Debian's aapt into target/resources.ap_.
set -eu
npm install --no-audit --no-fund --loglevel=error
t=$PWD/target
cap=node_modules/@capacitor/android/capacitor/src/main
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/fw"
mkdir -p "$t/aar-x" "$t/classes/com/android/tools" "$t/generated-sources/r" "$t/fw/res/values"
res=(-S src/main/res -S "$cap/res")
packages=com.getcapacitor.android
for aar in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar")
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
    if [ -d "$d/res" ]; then
        # aapt v1 knows no <id> tag.
        grep -rl '<id ' "$d/res" | xargs -r sed -i 's/<id /<item type="id" /g'
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    fi
done
# API 35 attributes that the API 29 framework lacks, at their API 35 ids.
echo '<manifest package="android"/>' > "$t/fw/AndroidManifest.xml"
{
    echo '<resources>'
    id=0x0101062c
    for name in windowSplashScreenBackground windowSplashScreenAnimatedIcon \
        windowSplashScreenAnimationDuration windowSplashScreenBrandingImage \
        windowSplashScreenIconBackgroundColor lStar; do
        [ $name = lStar ] && id=0x01010647
        echo "<attr name=\"$name\" format=\"reference|color|integer|float\"/>"
        printf '<public type="attr" name="%s" id="0x%08x"/>\n' $name $((id++))
    done
    echo '</resources>'
} > "$t/fw/res/values/attrs.xml"
aapt package -f -x -M "$t/fw/AndroidManifest.xml" -S "$t/fw/res" -F "$t/fw.apk"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
    -A "$cap/assets" -I /usr/share/android-framework-res/framework-res.apk -I "$t/fw.apk" \
    -J "$t/generated-sources/r" --extra-packages "$packages" -F "$t/resources.ap_"
# The committed R.java is the app's own.
rm "$t/generated-sources/r/it/tellebex/dev/R.java"
printf '%s\n' "android_resource_apk=$t/resources.ap_" "android_custom_package=it.tellebex.dev" \
    "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
    > "$t/classes/com/android/tools/test_config.properties"
