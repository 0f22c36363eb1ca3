#!/usr/bin/env bash
# Links the app's resources with Debian's aapt, the way the Android Gradle plugin would:
#  - unpacks each AAR (target/aars, target/test-aars) and puts its classes.jar and libs/ on the
#    class path (target/classes for the app's libraries, target/test-classes for the tests'),
#  - mends two things aapt 1 cannot read in the AARs' values (<id name=".."/>, android:lStar),
#  - links src/main/res with every AAR's res/, and the assets (with the face page's face-api
#    files from npm), into target/resources.ap_ (read by Robolectric
#    through com/android/tools/test_config.properties) and writes the R classes of the libraries.
# The app's own R.java is committed (src/main/java); the one aapt writes must match it, id by id.
# Usage: tools/android-res.sh <target dir> <framework-res.apk>
set -euo pipefail
T=$(realpath "$1")
FW=$2
ROOT=$(pwd)
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-x" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

unpack() { # $1: folder of .aar files, $2: classes folder
  for a in "$1"/*.aar; do
    local n d
    n=$(basename "$a" .aar)
    d="$T/aar-x/$n"
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d" && mkdir -p "$d"
      (cd "$d" && jar xf "$a")
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
          -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
          -e '/android:lStar/d'
      fi
      touch "$d/.done"
    fi
    if [ ! -f "$2/.aar-$n" ]; then
      [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$d/classes.jar")
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
      touch "$2/.aar-$n"
    fi
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"
rm -rf "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# resources of the app first (the first -S wins), then each library's
args=(-S "$ROOT/src/main/res")
pkgs=()
for a in "$T"/aars/*.aar; do
  d="$T/aar-x/$(basename "$a" .aar)"
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# assets: the app's own, plus the face page's library and models from the npm package
# @vladmandic/face-api (fetched once into target/npm, never committed)
FACE_API=@vladmandic/face-api@1.7.15
if [ ! -f "$T/npm/package/dist/face-api.js" ]; then
  rm -rf "$T/npm" && mkdir -p "$T/npm"
  (cd "$T/npm" && npm pack --silent "$FACE_API" >/dev/null && tar xzf ./*.tgz)
fi
rm -rf "$T/assets" && mkdir -p "$T/assets"
cp -r "$ROOT/src/main/assets/." "$T/assets/"
mkdir -p "$T/assets/face/model"
cp "$T/npm/package/dist/face-api.js" "$T/assets/face/"
for m in ssd_mobilenetv1_model face_landmark_68_model face_recognition_model; do
  cp "$T/npm/package/model/$m.bin" "$T/npm/package/model/$m-weights_manifest.json" "$T/assets/face/model/"
done
assets=(-A "$T/assets")
out="$T/aapt-r"
rm -rf "$out" && mkdir -p "$out"
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -I "$FW" \
  "${args[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$out" -F "$T/resources.ap_"

# The app's R: the committed one stands; aapt's must hold the same ids.
app="$out/id/co/bravinix/sihuda/R.java"
python3 - "$app" "$ROOT/src/main/java/id/co/bravinix/sihuda/R.java" <<'PY'
import re, sys
def ids(path, pat):
    out, cls = {}, None
    for line in open(path):
        m = re.search(r'class (\w+)', line)
        if m: cls = m.group(1)
        m = re.search(pat, line)
        if m and cls: out[(cls, m.group(1))] = int(m.group(2), 0)
    return out
made = ids(sys.argv[1], r'int (\w+)=(0x[0-9a-f]+);')
kept = ids(sys.argv[2], r'int (\w+) = (\d+);')
bad = [f"{c}.{n}: committed {v:#x}, linked {made.get((c, n), 0):#x}" for (c, n), v in kept.items() if made.get((c, n)) != v]
if bad:
    sys.exit("resource ids differ from R.java:\n  " + "\n  ".join(bad))
PY
rm "$app"
# androidx.core reads this styleable index, whose android:lStar attribute aapt 1 cannot link
core="$out/androidx/core/R.java"
if [ -f "$core" ] && ! grep -q ColorStateListItem_android_lStar "$core"; then
  sed -i 's/^\(\s*\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$core"
fi
rm -rf "$T/generated-sources/r" && cp -r "$out" "$T/generated-sources/r"
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
