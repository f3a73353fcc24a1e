#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/, puts
# their classes into target/classes and runs Debian's aapt over the app's and the libraries'
# resources, which gives R (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar $t/support-aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d $t/classes
  done
  # The old support libraries lend their classes only: their resources clash with AndroidX's.
  [[ $aar == $t/support-aar/* ]] && continue
  [[ -d $d/res ]] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done
# Android 10's aapt knows no -v30+ resources, no <id name=…/> and no redefined android: attrs,
# and can't resolve an @id defined later in a layout.
find $t/aar-x -type d -name '*-v3[0-9]*' -prune -exec rm -rf {} +
find $t/aar-x -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find $t/aar-x -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
