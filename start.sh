#!/bin/bash
# The start: builds, then runs GameActivity under Robolectric and reads the engine's and the player's
# calls from standard input, one per line (see README). With the argument "example" it runs the example.
# START_DEVICE=DIR keeps the app's data there between starts.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.cp < /dev/null >&2
exec java -cp "target/test-classes:target/classes:$(cat target/start.cp)" \
    -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native ${START_DEVICE:+-Dhost.device=$START_DEVICE} \
    -Djdk.net.hosts.file=target/standin/start-hosts -Dsun.net.inetaddr.ttl=0 -Dsun.net.inetaddr.negative.ttl=0 \
    com.welsatec.host.Start "$@"
