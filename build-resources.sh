#!/bin/bash
# Packages the app's resources with Debian's aapt into the resource package that Robolectric
# loads. R.java is the only R: public.xml pins each defined resource to its R.java id, and ids.xml
# declares every R.id entry, both derived here from R.java.
set -e
out=$1 framework=$2 res=src/main/res gen=$1/res-gen/values
mkdir -p "$gen"
{ find $res -type f ! -path '*/values*' | sed -E 's#.*/([a-z]+)(-[^/]*)?/([^/.]+)\.[^/]*$#\1/\3#'
  cat $res/values*/*.xml | grep -o '<[a-z-]* name="[^"]*"' | sed -E 's#<(string-)?([a-z]+) name="(.*)"#\2/\3#'
} > "$out/defined.txt"
awk -v gen="$gen" '
  FNR == NR { defined[$0] = 1; next }
  /static final class/ { type = $5 }
  /static final int/ {
    split($5, kv, /[=;]/)
    if (type == "id") ids = ids "  <item type=\"id\" name=\"" kv[1] "\"/>\n"
    if (type == "id" || (type "/" kv[1]) in defined)
      pub = pub "  <public type=\"" type "\" name=\"" kv[1] "\" id=\"" kv[2] "\"/>\n"
  }
  END {
    printf "<resources>\n%s</resources>\n", ids > gen "/ids.xml"
    printf "<resources>\n%s</resources>\n", pub > gen "/public.xml"
  }' "$out/defined.txt" src/main/java/com/telrelor/popwordz/R.java
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S $res -S "$out/res-gen" \
  -A src/main/assets -I "$framework" -F "$out/resources.ap_"
