#!/bin/sh
# Links the app's resources with every served library's (AAR res/) against Debian's framework-res.apk, writing R.java
# for cn.jalrenia.userapp, com.telreno.base, com.telreno.http and each library package, and the resource APK Robolectric
# reads (with the assets). R.id and R.string values are pinned to AppResources.ViewIds and ResourceIds.StringIds (aapt2 --stable-ids).
set -e
T=$1; cd "$(dirname "$0")"; MAIN=${2:-../src/main}; AARS=../libs/target/aar/main
OUT=$T/res; GEN=$T/generated-sources/r
mkdir -p $OUT/lib $GEN; R=""; PK="com.telreno.base:com.telreno.http"
for f in $AARS/*.aar; do n=$(basename $f .aar)
  if unzip -Z1 $f | grep -q '^res/.'; then
    if [ ! -f $OUT/$n.zip ]; then
      rm -rf $OUT/lib/$n; mkdir -p $OUT/lib/$n; unzip -q -o $f 'res/*' AndroidManifest.xml -d $OUT/lib/$n
      aapt2 compile --dir $OUT/lib/$n/res -o $OUT/$n.zip
    fi
    R="$R -R $OUT/$n.zip"
    PK="$PK:$(grep -oE 'package="[^"]+"' $OUT/lib/$n/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
ids() { sed -n 's/^[^/*]*[ \t]\([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' "$1" | while read n v; do
  printf 'cn.jalrenia.userapp:%s/%s = 0x%08x\n' "$2" "$n" "$v"; done; }
{ ids $MAIN/java/cn/jalrenia/userapp/AppResources.java id; ids $MAIN/java/com/telreno/http/ResourceIds.java string; } > $OUT/stable-ids.txt
aapt2 compile --dir $MAIN/res -o $OUT/app.zip
rm -rf $GEN/*
aapt2 link -o $OUT/app.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest $MAIN/AndroidManifest.xml \
  --stable-ids $OUT/stable-ids.txt --java $GEN --auto-add-overlay -A $MAIN/assets --extra-packages $PK $R $OUT/app.zip
