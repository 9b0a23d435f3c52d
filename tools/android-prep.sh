#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:build-classpath has
# written the .aar files of the build, dependents first, to $T/aars.txt.
#  1. unpacks each AAR to $T/aar/NAME and its classes.jar + libs/*.jar into $T/classes;
#  2. rewrites the aapt2-only constructs of AAR res into what aapt (v1) accepts;
#  3. builds $T/framework-extra.apk: the API 30+ framework resources the AARs reference
#     (tools/framework-extra), with their real public IDs;
#  4. runs aapt over the app's res and every AAR's res: R.java for the app package and
#     for each AAR package (--extra-packages) into $T/generated-sources/r, resources to $T/resources.ap_
set -e
T=${1:-target}
sh ci/install-android-tools.sh
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=; PKGS=
for a in $(tr ':' ' ' < "$T/aars.txt"); do
  d="$T/aar/$(basename "$a" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # Values: a framework attr re-declared with a format inside a declare-styleable
    # (<attr format="float" name="android:alpha"/>); the short form <id name="x"/> (lifecycle 2.3+,
    # savedstate 1.1+); a percentage in <dimen> (material 1.11.0: <dimen name="x">30%</dimen>).
    sed -i -E -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<dimen name="([^"]*)">([-0-9.]+%p?)<\/dimen>/<item name="\1" type="dimen">\2<\/item>/g' \
      "$d"/res/values*/*.xml
    # <macro name="x">?attr/y</macro> (material 1.11.0): inline every @macro/x, drop the definitions.
    if grep -q '<macro ' "$d"/res/values*/*.xml; then
      sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s#@macro/\1"#\2"#g\ns#@macro/\1<#\2<#g|p' \
        "$d"/res/values*/*.xml > "$d/macros.sed"
      sed -i '/<macro /d' "$d"/res/values*/*.xml
      grep -rl '@macro/' "$d/res" | xargs -r sed -i -f "$d/macros.sed"
    fi
    # Layout/xml files: aapt (v1) resolves @id/x only if x is already defined, so a forward
    # reference (app:checkedButton="@id/later_button") fails; @+id/x defines it if needed.
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/="@id\//="@+id\//g' {} +
    RES="$RES -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done
# android:lStar and the system_* colours (API 31+) are missing from the API 29 framework-res.apk.
# A second framework package holds them under their real IDs. It must come FIRST in the -I list:
# aapt sizes the merged attr table from the first package seen, and lStar's index is beyond API 29's.
aapt package -f -x -M tools/framework-extra/AndroidManifest.xml -S tools/framework-extra/res \
  -F "$T/framework-extra.apk"
# The app's own code also reads its resources through com.renrelin.frame.R and com.luck.picture.lib.R.
PKGS="$PKGS:com.renrelin.frame:com.luck.picture.lib"
ASSETS=; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
# aapt warns once per lookup that reaches past the API 29 tables ("entry index(1607) is beyond
# type entryCount(1543)", "entry count inconsistent"); those lines are dropped, everything else is shown.
if aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$T/framework-extra.apk" -I "$FW" --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1; then
  grep -v -e 'is beyond type entryCount' -e 'entry count inconsistent' "$T/aapt.log" >&2 || true
else
  cat "$T/aapt.log" >&2; exit 1
fi
