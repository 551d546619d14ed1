#!/bin/bash
# Makes R.java and the linked resource table (for Robolectric) from the manifest and res/.
set -e
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=de.gartemex.android.cashreg\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
# Libraries served only as AARs (androidx.core, process-phoenix): their classes go into target/classes,
# which is on the compile and test class path.
mkdir -p target/classes
(cd target/aar && for a in monitor core process-phoenix; do unzip -o -q $a.aar classes.jar && mv classes.jar $a.jar; done)
for a in core process-phoenix; do (cd target/classes && unzip -o -q ../aar/$a.jar); done
