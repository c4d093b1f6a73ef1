#!/bin/bash
# Builds the example process file example/target/example.jul from the sources in example/ and
# simulates it. Run from anywhere; paths are relative to the project root.
set -e
cd "$(dirname "$0")/.."
out=example/target
mkdir -p $out
# the project's classes and the class path of its runtime dependencies
mvn -B -q -DskipTests compile dependency:build-classpath \
	-DincludeScope=runtime -Dmdep.outputFile=$out/classpath.txt
# the process's own classes, then the process file: a jar whose manifest names its entries
rm -rf $out/classes
mkdir -p $out/classes
javac -d $out/classes -cp target/classes example/src/example/*.java
jar cfm $out/example.jul example/manifest.txt -C example publish.xml -C example simulation.xml \
	-C example resources.txt -C $out/classes .
# the process file is on the class path too: the simulation XML names its classes
java -cp target/classes:$(cat $out/classpath.txt):$out/example.jul \
	laser.juliette.driver.Driver $out/example.jul
