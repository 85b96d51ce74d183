#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt v1 (see ../shared/BUILD-NOTES.md):
# unpacks the AAR dependencies, compiles res/ into target/resources.ap_, writes R.java files
# and the Robolectric test_config.properties. Run by Maven at generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aapt" "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aapt/res" "$T/aapt/assets" "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# Packages whose R is kept by hand in src/main/java.
HAND_KEPT="androidx.cardview com.github.pwittchen.weathericonview.library"
EXTRA=()
RES_ARGS=()
SUPPORT=()
unpack() { # $1 aar, $2 classes dir
  local aar=$1 out=$2 name x
  name=$(basename "$aar" .aar)
  x=$T/aar-x/$name
  unzip -q -o "$aar" -d "$x"
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$out"
  for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  [ -d "$x/assets" ] && cp -r "$x/assets/." "$T/aapt/assets/"
  local pkg
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  if [ -s "$x/R.txt" ] && [[ " $HAND_KEPT " != *" $pkg "* ]]; then EXTRA+=("$pkg"); fi
  # The old android.support libraries (emoji 0.6.0 pulls them) clash with androidx's copies of the
  # same resources: they get an R over the merged table, whose names are a superset of theirs.
  case $pkg in android.support.*|android.arch.*) [ -d "$x/res" ] && SUPPORT+=("$x"); return 0 ;; esac
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    cp -r "$x/res" "$T/aapt/res/$name"
    RES_ARGS+=(-S "$T/aapt/res/$name")
  fi
}
for a in "$T"/aar/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do
  [ -f "$a" ] && [ ! -f "$T/aar/main/$(basename "$a")" ] && unpack "$a" "$T/test-classes"
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/aapt/assets/"

# Make the AAR resources readable for aapt v1 (copies only).
find "$T/aapt/res" -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g; s#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
find "$T/aapt/res" -type f -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
# androidx.core 1.9 (ContextCompat.registerReceiver with flags) declares the API 31 attribute
# android:lStar in a styleable; framework-res 29 lacks it, so an app attribute of the R name its
# code reads stands in (never set, so the code falls back as on older platforms).
find "$T/aapt/res" -path '*/values*/*.xml' -exec sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +

EXTRA_PKGS=$(IFS=:; echo "${EXTRA[*]}")
aapt_run() {
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
    -S src/main/res "$@" "${RES_ARGS[@]}" -A "$T/aapt/assets" --extra-packages "$EXTRA_PKGS"
}
# Pass 1 lists every type and name; public.xml then pins every id, the hand-kept ones at their values.
mkdir -p "$T/aapt/r1" "$T/aapt/public/values"
aapt_run -J "$T/aapt/r1"
# What the support libraries need beyond androidx's resources, then a second listing pass.
python3 tools/support-res.py "$T/aapt/r1/com/rensatra/android/sara/R.java" "$T/aapt/support-res" "${SUPPORT[@]}"
[ -d "$T/aapt/support-res" ] && RES_ARGS+=(-S "$T/aapt/support-res") && aapt_run -J "$T/aapt/r1"
python3 tools/public-xml.py "$T/aapt/r1/com/rensatra/android/sara/R.java" \
  src/main/java/androidx/cardview/R.java \
  src/main/java/com/github/pwittchen/weathericonview/library/R.java > "$T/aapt/public/values/public.xml"
aapt_run -S "$T/aapt/public" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# Strip aapt's javadoc from the R files.
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's!/\*.*?\*/!!gs'

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.rensatra.android.sara
PROPS
