#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path
# (main AARs -> target/classes, test-only AARs -> target/test-classes) and runs Debian's aapt v1
# on the app's and the AARs' res/: R.java for the app and every library package, and the
# resources apk that Robolectric loads (binary resources mode).
# Env: BASE (project dir), OUT (target dir), AAPT, FRAMEWORK_RES, EXTRA_R_PACKAGES (a:b:c)
set -euo pipefail
: "${BASE:?}" "${OUT:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAIN=$BASE/src/main
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes"

# the app's res/ is processed from a copy, with the same fixes as the AARs' (first = wins overlays)
rm -rf "$OUT/app-res"; cp -r "$MAIN/res" "$OUT/app-res"
res_dirs=("$OUT/app-res"); asset_dirs=(); pkgs=()
rm -f "$OUT"/aar/rtxt.*
unpack() { # $1: folder of .aar files, $2: classes dir
  local f d j pkg
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$OUT/aar/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
    rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2/META-INF/MANIFEST.MF"
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_dirs+=("$d/res")
    [ -d "$d/assets" ] && asset_dirs+=("$d/assets")
    # a library's code reads its own R class (AARs ship none): generate one for every AAR
    # whose R.txt lists symbols (later cut down to them), or that has res/ but no R.txt
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && { [ -s "$d/R.txt" ] || { [ -d "$d/res" ] && [ ! -e "$d/R.txt" ]; }; }; then
      pkgs+=("$pkg")
      if [ -s "$d/R.txt" ]; then cat "$d/R.txt" >> "$OUT/aar/rtxt.$pkg"; else echo ALL >> "$OUT/aar/rtxt.$pkg"; fi
    fi
  done
}
unpack "$OUT/aar-files/main" "$OUT/classes"
unpack "$OUT/aar-files/test" "$OUT/test-classes"

# res/ written for aapt2 and a newer SDK; make it readable by aapt v1 + API 29 framework:
#  <id name="x"/>                 -> <item type="id" name="x"/>
#  <attr name="android:x" format="..."/> in a declare-styleable -> format dropped
#  <attr name="android:newAttr"/> -> <attr name="android_newAttr"/> (keeps R.styleable.X_android_newAttr)
#  <item name="android:newAttr">  -> dropped;  android:newAttr="..." in XML files -> dropped
#  <macro> (aapt2 only)           -> inlined;  <dimen>30%</dimen> -> <item type="dimen" format="fraction">
#  res/*-v30 and newer folders    -> dropped;  forward "@id/x" outside values -> "@+id/x"
if [ ${#res_dirs[@]} -gt 0 ]; then
  # folders for API 30+ (values-v31, color-v31, ...) target a newer framework than aapt links against
  find "${res_dirs[@]}" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
    -regex '.*-v([3-9][0-9]|[1-9][0-9]{2,})(-.*)?' -exec rm -rf {} +
  "$AAPT" dump resources "$FRAMEWORK_RES" \
    | sed -n -E 's#.*spec resource 0x[0-9a-f]+ android:([a-z]+/[^:]+):.*#\1#p' | sort -u > "$OUT/framework-res.txt"
  sed -n 's#^attr/##p' "$OUT/framework-res.txt" > "$OUT/framework-attrs.txt"
  missing=$(grep -rhoE '(<(attr|item) name="android:[A-Za-z0-9_]+"|[[:space:]]android:[A-Za-z0-9_]+=)' "${res_dirs[@]}" \
    | sed -E 's/.*android:([A-Za-z0-9_]+).*/\1/' | sort -u | comm -23 - "$OUT/framework-attrs.txt" || true)
  anyfmt='reference|string|integer|boolean|color|float|dimension|fraction'
  sed_args=(-e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
            -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
            -e 's#<attr name="(android:[A-Za-z0-9_]+)" format="[^"]*"#<attr name="\1"#g')
  for a in $missing; do
    sed_args+=(-e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\" format=\"$anyfmt\"/>#g"
               -e "/<item name=\"android:$a\">.*<\/item>/d"
               -e "s#[[:space:]]android:$a=\"[^\"]*\"##g")
  done
  [ -n "$missing" ] && echo "android-prep: framework attrs missing in API 29, rewritten: $(echo $missing)"
  find "${res_dirs[@]}" -name '*.xml' -exec sed -i -E "${sed_args[@]}" {} +
  # references to framework resources newer than API 29 (@android:color/system_neutral1_600,
  # ?android:attr/x): drop the value lines that hold them
  grep -rhoE '(@android:[a-z]+/[A-Za-z0-9_.]+|\?android:attr/[A-Za-z0-9_.]+)' "${res_dirs[@]}" \
    | sed -E 's#^[@?]android:##' | sort -u | comm -23 - "$OUT/framework-res.txt" > "$OUT/missing-refs.txt" || true
  if [ -s "$OUT/missing-refs.txt" ]; then
    echo "android-prep: framework resources missing in API 29, dropped: $(tr '\n' ' ' < "$OUT/missing-refs.txt")"
    pat=$(sed -E 's#^(.*)$#[@?]android:\1"#' "$OUT/missing-refs.txt" | paste -sd'|')
    pat2=$(sed -E 's#^(.*)$#[@?]android:\1<#' "$OUT/missing-refs.txt" | paste -sd'|')
    grep -rlE "$pat|$pat2" "${res_dirs[@]}" | while read -r f; do
      case "$f" in
        */values*/*) sed -i -E "\\#$pat|$pat2#d" "$f" ;;
        */*-v[3-9][0-9]/*|*/*-v[3-9][0-9]-*/*) rm -f "$f" ;;
        *) echo "android-prep: warning: $f uses a framework resource newer than API 29" ;;
      esac
    done
  fi
  # aapt v1 rejects a forward @id/x; @+id/x declares it (layouts, menus, colors..., not values)
  find "${res_dirs[@]}" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  # <macro name="m">value</macro> (aapt2 only, e.g. Material 1.6+): inline every @macro/m, drop the macros
  for r in "${res_dirs[@]}"; do
    grep -rqs '<macro ' "$r/values" || continue
    grep -rh '<macro name=' "$r"/values* \
      | sed -E 's#.*<macro name="([^"]+)">(.*)</macro>.*#\1\x01\2#' \
      | awk -F'\001' '{ v=$2; gsub(/[\\&]/, "\\\\&", v);
          printf "s\001@macro/%s([^A-Za-z0-9_]|$)\001%s\\1\001g\n", $1, v }' > "$r/../macros.sed"
    find "$r" -name '*.xml' -exec sed -i -E -f "$r/../macros.sed" -e '/<macro name=/d' {} +
  done
fi

extra=$( { tr ':' '\n' <<<"${EXTRA_R_PACKAGES:-}"; printf '%s\n' "${pkgs[@]}"; } | sed '/^$/d' | sort -u | paste -sd:)
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
args=(-M "$MAIN/AndroidManifest.xml" -I "$FRAMEWORK_RES")
for r in "${res_dirs[@]}"; do args+=(-S "$r"); done
[ -d "$MAIN/assets" ] && args+=(-A "$MAIN/assets")
for a in "${asset_dirs[@]}"; do args+=(-A "$a"); done
[ -n "$extra" ] && args+=(--extra-packages "$extra")
"$AAPT" package -f -m --auto-add-overlay --no-crunch "${args[@]}" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
# Drop the javadoc aapt writes into R.java; cut each library's R down to the symbols of its R.txt
# (a full copy per library costs javac ~1.5 MB of source each)
strip_r() { # $1: R.java, $2: R.txt or empty
  awk -v rtxt="$2" '
    BEGIN { filter = (rtxt != ""); if (filter) while ((getline l < rtxt) > 0) { split(l, f, " "); keep[f[2] " " f[3]] = 1 } }
    incomment { if ($0 ~ /\*\//) incomment = 0; next }
    /^[ \t]*\/\*\*/ { if ($0 !~ /\*\//) incomment = 1; next }
    /public static final class [A-Za-z_]+/ { cls = $0; sub(/.*class /, "", cls); sub(/[^A-Za-z_].*/, "", cls); print; next }
    /public static final int(\[\])? [A-Za-z0-9_]+ *=/ {
      name = $0; sub(/.*public static final int(\[\])? /, "", name); sub(/ *=.*/, "", name)
      skip = filter && !((cls " " name) in keep); inarr = ($0 !~ /;[ \t]*$/)
      if (!skip) print; next }
    inarr { if (!skip) print; if ($0 ~ /;[ \t]*$/) inarr = 0; next }
    { print }' "$1" > "$1.tmp" && mv "$1.tmp" "$1"
}
while IFS= read -r -d '' r; do
  pkg=$(sed -n 's/^package \(.*\);/\1/p' "$r")
  rt=""; [ -f "$OUT/aar/rtxt.$pkg" ] && ! grep -qx ALL "$OUT/aar/rtxt.$pkg" && rt="$OUT/aar/rtxt.$pkg"
  strip_r "$r" "$rt"
done < <(find "$OUT/generated-sources/r" -name R.java -print0)
echo "android-prep: $((${#res_dirs[@]} - 1)) AARs with res/, ${#pkgs[@]} library R packages"
