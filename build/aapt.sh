#!/usr/bin/env bash
# Packs src/main/res and src/main/assets into target/resources.ap_ for Robolectric, giving every
# resource that res/ defines the id the committed R.java holds (public.xml, made here from R.java).
set -euo pipefail
cd "$(dirname "$0")/.."
R=src/main/java/com/zalmerix/sneakerbox/R.java
out=target/res
rm -rf "$out"
mkdir -p "$out"
cp -r src/main/res/. "$out"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	awk '/public static final class /{type=$5} /public static final int [A-Za-z_0-9]+ = [0-9]+;/ && type!="styleable"{gsub(";","",$7); print type, $5, $7}' "$R" |
	while read -r type name id; do
		case "$type" in
		id) echo "  <item type=\"id\" name=\"$name\"/>" ;;
		anim|drawable|layout|menu) compgen -G "$out/$type*/$name.*" >/dev/null || continue ;;
		*) grep -qs "<$type name=\"$name\"" "$out"/values*/*.xml || continue ;;
		esac
		printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$id"
	done
	echo '</resources>'
} > "$out/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$out" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
