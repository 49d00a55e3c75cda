#!/bin/bash
# Args: basedir buildDir classesDir testClassesDir appPackage [regex of AAR dir names whose res to leave out]
set -euo pipefail
BASE=$1; BUILD=$2; CLASSES=$3; TEST_CLASSES=$4; APP_PACKAGE=$5; RES_SKIP=${6:-'^$'}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR=$BUILD/aar; GEN=$BUILD/generated-sources/aapt
rm -rf "$GEN" "$AAR"; mkdir -p "$CLASSES" "$GEN" "$AAR" "$TEST_CLASSES/com/android/tools"
for f in "$BUILD"/aar-files/*.aar; do unzip -qo "$f" -d "$AAR/$(basename "$f" .aar)"; done
res_args=(-S "$BASE/src/main/res"); pkgs=()
for d in "$AAR"/*/; do
  d=${d%/}
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    # exit 11 = nothing left to extract (support-v4 28.0.0's classes.jar is empty)
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$CLASSES" >/dev/null 2>&1 || [ $? -eq 11 ]; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && ! [[ $(basename "$d") =~ $RES_SKIP ]]; then
    res_args+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then pkgs+=("$pkg"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$FW" \
  -J "$GEN" ${extra:+--extra-packages "$extra"} -F "$BUILD/resources.ap_"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=$APP_PACKAGE
P
