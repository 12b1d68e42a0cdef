#!/bin/bash
# Android part of the Maven build (called by the pom in generate-sources):
# unpacks the AARs that Maven copied, puts their classes on the class path,
# builds R and the resource apk with Debian's aapt, and writes Robolectric's test_config.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-unpacked && mkdir -p $T/aar-unpacked $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=() PKGS=(com.galnotra.sdk)
for a in $T/aars/*.aar; do
  d=$T/aar-unpacked/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  case "$d" in
    */monitor-*) unzip -qo "$d/classes.jar" -d $T/test-classes ;;
    *) unzip -qo "$d/classes.jar" -d $T/classes ;;
  esac
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=sh.lilithgame.hgame
EOT
