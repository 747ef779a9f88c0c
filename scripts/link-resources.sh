#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar and target/aar-test (classes into the class
# output, res/ kept), then links the app's and the AARs' resources with aapt into
# target/resources.ap_ and writes R for every package into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/unpacked $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
  name=$(basename "$aar" .aar); dest=$T/classes
  [[ $aar == $T/aar-test/* ]] && { [ -f "$T/aar/$name.aar" ] && continue; dest=$T/test-classes; }
  u=$T/unpacked/$name
  if [ ! -d "$u" ]; then
    mkdir -p "$u" && unzip -qo "$aar" -d "$u"
    # material-tap-target-prompt declares iconTint/iconTintMode in a format that clashes with appcompat's
    [ "$name" = material-tap-target-prompt ] &&
      perl -0pi -e 's{<attr format="reference" name="iconTint"/>}{}; s{<attr format="enum" name="iconTintMode">.*?</attr>}{}s' "$u"/res/values/values.xml
  fi
  [ -f "$u/classes.jar" ] && unzip -qo "$u/classes.jar" -d "$dest" 
  if [ "$dest" = $T/classes ] && [ -d "$u/res" ]; then
    res+=(-S "$u/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$u/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
