#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes, the test
# ones into target/test-classes), then lets Debian's aapt make R and the resources apk.
# Called by pom.xml (maven-antrun-plugin) with the project's base directory.
set -euo pipefail
cd "$1"
t=target
for scope in main test; do
  classes=$t/classes; [ $scope = test ] && classes=$t/test-classes
  mkdir -p "$classes"
  for f in $t/aar/$scope/*.aar; do
    [ -e "$f" ] || continue
    d=$t/aar/unpacked/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$classes" -x 'META-INF/*'
    done
  done
done
u=$t/aar/unpacked
mkdir -p $t/generated-sources/r $t/tmp
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -S $u/library/res -S $u/materialish-progress/res -S $u/constraint-layout/res \
  -S $u/design/res -S $u/appcompat-v7/res -S $u/recyclerview-v7/res -S $u/transition/res \
  -S $u/play-services-base/res -S $u/play-services-basement/res \
  --extra-packages cn.pedant.SweetAlert:com.pnikosis.materialishprogress:android.support.constraint:android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.transition:com.google.android.gms.base:com.google.android.gms.common \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
