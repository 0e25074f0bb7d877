#!/bin/sh
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the
# classes.jar of each AAR that copy-dependencies put in target/aars into target/classes, then runs
# aapt once over the app's resources and the AARs' own, which writes the R classes (the app's,
# the AARs' and the library packages that the code imports R from) and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r
res=""
pkgs="com.github.jdsjlzx:io.vov.vitamio:com.hyphenate.easeui:cn.sharesdk"
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  [ -d "$d" ] || unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && res="$res -S $d/res"
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_
