#!/usr/bin/env bash
# Run by Maven (pom.xml): unpacks the AAR libraries that maven-dependency-plugin copied into
# target/aar, puts their classes on the class path, and (mode "main") runs aapt to make R (final
# ids) and the compiled resources resources.ap_ that Robolectric loads.
# Usage: android-resources.sh main|test <build directory>
set -euo pipefail
mode=$1
target=$2
out=$target/aar-unpacked/$mode
classes=$target/classes
[ "$mode" = test ] && classes=$target/test-classes
mkdir -p "$out" "$classes"

for aar in $(find "$target/aar/$mode" -name '*.aar' 2>/dev/null | sort); do
  dir=$out/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' > /dev/null
  done
  # aapt (v1) reads no AAPT2 <id name="x"/> tags in values; it takes <item type="id" .../>.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
done
[ "$mode" = test ] && exit 0

args=(-S src/main/res)
packages=()
for dir in "$out"/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
rdir=$target/generated-sources/r
rm -rf "$rdir" && mkdir -p "$rdir"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
  --extra-packages "$extra" -J "$rdir" -F "$target/resources.ap_"
