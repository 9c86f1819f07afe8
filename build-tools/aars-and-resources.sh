#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (their classes into target/classes or
# target/test-classes) and compiles the app's and the AARs' resources with aapt
# into R classes (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
framework_res="$1"
t=target
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=()
packages=()
unpack() { # $1 = list file, $2 = classes dir
  [ -s "$1" ] || return 0
  local IFS=':'
  for aar in $(cat "$1"); do
    [ -n "$aar" ] || continue
    local dir="$t/aars/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        grep -rl '<id name=' "$dir/res" --include='*.xml' 2>/dev/null |
          xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
      fi
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack "$t/aar-runtime.txt" "$t/classes"
unpack "$t/aar-test.txt" "$t/test-classes"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=()
if [ ${#packages[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")"); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" "${assets[@]}" -I "$framework_res" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" "${extra[@]}"
