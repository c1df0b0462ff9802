#!/usr/bin/env bash
# Run by the pom after compile. For each app under src/main/apps it pins every resource that both
# the app's compiled R and the res folders hold to R's number (a public.xml made with
# javap -constants, whatever form R's source used), then packages the app's res and the shared
# res with aapt into target/apps/<App>/resources.ap_. Also takes androidx.test:monitor's classes
# out of its .aar for the tests' class path.
set -eu
cd "$(dirname "$0")/.."
(cd target/monitor && jar xf monitor.aar classes.jar)
framework=/usr/share/android-framework-res/framework-res.apk

# "type name" of each resource that the given res folders hold
res_names() {
  for res in "$@"; do
    for f in "$res"/drawable*/* "$res"/layout*/* "$res"/raw*/*; do
      [ -f "$f" ] || continue
      type=$(basename "$(dirname "$f")"); name=$(basename "$f")
      echo "${type%%-*} ${name%%.*}"
    done
    cat "$res"/values*/*.xml | grep -oE '<(string|string-array|color) name="[^"]+"' |
      sed -E 's/<string-array/<array/; s/<([a-z]+) name="([^"]+)"/\1 \2/'
    cat "$res"/layout*/*.xml 2>/dev/null | grep -oE '@\+id/[A-Za-z0-9_]+' | sed 's|@+id/|id |'
  done | sort -u
}

for dir in src/main/apps/*/; do
  app=$(basename "$dir"); out=target/apps/$app
  rm -rf "$out"; mkdir -p "$out/res/values"
  res_names "$dir/res" src/main/res > "$out/names.txt"
  for cls in target/classes/com/$app/R\$*.class; do
    type=${cls##*\$}; type=${type%.class}
    javap -constants -cp target/classes "com.$app.R\$$type" |
      sed -nE "s/.* int ([A-Za-z0-9_]+) = (-?[0-9]+);/$type \1 \2/p"
  done | awk -v out="$out/res/values" '
    NR == FNR { held[$1 " " $2] = 1; next }
    ($1 " " $2) in held {
      pub = pub sprintf("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", $1, $2, $3)
      if ($1 == "id") ids = ids sprintf("  <item type=\"id\" name=\"%s\" />\n", $2)
    }
    END {
      printf "<resources>\n%s</resources>\n", pub > (out "/public.xml")
      printf "<resources>\n%s</resources>\n", ids > (out "/ids.xml")
    }' "$out/names.txt" -
  aapt package -f -M "$dir/AndroidManifest.xml" -S "$out/res" -S "$dir/res" -S src/main/res \
    --auto-add-overlay -I "$framework" -F "$out/resources.ap_"
done
