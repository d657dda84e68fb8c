#!/usr/bin/env bash
# Starts TSMP as its users run it: creates the database from the schema when it is missing, starts the NetONE
# TSA/SVS stand-in (stubs/) and runs the war in Tomcat 9 (cargo). Ports and database can be set:
#   TSMP_PORT (8080), TSA_PORT (9198), TSA_VALID_DAYS (365; 0 or less gives an expired certificate), TSMP_DB (tsmp)
set -e
cd "$(dirname "$0")"
TSMP_PORT=${TSMP_PORT:-8080}
TSA_PORT=${TSA_PORT:-9198}
TSMP_DB=${TSMP_DB:-tsmp}
if ! mysql -uroot -e "USE $TSMP_DB" 2>/dev/null; then
	mysql -uroot -e "CREATE DATABASE $TSMP_DB CHARACTER SET utf8mb4"
	mysql -uroot "$TSMP_DB" < src/main/resources/schema.sql
fi
mvn -q -B package -Dmaven.test.skip=true
java -cp "target/classes:target/tsmp/WEB-INF/lib/*" com.syan.netonej.server.NetoneStandInServer "$TSA_PORT" "${TSA_VALID_DAYS:-365}" &
TSA_PID=$!
trap 'kill $TSA_PID 2>/dev/null' EXIT
mvn -B cargo:run -Dtsmp.port="$TSMP_PORT" -Dtsmp.db="$TSMP_DB" -Dtsmp.rmi.port=$((TSMP_PORT + 1)) -Dtsmp.ajp.port=$((TSMP_PORT + 2))
