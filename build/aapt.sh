#!/usr/bin/env bash
# Android's build steps that Maven lacks, run by pom.xml before the compile (from the project's root):
# unpacks each AAR that Maven copied to target/aars and puts its classes.jar on the class path (target/classes; androidx.test's on the test
# class path), links src/main/res with the libraries' res/ through Debian's aapt (v1) against
# framework-res.apk, generates com.teltania.R and the libraries' R classes, and packs the resources
# for Robolectric (target/resources.ap_, named in test_config.properties).
set -euo pipefail
T=target
AARS=$T/aars
RES=$T/aar-res
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$RES" "$T/generated-sources/r"
mkdir -p "$RES" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
dirs=()
packages=()
for file in "$AARS"/*.aar; do
  name=$(basename "$file" .aar)
  aar=$AARS/$name
  rm -rf "$aar"
  unzip -qo "$file" -d "$aar"
  out=$T/classes
  [[ $name == monitor-* ]] && out=$T/test-classes
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out"
  package=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | cut -d'"' -f2)
  # cardview's R.java is the project's own (src/main/java)
  [ "$package" != androidx.cardview ] && packages+=("$package")
  # the support library's res/ repeats androidx's under the same names: its R comes from theirs
  [[ $package == android.support.* ]] && continue
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  cp -r "$aar/res" "$RES/$name"
  # what aapt1 does not take from these libraries
  find "$RES/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
  find "$RES/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  dirs+=(-S "$RES/$name")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${dirs[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.teltania
PROPS
