#!/usr/bin/env bash
# Unpacks the support library's AARs (classes into target/classes, test AARs into target/test-classes)
# and links the app's and the AARs' resources with aapt into R classes and target/resources.ap_.
# Usage: tools/aapt.sh TARGET_DIR FRAMEWORK_RES_APK (run from the project's root).
set -e
t=$1
rm -rf "$t/aar-x"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
unpack() { # $1 aar, $2 classes folder; prints -S for its res folder
  d=$t/aar-x/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$2"
  for j in "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2"; fi
  done
  if [ -d "$d/res" ]; then echo "-S $d/res"; fi
}
res=""
for a in "$t"/aar/*.aar; do res="$res $(unpack "$a" "$t/classes")"; done
for a in "$t"/test-aar/*.aar; do
  if [ -f "$a" ]; then unpack "$a" "$t/test-classes" > /dev/null; fi
done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
  -M src/main/AndroidManifest.xml -I "$2" -S src/main/res $res \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
