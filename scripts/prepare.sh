#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class path, makes R and the
# resource apk with Debian's aapt, tells Robolectric where they are, and makes the backend
# stand-in's certificate with the host names that point at this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/tls"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aar/*/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=net.gs.app.svsguardian
PROPS

tls="$target/tls"
echo "127.0.0.1 localhost mobileapps.example mobile.app-host.example" > "$tls/hosts"
if [ ! -f "$tls/truststore.p12" ]; then
    keytool=keytool
    [ -n "${JAVA_HOME:-}" ] && keytool="$JAVA_HOME/bin/keytool"
    "$keytool" -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=mobileapps.example -ext SAN=dns:mobileapps.example,dns:mobile.app-host.example \
        -keystore "$tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    "$keytool" -exportcert -alias backend -keystore "$tls/server.p12" -storepass changeit -file "$tls/server.cer"
    "$keytool" -importcert -noprompt -alias backend -file "$tls/server.cer" \
        -keystore "$tls/truststore.p12" -storetype PKCS12 -storepass changeit
fi
