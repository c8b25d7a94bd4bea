#!/usr/bin/env bash
# Brings up the test network (idempotent; needs root and iproute2): namespace npi-sdk (198.18.0.1) for the
# SDK's JVM and npi-printer (198.18.0.2) for the stand-in network printer, joined by a veth pair, so no
# traffic leaves this machine. Then starts the stand-in printer (npi.stubs.NetPrinter) in npi-printer
# when this checkout's is not running, or when its classes are newer than the running one.
set -eu
stubs=$(cd "$(dirname "$0")" && pwd)
base=$(dirname "$stubs")
out="$base/target/standin"
mkdir -p "$out"

exec 9>"$out/.lock"
flock 9

for ns in npi-sdk npi-printer; do
    ip netns list | grep -qw "$ns" || ip netns add "$ns"
    ip -n "$ns" link set lo up
done
if ! ip -n npi-sdk link show veth-sdk >/dev/null 2>&1; then
    ip link add veth-sdk netns npi-sdk type veth peer name veth-prt netns npi-printer
    ip -n npi-sdk addr add 198.18.0.1/24 dev veth-sdk
    ip -n npi-printer addr add 198.18.0.2/24 dev veth-prt
fi
ip -n npi-sdk link set veth-sdk up
ip -n npi-printer link set veth-prt up
ip -n npi-sdk route replace default dev veth-sdk

pidfile="$out/printer.pid"
class="$base/target/test-classes/npi/stubs/NetPrinter.class"
if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null && [ ! "$class" -nt "$pidfile" ]; then
    exit 0
fi
# Whatever else runs in the printer's namespace (an older stand-in, another checkout's) makes way.
pids=$(ip netns pids npi-printer)
if [ -n "$pids" ]; then
    kill $pids 2>/dev/null || true
    sleep 0.5
fi
rm -f "$out/status"
java=$(readlink -f "$(command -v java)")
ip netns exec npi-printer setsid "$java" -cp "$base/target/classes:$base/target/test-classes" \
    npi.stubs.NetPrinter 198.18.0.2 NPI-NET 0018A0C0FFEE "$out" </dev/null >"$out/printer.log" 2>&1 9>&- &
echo $! > "$pidfile"
for i in $(seq 50); do
    ip netns exec npi-printer ss -ltn 2>/dev/null | grep -q ':9100 ' && exit 0
    sleep 0.1
done
echo "stand-in printer did not start, see $out/printer.log" >&2
exit 1
