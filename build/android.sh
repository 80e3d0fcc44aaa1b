#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars (and target/test-aars), puts their classes on
# the class path, and runs aapt over the app's resources and theirs: R classes go to
# target/generated-sources/r, the resource table to target/resources.ap_ (read by Robolectric).
set -e
target=$1
framework=$2
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # $1: folder of AARs, $2: where their classes go
    [ -d "$1" ] || return 0
    for aar in $(find "$1" -name '*.aar' | sort); do
        dir="$target/aar/$(echo "${aar#$1/}" | tr / _)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
        echo "$dir" >> "$target/aar.list.tmp"
    done
}
rm -f "$target/aar.list.tmp"
unpack "$target/aars" "$target/classes"
mv "$target/aar.list.tmp" "$target/aar.list"
unpack "$target/test-aars" "$target/test-classes"
rm -f "$target/aar.list.tmp"

res=""
packages="com.shuzi.naozhong:com.cysano.common"
for dir in $(cat "$target/aar.list"); do
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res $res $assets \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
