#!/bin/bash
# Android build steps that Maven has no plugin for. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin:build-classpath has listed every AAR dependency in target/aars.txt.
#  1. unzips each AAR into target/aar/NAME/ and its classes.jar (+ libs/*.jar) into
#     target/classes, where javac, kotlinc and surefire see them (Maven puts no AAR on a class path);
#  2. links src/main/res + every AAR's res with aapt v1 against API 29 framework-res.apk into
#     target/app.ap_ (with src/main/assets), and writes R.java for the app package and for every
#     library whose R.txt lists resources (its code reads its own R at run time);
#  3. builds stubs/c/*.c, if any, into target/native/lib*.so for System.loadLibrary.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# start from nothing each build, so that a changed AAR version leaves no stale classes behind
rm -rf "$T/aar" "$T/classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
libres=(); pkgs=()
IFS=: read -ra aars < "$T/aars.txt" || true   # one line, no newline; Maven's order
for i in "${!aars[@]}"; do
  a=${aars[$i]}; d=$T/aar/$i-$(basename "$a" .aar)    # index: two groups may share a name
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 knows neither aapt2's <id name=".."/> shorthand nor a format on an android: attr;
    # android:lStar (API 31, androidx.core >= 1.7) is not in API 29's framework-res.apk: an
    # app-namespace attr named android_lStar keeps the R field ColorStateListItem_android_lStar
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} +
    libres+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

args=(package -f -m --auto-add-overlay -I "$FW" -M "$B/src/main/AndroidManifest.xml"
      -J "$T/generated-sources/r" -F "$T/app.ap_")
if [ -d "$B/src/main/res" ]; then args+=(-S "$B/src/main/res"); fi   # first -S wins: app over libraries
args+=("${libres[@]}")
if [ -d "$B/src/main/assets" ]; then args+=(-A "$B/src/main/assets"); fi
if [ ${#pkgs[@]} -gt 0 ]; then args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"); fi
aapt "${args[@]}"

if compgen -G "$B/stubs/c/*.c" >/dev/null; then
  mkdir -p "$T/native"
  jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  for c in "$B"/stubs/c/*.c; do
    gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$T/native/lib$(basename "${c%.c}").so" "$c"
  done
fi
