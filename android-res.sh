#!/usr/bin/env bash
# Android build step for Maven (no Gradle, no Android SDK), run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin:list wrote target/aars.txt (every resolved AAR
# with its scope and its absolute path in the local repository).
#  - unpacks each AAR to target/aar/<groupId>-<artifactId>-<version>/ and puts the contents of its
#    classes.jar (+ libs/*.jar) into target/classes, or target/test-classes for test-scoped AARs;
#  - runs Debian's aapt over src/main/res + every AAR's res/ (+ assets) against the API 29
#    framework-res.apk, writing target/app.ap_ and R.java for the app package, for the extra
#    (feature-module) packages and for every AAR's own package (library code needs its R);
#  - writes Robolectric's com/android/tools/test_config.properties (binary resources mode).
# usage: android-res.sh <basedir> <target dir> <app package> [extra:packages:colon:separated]
set -euo pipefail
base=$1; target=$2; app_package=$3; extra=${4:-}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

unz() { # unz <zip> <dest dir> [entries...]
  local zip=$1 dest=$2; shift 2; mkdir -p "$dest"
  if command -v unzip >/dev/null; then unzip -qq -o "$zip" "$@" -d "$dest" 2>/dev/null || [ $? -eq 11 ]  # 11: an entry pattern matched nothing
  else (cd "$dest" && jar xf "$zip" "${@%/\*}"); fi   # JDK fallback where unzip is not installed ("res/*" -> "res")
}

res_args=(-S "$base/src/main/res")
asset_args=(); [ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
pkgs=()
rm -rf "$target/aar"
# lines: "   groupId:artifactId:aar[:classifier]:version:scope:/abs/path.aar"
while IFS=: read -r g a _ rest; do
  g=${g##* }; rest=${rest%% -- *}
  path=${rest##*:}; rest=${rest%:*}; scope=${rest##*:}; rest=${rest%:*}; v=${rest##*:}
  dir=$target/aar/$g-$a-$v
  unz "$path" "$dir" classes.jar 'libs/*' 'res/*' 'assets/*' AndroidManifest.xml
  classes_dir=$target/classes; [ "$scope" = test ] && classes_dir=$target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unz "$jar" "$classes_dir"
  done
  # Old support-library AARs (com.android.support, needed by un-jetified libraries) clash with
  # AndroidX res (same attrs, other formats): link only AndroidX's, but still generate their R.
  if [ "$g" != com.android.support ] && [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    # aapt2-only syntax in AAR values that aapt 1 rejects:
    #  <id name="x"/>                      -> <item type="id" name="x"/>
    #  <attr format="f" name="android:a"/> -> <attr name="android:a"/> (re-declaring a framework attr)
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' {} +
    #  a layout naming an id declared nowhere (aapt2 creates it): "@id/x" -> "@+id/x"
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done < <(grep -E '^ +[^ ]+:aar:' "$target/aars.txt")
[ -n "$extra" ] && pkgs+=(${extra//:/ })
extra_packages=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$app_package" | sort -u | paste -sd: -)

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"}
  -J "$target/generated-sources/r" --extra-packages "$extra_packages" -F "$target/app.ap_")
printf '%q ' "${cmd[@]}" > "$target/aapt-command.txt"
"${cmd[@]}"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=$app_package
PROPS
