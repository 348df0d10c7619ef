#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after dependency:build-classpath
# wrote the AAR paths to target/aar-main.txt (compile+runtime) and target/aar-test.txt.
#  - classes.jar (+ libs/*.jar) of each AAR -> target/classes or target/test-classes
#  - aapt: R.java for the app and every library package -> target/generated-sources/r,
#          compiled resources + binary manifest -> target/app.ap_
#  - com/android/tools/test_config.properties (Robolectric) -> target/test-classes
set -eu
B=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$B/src/main/AndroidManifest.xml
for t in aapt unzip "$FW"; do
  command -v "$t" >/dev/null || [ -f "$t" ] ||
    { echo "missing $t: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES=""; PKGS=""; n=0
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  { cat "$T/aar-$scope.txt" 2>/dev/null || true; echo; } | tr ':' '\n' > "$T/aar/$scope.lst"
  while IFS= read -r aar; do
    [ -f "$aar" ] || continue
    n=$((n + 1)); d=$T/aar/$n-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$out" || [ $? -eq 1 ]   # 1 = warning (e.g. empty jar)
    done
    if [ "$scope" = main ]; then
      PKGS="$PKGS${PKGS:+:}$(pkg_of "$d/AndroidManifest.xml")"
      if [ -d "$d/res" ]; then
        # aapt (v1) does not know aapt2's <id name="x"/> shorthand
        find "$d/res" -path '*/values*/*.xml' -exec sed -i \
          -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' {} +
        RES="$RES -S $d/res"
      fi
    fi
  done < "$T/aar/$scope.lst"
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# app res first: with several -S the first wins; --auto-add-overlay adds the rest
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$B/src/main/res" $RES -I "$FW" \
  ${PKGS:+--extra-packages $PKGS} -J "$T/generated-sources/r" -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/app.ap_
android_custom_package=$(pkg_of "$MANIFEST")
PROPS
