#!/usr/bin/env bash
# Called by pom.xml: unpacks the AARs' classes into target/classes and links the app's and the
# AARs' resources with Debian's aapt into R and target/resources.ap_, which Robolectric reads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x generated/r && mkdir -p aar-x generated/r classes
res=() pkgs=()
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d classes
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  -J generated/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
