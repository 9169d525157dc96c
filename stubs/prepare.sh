#!/bin/bash
# Build step (run by Maven in process-resources): puts the AARs' classes on the class path,
# builds the engine stand-in libraries for this machine, and packages the Android resources.
# Arguments: target folder, java.home, framework-res.apk.
set -euo pipefail
target=$1; jhome=$2; framework=$3
root=$(cd "$(dirname "$0")/.." && pwd)

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/native"
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dest="$target/classes"
    case "$(basename "$aar")" in androidx.test*) dest="$target/test-classes";; esac
    tmp=$(mktemp -d)
    if unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null; then
        unzip -q -o "$tmp/classes.jar" -d "$dest"
    fi
    rm -rf "$tmp"
done

inc="-I$jhome/include -I$jhome/include/linux"
gcc -shared -fPIC $inc -o "$target/native/libzdgame.so" "$root/stubs/native/zdgame.c"
gcc -shared -fPIC -o "$target/native/libPlayfab.so" "$root/stubs/native/empty.c"
gcc -shared -fPIC -o "$target/native/libopenal.so" "$root/stubs/native/empty.c"
gcc -shared -fPIC -o "$target/native/lib4399Single.so" "$root/stubs/native/empty.c"

main="$root/src/main"
aapt package -f -M "$main/AndroidManifest.xml" -S "$main/res" -A "$main/assets" \
    -I "$framework" -F "$target/resources.ap_"
# the game's releases that the stand-in server offers as updates (standin.server.Upgrades):
# this build's package and the same package as version 1.0.1 (101)
mkdir -p "$target/releases"
cp "$target/resources.ap_" "$target/releases/karting-1.0.0-100.apk"
aapt package -f -M "$main/AndroidManifest.xml" -S "$main/res" -A "$main/assets" -I "$framework" \
    --version-code 101 --version-name 1.0.1 --replace-version -F "$target/releases/karting-1.0.1-101.apk"
# the app that the stand-in in-house ad server's download campaign advertises (standin.server.InHouseAdEndpoints)
mkdir -p "$target/apps"
cat > "$target/apps/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.example.racer"
    android:versionCode="1" android:versionName="1.0"><application android:label="racer"/></manifest>
XML
aapt package -f -M "$target/apps/AndroidManifest.xml" -I "$framework" -F "$target/apps/com.example.racer.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.welsatec.karting
PROPS
