#!/bin/sh
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put in target/aar:
# their classes go on the class path (main ones into target/classes, those only tests use into
# target/test-classes), their resources are linked after the app's own. Debian's aapt then makes
# R.java and the resource apk that Robolectric loads (see src/test/resources).
set -e
cd "$(dirname "$0")"
res="-S src/main/res"
for scope in main test; do
  classes=target/classes
  [ "$scope" = test ] && classes=target/test-classes
  mkdir -p "$classes"
  for aar in target/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    [ "$scope" = test ] && [ -f "target/aar/main/$(basename "$aar")" ] && continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
    (cd "$classes" && jar xf "../../$dir/classes.jar")
    [ -d "$dir/res" ] && res="$res -S $dir/res"
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages androidx.recyclerview:androidx.core \
  -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
