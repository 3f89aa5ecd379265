#!/usr/bin/env bash
# Builds the stand-ins (stubs/) and the plug-in, lays out server/, starts the stand-in services (MongoDB, webhook
# receiver) in the background and then Spigot 1.8.8 in the foreground, reading commands from this script's input.
# /restart (and the plug-in's restart) brings the server back; /stop ends the script.
set -euo pipefail
cd "$(dirname "$0")"

mvn -q -B -f stubs/pom.xml package
mvn -q -B package

mkdir -p server/plugins
mvn -q -B -f stubs/HologramAPI/pom.xml dependency:build-classpath \
    -Dmdep.includeArtifactIds=spigot-1.8.8 -Dmdep.outputFile="$PWD/server/.host-classpath"
host=$(cat server/.host-classpath)

cd server
echo "eula=true" > eula.txt
[ -f server.properties ] || cat > server.properties <<'EOF'
online-mode=false
server-ip=127.0.0.1
server-port=25565
level-name=world
spawn-protection=0
max-players=20
EOF
[ -f spigot.yml ] || cat > spigot.yml <<'EOF'
settings:
  restart-script: ./restart.sh
EOF
[ -f bukkit.yml ] || cat > bukkit.yml <<'EOF'
settings:
  connection-throttle: 0
EOF
mkdir -p plugins/PluginMetrics
[ -f plugins/PluginMetrics/config.yml ] || echo "opt-out: true" > plugins/PluginMetrics/config.yml
cat > restart.sh <<'EOF'
#!/bin/sh
# Run by Spigot when it restarts: leaves a mark so that the loop in run.sh starts the server again.
touch "$(dirname "$0")/.restart"
EOF
cp ../target/ObveRel.jar ../stubs/HologramAPI/target/HologramAPI.jar ../stubs/BossBarAPI/target/BossBarAPI.jar \
    ../stubs/TwitterAPI/target/TwitterAPI.jar plugins/

java -jar ../stubs/services/target/services.jar webhooks.log mongo.db > services.log 2>&1 &
services=$!
echo "$services" > services.pid
trap 'kill "$services" 2>/dev/null; wait "$services" 2>/dev/null || true' EXIT
until grep -q "Webhook receiver listening" services.log; do
    kill -0 "$services" 2>/dev/null || { cat services.log; exit 1; }
    sleep 0.5
done

console=()
[ -t 0 ] || console=(--nojline)
while true; do
    rm -f .restart
    ( echo "$BASHPID" > server.pid; exec java -Xms1G -Xmx2G -cp "$host" org.bukkit.craftbukkit.Main nogui "${console[@]}" ) || true
    for _ in $(seq 15); do [ -f .restart ] && break; sleep 0.2; done
    [ -f .restart ] || break
    echo "Restarting the server..."
done
