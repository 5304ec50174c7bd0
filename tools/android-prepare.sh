#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aar-main and target/aar-test
#  2. puts their classes.jar (and libs/*.jar) contents into target/classes (main) or target/test-classes (test-only)
#  3. runs Debian's aapt over src/main/res + the AARs' res/ -> R.java files and target/resources.ap_
set -euo pipefail
BASE=$(cd "${1:?basedir}" && pwd)
OUT=$BASE/target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: run .ci/run (it installs aapt and android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: run .ci/run (it installs aapt and android-framework-res)" >&2; exit 1; }

rm -rf "$OUT/aar" "$OUT/generated-sources/r"
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"

res_args=()
pkgs=()
unpack() { # $1 = aar file, $2 = classes destination
  local aar=$1 dest=$2 name dir pkg
  name=$(basename "$aar" .aar)
  dir=$OUT/aar/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    if unzip -Z1 "$jar" | grep -c '^META-INF/' >/dev/null; then
      unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
    else
      unzip -q -o "$jar" -d "$dest"
    fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  # An AAR's classes.jar lacks its own R class: generate one (via --extra-packages)
  # for every library whose code refers to <its package>/R$...
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] \
     && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$" || true)" != 0 ]; then
    pkgs+=("$pkg")
  fi
}

main_aars=()
for aar in "$OUT"/aar-main/*.aar; do
  [ -f "$aar" ] || continue
  main_aars+=("$(basename "$aar")")
  unpack "$aar" "$OUT/classes"
done
for aar in "$OUT"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  case " ${main_aars[*]} " in *" $(basename "$aar") "*) continue ;; esac
  unpack "$aar" "$OUT/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
cmd=(aapt package -f -m --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml"
  -S "$BASE/src/main/res" "${res_args[@]}"
  -I "$FRAMEWORK_RES"
  -J "$OUT/generated-sources/r"
  -F "$OUT/resources.ap_")
# Robolectric 4.18.1 reads assets only from inside the resource apk, so they must go in with -A
if [ -d "$BASE/src/main/assets" ]; then cmd+=(-A "$BASE/src/main/assets"); fi
if [ -n "$extra" ]; then cmd+=(--extra-packages "$extra"); fi
echo "[android-prepare] ${cmd[*]}"
"${cmd[@]}"
