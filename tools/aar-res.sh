#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources). Needs: unzip, aapt (Debian v1).
#   aar-res.sh <build-dir> <manifest> <res-dir> [<assets-dir>]
# 1. unpacks <build-dir>/aar-files/{main,test}/*.aar into <build-dir>/aar/<name>/
# 2. extracts every AAR's classes.jar + libs/*.jar into <build-dir>/classes (test AARs: test-classes)
# 3. aapt: app res + all main AAR res -> <build-dir>/resources.ap_ and R.java for the app and
#    every AAR package -> <build-dir>/generated-sources/r
set -euo pipefail
build=$1 manifest=$2 res=$3 assets=${4:-}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
res_args=() pkgs=() asset_args=()
[ -n "$assets" ] && [ -d "$assets" ] && asset_args=(-A "$assets")

unpack() { # <dir with *.aar> <classes dir> <collect res?>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$build/aar/$(basename "$aar" .aar)"
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    # AAPT2-only syntax that aapt v1 rejects: <id name=..>, format on android: attrs, forward @id refs
    if [ "${AAR_SANITIZE:-1}" = 1 ]; then
      find "$d" -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d" -path '*/res/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    [ "$3" = yes ] || continue
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  done
}
mkdir -p "$build/classes" "$build/test-classes"
unpack "$build/aar-files/main" "$build/classes" yes
unpack "$build/aar-files/test" "$build/test-classes" no

gen="$build/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fw" -S "$res" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$gen" -F "$build/resources.ap_"
