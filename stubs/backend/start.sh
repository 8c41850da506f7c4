#!/usr/bin/env bash
# Starts the stub backend in the foreground on 127.0.0.1:443. Makes its TLS key pair (server.p12)
# and the trust store the app is given (truststore.p12) in stubs/backend/target when missing.
set -euo pipefail
dir=$(cd "$(dirname "$0")" && pwd)
out=$dir/target
pass=changeit
hosts=app.example,backend.example,lms-server.example,quiz.example,quiz-api.example,quizserver.example,api.example,localhost
if [ ! -f "$out/truststore.p12" ]; then
  mkdir -p "$out"
  rm -f "$out/server.p12" "$out/server.crt"
  san=$(echo "$hosts" | sed 's/\([^,]*\)/dns:\1/g'),ip:127.0.0.1
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app.example \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$out/server.p12" -storepass $pass -keypass $pass -noprompt
  keytool -exportcert -alias backend -keystore "$out/server.p12" -storepass $pass -file "$out/server.crt"
  keytool -importcert -alias backend -file "$out/server.crt" -storetype PKCS12 \
    -keystore "$out/truststore.p12" -storepass $pass -noprompt
fi
exec java "$dir/Backend.java" "$dir" "$out/server.p12" $pass
