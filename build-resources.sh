#!/usr/bin/env bash
# Build step (run by Maven in generate-sources, from the project's root): unpacks each AAR that Maven copied to
# target/aar, puts its classes on the class path (target/classes) and links src/main/res with the AARs' res through
# Debian's aapt2, which writes R for the app and every library package and the resource package that Robolectric
# loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
packages=()
linked=()
mkdir -p target/aapt2
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d target/classes; done
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
  [ -d "$dir/res" ] || continue
  case "$dir" in
    # The old support libraries (floatingsearchview's) define the same attributes as AndroidX: their R comes from
    # the AndroidX resources of the same names.
    target/aar/com.android.support.*) continue ;;
  esac
  flat="target/aapt2/$(basename "$dir").zip"
  [ -f "$flat" ] || aapt2 compile --dir "$dir/res" -o "$flat"
  linked+=(-R "$flat")
done
rm -f target/aapt2/app.zip
aapt2 compile --dir src/main/res -o target/aapt2/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${linked[@]}" -R target/aapt2/app.zip --java target/generated-sources/r -o target/resources.ap_ --extra-packages "$extra"

# The key store of the sign-in stand-in (TLS on localhost) and the trust store that the test and start JVMs use.
if [ ! -f target/standin/truststore.p12 ]; then
  mkdir -p target/standin
  keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext SAN=dns:localhost \
    -keystore target/standin/keystore.p12 -storetype PKCS12 -storepass standin -keypass standin
  keytool -exportcert -alias localhost -keystore target/standin/keystore.p12 -storepass standin -file target/standin/localhost.cer
  keytool -importcert -noprompt -alias localhost -file target/standin/localhost.cer -keystore target/standin/truststore.p12 \
    -storetype PKCS12 -storepass standin
fi
