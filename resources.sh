#!/bin/bash
# Build step run by Maven (generate-sources): unpacks each library .aar that Maven copied to <build dir>/aar,
# puts its classes into <build dir>/classes, compiles src/main/res with the libraries' resources into
# <build dir>/resources.ap_ with Debian's aapt and writes R.java for the app and for every library package.
set -e
cd "$(dirname "$0")"
build=${1:-target}
out=$build/generated-sources/r; mkdir -p "$out" "$build/classes"
S=(); P=()
for f in "$build"/aar/*.aar; do
  d=$build/aar/$(basename "$f" .aar)
  if [ ! -f "$d/.unpacked" ] || [ ! -d "$build/classes/androidx" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$build/classes" -x 'META-INF/*'
    [ -d "$d/res" ] && { sed -i -E "s#<id name=\"([^\"]*)\" */>#<item type=\"id\" name=\"\1\"/>#g" "$d"/res/values*/*.xml 2>/dev/null || true; }
    touch "$d/.unpacked"
  fi
  [ -d "$d/res" ] && S+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && P+=("$pkg")
done
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -J "$out" -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I "$(dpkg -L android-framework-res | grep framework-res.apk)" --extra-packages "$extra" -F "$build/resources.ap_"
