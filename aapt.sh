#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the androidx AARs that target/aar holds, puts
# their classes into target/classes, and runs Debian's aapt once over the app's and the AARs' resources.
# It writes R.java for every package into target/generated-sources/r and the resource package
# target/brilezo.ap_ that Robolectric loads.
set -euo pipefail
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
  if [ "$(id -u)" != 0 ]; then echo "aapt.sh: install aapt, android-framework-res and unzip first" >&2; exit 1; fi
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

gen=target/generated-sources/r
unpacked=target/aar-unpacked
rm -rf "$gen" "$unpacked"
mkdir -p "$gen" "$unpacked" target/classes

resources=(-S src/main/res)
packages=()
for aar in target/aar/*.aar; do
  dir="$unpacked/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
  if [ -d "$dir/res" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    resources+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/brilezo.ap_
