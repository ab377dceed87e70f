#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies put in target/aar
# onto the class paths, then has Debian's aapt make the R classes and the resource APK that
# Robolectric reads (named in test_config.properties).
set -e
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets
for kind in main test; do
  out=$T/classes
  if [ $kind = test ]; then out=$T/test-classes; fi
  for aar in $T/aar/$kind/*.aar; do
    d=${aar%.aar}
    rm -rf $d && unzip -qo $aar -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
      if [ -f $jar ]; then unzip -qo $jar -d $out; fi
    done
  done
done
res=
for d in $T/aar/main/*/res; do res="$res -S $d"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -A $T/assets -S src/main/res $res \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.v7.recyclerview:com.facebook.drawee:com.astuetz.pagerslidingtabstrip:com.github.machinarius.preferencefragment \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.best.of.americainspiring.stories
PROPS
