#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
#  1. apt-get installs Debian's aapt + android-framework-res (+ unzip) when missing
#  2. unpacks the AARs that maven-dependency-plugin copied to target/aar/*.aar, patches
#     their res/ for aapt v1, and unzips their classes.jar into target/classes
#  3. aapt: R.java for the app and for every AAR package, plus the resource apk with the assets
#  4. writes com/android/tools/test_config.properties (read by Robolectric) to target/test-classes
# Usage: android-res.sh <basedir> <build dir>
set -euo pipefail
shopt -s nullglob
BASE=$1 T=$2
MANIFEST=$BASE/src/main/AndroidManifest.xml
FW=/usr/share/android-framework-res/framework-res.apk   # Android 10 (API 29) framework resources
LSTAR_STANDIN=fontVariationSettings   # an API-29 framework attr that colour-state-list items never use

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  echo "android-res: apt-get install aapt android-framework-res unzip" >&2
  $SUDO apt-get update -qq >/dev/null
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq --no-install-recommends \
    aapt android-framework-res unzip >/dev/null
fi

RES=() PKGS=()
STAMP=$T/classes/.androidx-classes
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; unzip -q -o "$aar" -d "$d"; touch "$d"; rm -f "$STAMP"
    if [ -d "$d/res" ]; then
      # aapt v1 knows neither <id name=".."/> (only <item type="id" ..>) nor android:lStar (API 31)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e "s#<attr name=\"android:lStar\"[[:space:]]*/>#<attr name=\"android:$LSTAR_STANDIN\"/>#g" {} +
    fi
  fi
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # library code references <package>.R only if it has resources
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done

if [ ! -f "$STAMP" ]; then   # AAR classes go into target/classes: on the compile and test classpath
  mkdir -p "$T/classes"
  for d in "$T"/aar/*/; do unzip -qq -o "$d/classes.jar" -d "$T/classes"; done
  touch "$STAMP"
fi

GEN=$T/generated-sources/r   # added as a compile source root by exec-maven-plugin's <sourceRoot>
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$BASE/src/main/res" "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  "${ASSETS[@]}" -I "$FW" -J "$GEN" -F "$T/resources.ap_"
# androidx.core >= 1.7 code reads R.styleable.ColorStateListItem_android_lStar: give the field its name back
{ grep -rl "ColorStateListItem_android_$LSTAR_STANDIN" "$GEN" || true; } | xargs -r sed -i \
  "s/ColorStateListItem_android_$LSTAR_STANDIN\b/ColorStateListItem_android_lStar/"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
