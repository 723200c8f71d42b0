#!/bin/bash
# Unpacks the AARs' classes onto the class path and makes R (for the app, com.lannedor.map and every
# library package) and the resource package with Debian's aapt against Debian's framework-res.apk.
set -e
rm -rf target/generated-sources/r; mkdir -p target/classes target/generated-sources/r target/aar src/main/assets
res=(); pk=(com.lannedor.map)
for a in target/aars/*.aar; do
  d=target/aar/$(basename "$a" .aar); mkdir -p "$d"; (cd "$d" && unzip -qo "../../../$a")
  [ -f "$d/classes.jar" ] && (cd target/classes && { unzip -qo "../../$d/classes.jar" -x 'META-INF/*' || [ $? = 11 ]; })
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # me.dm7.barcodescanner.zxing's R.java is a source file of the app's own
  [ -n "$p" ] && [ "$p" != me.dm7.barcodescanner.zxing ] && [ -s "$d/R.txt" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$extra" -A src/main/assets -F target/resources.ap_
