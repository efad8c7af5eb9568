#!/bin/sh
# Builds stubs/extension/sample-extension.jar against target/classes (run `mvn package` first).
set -e
cd "$(dirname "$0")"
rm -rf classes && mkdir -p classes/META-INF/services
javac -cp ../../target/classes -d classes sample/SampleExtension.java
echo sample.SampleExtension > classes/META-INF/services/burp.IExtension
jar cf sample-extension.jar -C classes .
