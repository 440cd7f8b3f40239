#!/usr/bin/env bash
# Copies the sources that build/left-out.txt does not name into target/src-in (the one place that
# reads that list), then makes R, the resource APK and Robolectric's test_config.properties with
# Debian's aapt. Called by the pom (generate-sources) with the project folder as $1.
set -euo pipefail
cd "$1"
T=target
rm -rf "$T/src-in" && mkdir -p "$T/src-in"
(cd src/main/java && find . -type f -printf '%P\n' | grep -vxFf ../../../build/left-out.txt | tar -cf - -T -) \
  | tar -xf - -C "$T/src-in"
FW=/usr/share/android-framework-res/framework-res.apk
R_OUT=$T/generated-sources/r
rm -rf "$R_OUT" && mkdir -p "$R_OUT" "$T/classes/com/android/tools" "$T/empty-assets"

# Unpack each AAR once: its classes join target/classes, its res/ and R.txt stay in its folder.
for a in "$T"/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$a" -d "$d" 'classes.jar' 'res/*' AndroidManifest.xml R.txt 2>/dev/null || true
    # Android 10's aapt knows <item type="id"> but not the newer <id> tag.
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  # Kotlin finds an AAR's top-level functions (lifecycleScope, viewModelScope) through its module file.
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true
done

res=(-S src/main/res)
pkgs=()
for d in "$T"/aar/*/; do d=${d%/}
  # The support library's res/ repeats AndroidX's under older formats: its R comes from AndroidX's.
  case "$d" in */com.android.support.*|*/android.arch.*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Every R package the built code names: imported, fully qualified, or its own package's R.
src=("$T/src-in" stubs)
own=$(cd "$T/src-in" && find . -name R.java -printf '%h\n' | sed 's|^\./||; s|/|.|g')
code_pkgs=$( { grep -rhoE '^import [a-zA-Z0-9_.]+\.R(;|[[:space:]]*$)' "${src[@]}" | sed 's/^import //; s/\.R;\?[[:space:]]*$//'
  grep -rhoE '\b([a-z][a-zA-Z0-9_]*\.)+R\.[a-z]+\.[A-Za-z0-9_]+' "${src[@]}" | sed -E 's/\.R\.[a-z]+\.[A-Za-z0-9_]+$//'
  grep -rlE '(^|[^.A-Za-z0-9_])R\.(id|layout|string|color|drawable|mipmap|dimen|style|styleable|attr|anim|array|raw|xml|bool|integer|font|menu|animator|plurals|interpolator|transition)\.' "${src[@]}" --include=*.java --include=*.kt \
    | xargs -r grep -LE '^import [a-zA-Z0-9_.]+\.R(;|[[:space:]]*$)' \
    | xargs -r grep -hoE '^package [a-zA-Z0-9_.]+' | sed 's/^package //'
} | grep -vx android | sort -u) || true
pkgs+=($code_pkgs)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | grep -vxF com.alibaba.aliyun | grep -vxF -e "$own" -e '' | sort -u | paste -sd: -)

# Assets as Android merges them: the AARs' (the date picker's font), then the app's own over them.
assets=$PWD/$T/merged-assets
rm -rf "$assets" && mkdir -p "$assets"
for a in "$T"/aar/*.aar; do unzip -q -o "$a" 'assets/*' -d "$T/aar-assets" 2>/dev/null || true; done
[ -d "$T/aar-assets/assets" ] && cp -r "$T/aar-assets/assets/." "$assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FW" \
  -J "$R_OUT" ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_" -A "$assets"

cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.alibaba.aliyun
PROPS
