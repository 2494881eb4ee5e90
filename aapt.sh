#!/usr/bin/env bash
# Unpack the AARs Maven resolved, put their classes on the class path, compile the app's res merged with every
# AAR's res with aapt v1 (R.java for the app and for every library package, resources.ap_), and write Robolectric's
# com/android/tools/test_config.properties.
# $1 = target dir, $2 = src/main dir
set -euo pipefail
T=$1; MAIN=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

# unpack AAR $1 into $2 and its classes.jar + libs/*.jar into class dir $3
unpack() {
  local aar=$1 d=$2 classes=$3
  rm -rf "$d"; mkdir -p "$d" "$classes"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$classes"
  done
  return 0
}

args=(-S "$MAIN/res")
pkgs=()
assets="$T/merged-assets"; rm -rf "$assets"; mkdir -p "$assets"
IFS=':' read -r -a aars < "$T/aar-order.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  d="$T/aars/$(basename "$aar" .aar)"
  # library classes go straight to target/classes: on the compile and on the test class path; the Kotlin compiler
  # reads them from aar-classes
  unpack "$aar" "$d" "$T/classes"
  unpack "$aar" "$d" "$T/aar-classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$assets/"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
taars=()
IFS=':' read -r -a taars < "$T/test-aar-order.txt" || true
for aar in "${taars[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat "$T/aar-order.txt"):" in *":$aar:"*) continue;; esac
  unpack "$aar" "$T/test-aars/$(basename "$aar" .aar)" "$T/test-aar-classes"
done
mkdir -p "$T/test-aar-classes"
if [ -d "$MAIN/assets" ]; then cp -r "$MAIN/assets/." "$assets/"; fi
# aapt v1 (Android 10) rejects some things aapt2-era AARs contain; rewrite them in the unpacked copies
if [ "${AAPT_SANITIZE:-1}" = 1 ]; then
  for r in "${args[@]}"; do
    [ "$r" = -S ] && continue
    case "$r" in "$MAIN"/*) continue;; esac
    for f in "$r"/values*/*.xml; do
      [ -f "$f" ] || continue
      sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e '/<attr name="android:lStar"\/>/d' \
        "$f"
    done
    # aapt v1 rejects forward references to ids created later in the same file with @+id
    for f in "$r"/layout*/*.xml; do
      [ -f "$f" ] && sed -i -E 's#"@id/#"@+id/#g' "$f"
    done
  done
fi
# the app's own R classes beside the manifest package's
pkgs+=(com.ralrivan.bangong.ccdy doc.scanner.app androidx.media)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

gen="$T/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" "${args[@]}" \
  -I "$FRAMEWORK" -A "$assets" \
  -J "$gen" --extra-packages "$extra" \
  -F "$T/resources.ap_"
{ set +x; } 2>/dev/null
# android:lStar (API 31) was dropped from core's ColorStateListItem styleable above; androidx.core code still reads
# R.styleable.ColorStateListItem_android_lStar, so alias it to the app-namespace lStar index of the same styleable
if [ "${AAPT_SANITIZE:-1}" = 1 ]; then
  for f in $(grep -rl 'int ColorStateListItem_lStar' "$gen" || true); do
    grep -q 'ColorStateListItem_android_lStar' "$f" && continue
    sed -i -E 's#^( *)public static final int ColorStateListItem_lStar *= *([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar=\2;#' "$f"
  done
fi
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MAIN/AndroidManifest.xml" | head -1)
cfg="$T/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MAIN/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
PROPS
