#!/usr/bin/env bash
# Build step run by Maven (generate-sources): fetches Cordova's Java sources from npm,
# puts each unpacked AAR's classes onto the class path (target/classes), and runs aapt
# to make the R classes and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if [ ! -d $T/cordova/package/framework/src ]; then
  mkdir -p $T/cordova
  (cd $T/cordova && npm pack --silent cordova-android@8.1.0 >/dev/null && tar xzf cordova-android-8.1.0.tgz)
fi
# the whitelist plugin that lets the web view load the remote pages config.xml allows (<access>, <allow-navigation>)
WL=$T/cordova/package/framework/src/org/apache/cordova/whitelist
if [ ! -f $WL/WhitelistPlugin.java ]; then
  (cd $T/cordova && npm pack --silent cordova-plugin-whitelist@1.3.5 >/dev/null && mkdir -p whitelist \
    && tar xzf cordova-plugin-whitelist-1.3.5.tgz -C whitelist)
  mkdir -p $WL && cp $T/cordova/whitelist/package/src/android/WhitelistPlugin.java $WL/
fi

mkdir -p $T/classes
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar); [ -d "$d" ] || (mkdir -p "$d" && unzip -qo "$f" -d "$d")
done
resdirs=() pkgs=(com.huawei.nis.android.gridbee com.huawei.nis.android.http com.megvii.livenesslib)
for aar in $T/aars/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ ! -f "$jar" ] || unzip -qo "$jar" -x 'META-INF/*' -d $T/classes || [ $? = 11 ]  # 11: an empty jar
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then resdirs+=(-S "$aar/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
# AARs that only the tests use (Robolectric's androidx.test monitor): classes only
mkdir -p $T/test-classes
for f in $T/test-aar-files/*.aar; do
  [ -f "$f" ] || continue
  unzip -p "$f" classes.jar > $T/test-aar.jar && unzip -qo $T/test-aar.jar -x 'META-INF/*' -d $T/test-classes
done

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r $T/generated-test-resources/com/android/tools
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  "${assets[@]}" -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.asiainfo.hnwsl
PROPS
