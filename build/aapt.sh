#!/bin/bash
# Usage: aapt.sh <target dir>
# 1) unzips each AAR copied by maven-dependency-plugin, explodes its classes.jar (+libs/*.jar)
#    into target/classes (test-only AARs into target/test-classes);
# 2) pins every id of R$id.java (its one source) in a generated values file;
# 3) runs aapt v1 over app res + every AAR res -> R.java for app + all AAR packages, resources.ap_;
# 4) writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
T=$(cd "${1:-target}" && pwd); FW=/usr/share/android-framework-res/framework-res.apk
explode() { # $1 = dir of *.aar, $2 = classes output dir
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue; d=${f%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    # aapt v1 rejects <attr format=".." name="android:x"/> (re-declaring a framework attr) inside declare-styleable
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
explode "$T/aars" "$T/classes"
explode "$T/test-aars" "$T/test-classes"
G="$T/generated-res"; mkdir -p "$G/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  sed -nE 's/.*public static final int ([A-Za-z0-9_]+) = ([0-9]+);.*/\1 \2/p' 'src/main/java/com/zalnono/applocker/R$id.java' |
    while read -r n v; do printf '    <item type="id" name="%s"/>\n    <public type="id" name="%s" id="0x%x"/>\n' "$n" "$n" "$v"; done
  echo '</resources>'; } > "$G/values/public_ids.xml"
res=(); pkgs=(ir.elaan.elaanplus com.rd.pageindicatorview androidx.core.preferencefragment)
for d in "$T"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$G" -S stubs/res "${res[@]}" -A src/main/assets \
  -I "$FW" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zalnono.applocker
P
