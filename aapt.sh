#!/usr/bin/env bash
# Called by Maven (pom.xml). `main`: unpacks the compile-scope AARs that maven-dependency-plugin
# copied to target/aar/main, puts their classes into target/classes, links src/main/res with every
# AAR's res through Debian's aapt (R for the app and each library, target/resources.ap_ for
# Robolectric) and writes BuildConfig. `test`: puts the test-only AARs' classes into
# target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
scope=$1
out=target/aar/$scope-unpacked
rm -rf "$out"
mkdir -p "$out"
classes=target/classes
[ "$scope" = test ] && classes=target/test-classes
mkdir -p "$classes"
res=() packages=()
for aar in target/aar/$scope/*.aar; do
  name=$(basename "$aar" .aar)
  [ "$scope" = test ] && [ -e "target/aar/main/$name.aar" ] && continue
  unzip -q -o "$aar" -d "$out/$name"
  for jar in "$out/$name"/classes.jar "$out/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$out/$name/res" ] && [ -n "$(ls -A "$out/$name/res")" ]; then
    res+=(-S "$out/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml" | head -n 1)")
  fi
done
[ "$scope" = test ] && exit 0

gen=target/generated-sources/r
mkdir -p "$gen/io/storage/cloudbrowser"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
  -F target/resources.ap_
cat > "$gen/io/storage/cloudbrowser/BuildConfig.java" <<'EOF'
package io.storage.cloudbrowser;

public final class BuildConfig {
  public static final String APPLICATION_ID = "io.storage.cloudbrowser";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
EOF
