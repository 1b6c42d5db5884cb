/*
 * Stand-in for the native libraries that SmartPlayer and SmartMediaPlayer load only for the JNI
 * glue's sake (decoder parts libismartvav*, libismartvsw*, proxy parts libismartv*utils, ioproto,
 * json, proxy, player): build/native.sh builds this empty library under each of those names.
 */
typedef int standin_empty_library;
