#!/usr/bin/env bash
# Run by Maven: unpacks the AARs in target/aars, compiles the R classes of the app and each AAR
# with Debian's aapt, and writes the resources that Robolectric reads (test_config.properties).
set -e
cd "$(dirname "$0")/../target"
rm -rf classes/com/welraren && mkdir -p aar classes r test-classes/com/android/tools
for aar in aars/*.aar; do
  d=aar/$(basename "$aar" .aar)
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  # API 29's aapt wants ids as <item type="id">, and no format on an android: attribute.
  [ -d "$d/res" ] && res+=" -S $d/res" && sed -i 's/<id name=/<item type="id" name=/; s/<attr format="[a-z|]*" name="android:/<attr name="android:/' \
    "$d"/res/values/values.xml 2>/dev/null || true
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
main=../src/main
aapt package -f -m --auto-add-overlay -J r -M $main/AndroidManifest.xml -S $main/res $res -A $main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -F resources.ap_
javac -d classes $(find r -name R.java)
printf '%s\n' android_resource_apk=$PWD/resources.ap_ android_merged_manifest=$PWD/$main/AndroidManifest.xml \
  android_merged_assets=$PWD/$main/assets android_custom_package=com.welraren.typeplay > test-classes/com/android/tools/test_config.properties
