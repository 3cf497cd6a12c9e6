#!/bin/sh
# Writes the test JVM's hosts file: the app's hosts (stubs/hosts) pointed at this machine. The default build folder
# uses 127.0.0.1; a build in another folder gets a loopback address of its own, so its stand-in can run alongside.
T=$1; D=$(cd "$(dirname "$0")" && pwd); n=$(echo "$T" | cksum | cut -d' ' -f1)
if [ "$T" = "$D/target" ]; then ip=127.0.0.1; else ip=127.0.$((n / 256 % 256)).$((n % 254 + 1)); fi
mkdir -p "$T"; sed "s/^127\.0\.0\.1 /$ip /" "$D/../stubs/hosts" > "$T/hosts"
