#!/usr/bin/env bash
# Android build step for Maven (run by exec-maven-plugin in generate-sources):
#  1. unzip every AAR that maven-dependency-plugin:copy-dependencies put in target/aar-files/{main,test}
#     into target/aars/<name>/ (resp. target/test-aars/<name>/);
#  2. extract each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes),
#     so the AAR classes are on the compile, test-compile and surefire class paths;
#  3. run Debian's aapt (aapt1) over src/main/res plus every AAR res/ dir: R.java for the app package
#     and for every AAR package that has resources, and a resources apk for Robolectric;
#  4. write com/android/tools/test_config.properties (Robolectric's binary-resources config).
# usage: android-prepare.sh <project basedir> <build dir>
set -euo pipefail
BASE=$1
BUILD=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
FRAMEWORK_EXTRAS=$BUILD/framework-extras/framework-extras.apk
[ -f "$FRAMEWORK_EXTRAS" ] || FRAMEWORK_EXTRAS=
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$BUILD/generated-sources/r
CFG=$BUILD/generated-test-resources/robolectric
APK=$BUILD/resources.ap_

for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

manifest_package() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'; }

# 1 + 2: unpack AARs and their classes
explode() { # <aar-files dir> <aars dir> <classes dir>
  local from=$1 to=$2 classes=$3
  rm -rf "$to"; mkdir -p "$to" "$classes"
  [ -d "$from" ] || return 0
  for aar in "$from"/*.aar; do
    [ -e "$aar" ] || continue
    local d="$to/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$classes"
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
  done
  return 0
}
explode "$BUILD/aar-files/main" "$BUILD/aars" "$BUILD/classes"
explode "$BUILD/aar-files/test" "$BUILD/test-aars" "$BUILD/test-classes"

# 3: aapt. First make the AAR resources digestible for aapt1 (these are copies under target/):
#  - <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
#  - <attr format="..." name="android:foo"/> inside declare-styleable: drop the format (aapt1:
#    'Attribute "android:foo" has already been defined')
#  - <dimen name="x">30%</dimen> (aapt1: 'Fraction types not allowed') -> <item type="dimen" format="fraction">
#  - graphview's <attr name="seriesData"/> has no format and no definition (aapt1 refuses it) -> format string
#  - "@id/x" in layouts etc. that point forward to an id defined later (aapt1: 'No resource found
#    that matches the given name') -> "@+id/x"
#  - resource dirs qualified -v30 and up (e.g. material's values-v31/color-v31) reference framework
#    resources newer than the API-29 framework-res.apk aapt links against: dropped
fix_res() {
  [ -n "$FRAMEWORK_EXTRAS" ] || find "$@" -maxdepth 3 -path '*/res/*' -type d -regextype posix-extended \
       -regex '.*/res/[^/]*-v([3-9][0-9]|[1-9][0-9][0-9])' -prune -exec rm -rf {} +
  find "$@" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id( +name="[^"]*")( */?>)#<item type="id"\1\2#g' -e 's#</id>#</item>#g' \
    -e '/<attr [^>]*name="android:/s# format="[^"]*"##' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#<attr name="seriesData"/>#<attr format="string" name="seriesData"/>#'
  find "$@" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}
fix_res "$BUILD"/aars
#  - <macro name="m">value</macro> + "@macro/m" (aapt2 only, material >= 1.7): inline the values, drop the macros
for r in "$BUILD"/aars/*/res; do
  grep -rhq '<macro ' "$r" 2>/dev/null || continue
  grep -rh '<macro ' "$r" --include='*.xml' \
    | sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s\|@macro/\1\\([^A-Za-z0-9_]\\)\|\2\\1\|g|p' > "$r/../macros.sed"
  for pass in 1 2 3; do
    { grep -rl '@macro/' "$r" --include='*.xml' || true; } | xargs -r sed -i -f "$r/../macros.sed"
  done
  { grep -rl '<macro ' "$r" --include='*.xml' || true; } | xargs -r sed -i '/<macro /d'
done
rm -rf "$GEN" "$CFG"
mkdir -p "$GEN" "$CFG/com/android/tools"
res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$BUILD"/aars/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(manifest_package "$d/AndroidManifest.xml")")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" ${FRAMEWORK_EXTRAS:+-I "$FRAMEWORK_EXTRAS"} \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$APK"

# 4: Robolectric config (binary resources)
cat > "$CFG/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(manifest_package "$MANIFEST")
PROPS
echo "android-prepare: $(ls "$BUILD"/aars | wc -l) main AARs, $(ls "$BUILD"/test-aars | wc -l) test AARs, R for app + ${#pkgs[@]} library packages"
