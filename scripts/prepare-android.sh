#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path, so each AAR's classes.jar and
# libs/*.jar are unpacked into target/classes (test-scope AARs into target/test-classes); then aapt2
# compiles every library's res and src/main/res and links them into target/resources.apk, which
# Robolectric loads, writing the libraries' R classes. The app's own R.java keeps its ids through
# --stable-ids.
set -euo pipefail
T=target
W=$T/android-work
rm -rf "$W" "$T/generated-sources/r" "$T/resources.apk"
mkdir -p "$W/flat" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # aar, destination
  local d="$W/aar/$(basename "$1" .aar)"
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  true
}
for scope in compile runtime provided system; do
  for aar in "$T"/aars/$scope/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/classes"; done
done
for aar in "$T"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done

links=() packages=()
for d in "$W"/aar/*/; do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$W/flat/$name.zip"
    links+=(-R "$W/flat/$name.zip")
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o "$W/flat/app.zip"

# Stable ids from the app's R.java: "com.melviria.attendance:type/name = 0x7f......".
awk '/static final class [a-z]+ /{type=$5}
     /public static int [A-Za-z0-9_]+ = [0-9]+;/{name=$4; v=$6; sub(/;/,"",v);
       if (type=="styleable") next; if (type=="style") gsub(/_/,".",name);
       printf "com.melviria.attendance:%s/%s = 0x%08x\n", type, name, v}' \
  src/main/java/com/melviria/attendance/R.java > "$W/ids.txt"

custom=${packages[0]}
extra=$(IFS=:; echo "${packages[*]:1}")
aapt2 link -o "$T/resources.apk" -I "$T/framework/framework.jar" \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay "${links[@]}" -R "$W/flat/app.zip" \
  --stable-ids "$W/ids.txt" --java "$T/generated-sources/r" \
  --custom-package "$custom" --extra-packages "$extra" 2>&1 | grep -v "Unknown chunk type '200'" || true
test -f "$T/resources.apk"

# The Bluetooth SDK's native library stand-in, found through -Djava.library.path (surefire argLine).
mkdir -p "$T/native" && gcc -shared -fPIC -o "$T/native/libutil.so" stubs/native/util.c
