#!/bin/bash
# Stand-in server part of the Maven build (called by the pom before the tests): makes its key and
# self-signed certificate for the host names the code uses, the trust store the test and start
# JVMs get, and the hosts file that maps those names to this machine. Made again when the names change.
set -e
cd "$(dirname "$0")/.."
D=target/stand-in P=stand-in
HOSTS="app-cn.sdk.example app-cn-1.sdk.example apptest-cn.sdk.example apptest.sdk.example
  gear-api.sdk.example led.sdk.example dist-us-t1.sdk.example vip.sdk.example
  uni-cn.studio.example uni-cn-1.studio.example uni.studio.example apptest.studio.example
  report-release.example report-release-us.example report-debug.example
  uni-cn.game.example uni-cn-1.game.example uni.game.example apptest.game.example
  bidata.game.example test.bidata.game.example"
mkdir -p $D
# The JVM then resolves only what the hosts file names, so it names this machine too.
{ echo "127.0.0.1 localhost $(hostname)"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } > $D/names.new
cmp -s $D/names.new $D/names && rm $D/names.new && exit 0
cp $D/names.new $D/hosts
rm -f $D/server.p12 $D/trust.p12
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
  -ext "SAN=$(printf 'dns:%s,' $HOSTS | sed 's/,$//')" -keystore $D/server.p12 -storetype PKCS12 \
  -storepass $P -keypass $P
keytool -exportcert -alias stand-in -keystore $D/server.p12 -storepass $P -rfc -file $D/server.crt
keytool -importcert -noprompt -alias stand-in -file $D/server.crt -keystore $D/trust.p12 -storetype PKCS12 -storepass $P
mv $D/names.new $D/names
