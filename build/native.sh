#!/usr/bin/env bash
# Builds the stand-ins for the player's native libraries (stubs/native/*.c, see their headers) with
# the machine's C compiler into target/native, under the names SmartPlayer and SmartMediaPlayer load.
# Argument 1: the Java home (for jni.h).
set -euo pipefail
jh=$1
[ -f "$jh/include/jni.h" ] || jh=$(dirname "$jh")
src=stubs/native
out=target/native
mkdir -p "$out"
cc_so() { cc -shared -fPIC -O2 -std=gnu99 -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$1.so" "${@:2}"; }
cc_so ismartvmediaplayerproxyjni2.0.0 -DENGINE_CODEC "$src/proxy.c"
cc_so ismartvproxyjni2.0.0 "$src/proxy.c"
cc_so ismartvplayerjni2.0.0 "$src/smartmediaplayer.c"
cc_so standin-empty "$src/empty.c"
for n in ismartvmediaplayerutils2.0.0 ismartvmediaplayerioproto2.0.0 ismartvmediaplayerjson2.0.0 \
    ismartvmediaplayerproxy2.0.0 ismartvutils2.0.0 ismartvioproto2.0.0 ismartvjson2.0.0 ismartvproxy2.0.0 \
    ismartvavutil2.6.4 ismartvswresample2.6.4 ismartvavcodec2.6.4 ismartvavformat2.6.4 ismartvswscale2.6.4 \
    ismartvavfilter2.6.4 ismartvplayer2.0.0; do
  cp "$out/libstandin-empty.so" "$out/lib$n.so"
done
