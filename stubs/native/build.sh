#!/bin/sh
# Builds the stand-in for the native core: OUTDIR/libcai_auth_core_ffi.so from cai_auth_core_ffi.c
# (JNI forwarding to stubs.core.HybridCore), for the host architecture (x86_64 or arm64).
# Usage: sh build.sh OUTDIR   (JDK headers from JAVA_HOME, else from the javac on PATH)
set -e
OUT="${1:?usage: build.sh OUTDIR}"
SRC="$(cd "$(dirname "$0")" && pwd)/cai_auth_core_ffi.c"
LIB="$OUT/libcai_auth_core_ffi.so"
mkdir -p "$OUT"
if [ -f "$LIB" ] && [ "$LIB" -nt "$SRC" ]; then
  echo "up to date: $LIB"
  exit 0
fi
if [ -n "$JAVA_HOME" ] && [ -f "$JAVA_HOME/include/jni.h" ]; then
  JH="$JAVA_HOME"
else
  JH="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
[ -f "$JH/include/jni.h" ] || { echo "no jni.h under $JH/include (set JAVA_HOME to a JDK)" >&2; exit 1; }
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -o "$LIB" "$SRC"
echo "built $LIB"
