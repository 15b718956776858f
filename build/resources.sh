#!/usr/bin/env bash
# Build step (generate-sources): puts the support library's AAR classes on the class path and makes
# R from src/main/res with aapt2, keeping the ids that R.java and AppResources give (stable ids).
set -euo pipefail
T=target
mkdir -p $T/classes $T/aar-jars $T/generated-sources/r $T/ids
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$T/aar-jars/$name.jar" ] && continue
  (cd $T/aar-jars && jar xf "../aars/$name.aar" classes.jar && mv classes.jar "$name.jar")
  (cd $T/classes && jar xf "../aar-jars/$name.jar")
done
java build/StableIds.java $T/ids $T/stable-ids.txt
rm -f $T/res-flat.zip
aapt2 compile --dir src/main/res -o $T/res-flat.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --stable-ids $T/stable-ids.txt \
  --java $T/generated-sources/r --extra-packages com.solrinia.core \
  -o $T/resources.ap_ $T/res-flat.zip
# R is compiled here: the compiler's exclude of the R.java ledger would also drop the generated R
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
