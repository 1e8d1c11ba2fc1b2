#!/bin/sh
# Writes src/main/assets/database/milhao.db from tools/questions.tsv (needs javac, java, sqlite3 and
# Robolectric's android-all jar, which Maven has already fetched, for CryptoEngine's android.util.Log).
set -e
cd "$(dirname "$0")/.."
ANDROID_ALL=$(find ~/.m2/repository/org/robolectric/android-all -name 'android-all-*.jar' | head -n 1)
OUT=$(mktemp -d)
javac -nowarn -d "$OUT" -cp "$ANDROID_ALL" src/main/java/br/com/privivia/sdm/provider/crypto/CryptoEngine.java tools/MakeQuestionDb.java
mkdir -p src/main/assets/database
rm -f src/main/assets/database/milhao.db
java -cp "$OUT:$ANDROID_ALL" MakeQuestionDb tools/questions.tsv | sqlite3 src/main/assets/database/milhao.db
rm -rf "$OUT"
