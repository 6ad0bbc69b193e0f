#!/bin/bash
# Does the Android Gradle plugin's part, then runs the tests.
set -e
C=node_modules/@capacitor/android/capacitor/src/main
npm ci
mvn -q dependency:copy-dependencies
aapt2 compile --dir $C/res -o target/c.zip
R="-R target/c.zip" P=
for a in target/dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d; unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && aapt2 compile --dir $d/res -o $d.zip && R="$R -R $d.zip"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 link -o target/app.ap_ -I target/dependency/android-all-*.jar --manifest src/main/AndroidManifest.xml \
  -A src/main/assets -A $C/assets --java target/gen --custom-package com.getcapacitor.android \
  --extra-packages ${P#:} --auto-add-overlay $R
javac -d target/classes -cp 'target/classes:target/dependency/*' $(find $C/java target/gen -name '*.java')
mvn test -Dmaven.compiler.source=17 -Dmaven.compiler.target=17
