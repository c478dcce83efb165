#!/bin/bash
# Stand-in for the app's backend: makes its TLS identity. Writes into folder $1 stand-in.p12
# (PKCS12, password stand-in, self-signed, names every host the app calls; the server's key
# store and the client's trust store) and hosts (for -Djdk.net.hosts.file), naming the loopback
# address $2 (default 127.0.0.1). An existing key store is kept.
set -e
dir=${1:?usage: make-cert.sh <folder> [address]}
addr=${2:-127.0.0.1}
mkdir -p "$dir"
hosts="api.service.example api.vendor.example service.example api.example images.example avatars.example"
if [ ! -f "$dir/stand-in.p12" ]; then
    san=$(for h in $hosts localhost; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
    keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
        -storetype PKCS12 -keystore "$dir/stand-in.p12" -storepass stand-in -keypass stand-in \
        -dname "CN=api.service.example, O=stand-in" -ext "SAN=$san"
fi
echo "$addr localhost $hosts" > "$dir/hosts"
