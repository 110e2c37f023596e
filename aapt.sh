#!/usr/bin/env bash
# Run by the pom at generate-sources: unpacks the AARs that Maven copied to target/aars, puts their classes
# on the class path, mends the library XML that aapt 10 can't read, and has Debian's aapt make R and the
# resource package (target/resources.ap_) that Robolectric loads.
set -e
T=target; A=$T/aars
mkdir -p $T/classes $T/test-classes $T/tmp $T/generated-sources/r
res=(); pkgs=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for d in $A/$kind/*/; do
    aar=$(ls "$d"*.aar 2>/dev/null | head -1); [ -n "$aar" ] || continue
    x="$d"x
    if [ ! -d "$x" ]; then
      mkdir -p "$x" && unzip -qo "$aar" -d "$x"
      for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
      if [ -d "$x/res" ]; then
        find "$x/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' {} +
        find "$x/res" -name '*.xml' -path '*values*' -exec perl -0pi -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*" (name="android:)#<attr $1#g' {} +
        find "$x/res" -name '*.xml' -path '*layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      fi
    fi
    if [ $kind = main ] && [ -d "$x/res" ] && [ -n "$(ls "$x/res")" ]; then
      res+=(-S "$x/res")
      pkgs+=($(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1))
    fi
  done
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$extra" -S src/main/res "${res[@]}" "${assets[@]}"
