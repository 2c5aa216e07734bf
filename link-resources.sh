#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar into target/classes, links the app's and the
# libraries' resources with aapt into target/app.apk and compiles the libraries' R classes.
set -e
cd target
S= P=
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf $d
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
    S="$S -S $d/res"
    P="$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)"
  fi
done
mkdir -p r
aapt p -fm -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $S \
  --auto-add-overlay -F app.apk -J r --custom-package androidx.core --extra-packages ${P#:}
javac -nowarn -d classes $(find r -name R.java)
