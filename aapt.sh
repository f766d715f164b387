#!/usr/bin/env bash
# Run by Maven after it has copied the AARs into target/aar: unpacks each, puts its classes into
# target/classes, links the app's resources with theirs into target/res.apk (read by Robolectric
# through test_config.properties) and writes the libraries' R classes into target/r. The app's
# own R is the committed R.java, whose ids res/values/public.xml keeps.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/r
res=() packages=
for file in target/aar/*.aar; do
  aar=${file%.aar}
  mkdir -p "$aar" && (cd "$aar" && jar xf "../${file##*/}")
  (cd target/classes && jar xf "../../$aar/classes.jar")
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")
done
# This aapt reads an id declared as <item type="id">, not as <id>, takes no format on an attr of
# android's, and finds an @id only once a values file declares it.
sed -i -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  target/aar/*/res/values/values.xml
mkdir -p target/ids/values
grep -rhoE '@\+id/\w+' target/aar/*/res | sort -u | sed 's#@+id/\(.*\)#<item type="id" name="\1"/>#' |
  sed '1i<resources>' | sed '$a</resources>' > target/ids/values/ids.xml
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "${packages#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -S target/ids -F target/res.apk -J target/r
rm target/r/com/talririx/app/R.java
