/*
 * Stand-in for the native HLS proxy behind tv.solrora.player.SmartPlayer (the JNI glue
 * libismartvmediaplayerproxyjni for the PlayerCodec side, libismartvproxyjni for the PlayerMedia
 * side). The real proxy downloads the playlist and serves it on a local URL; this one downloads
 * nothing and hands each source URL on as its own "local" URL, so the engines play the source
 * directly. Built twice by build/native.sh: -DENGINE_CODEC gives the native_codec_* methods (and
 * SDCardListener's), otherwise the native_media_* ones.
 */
#include "player_class.h"
#include <stdlib.h>
#include <string.h>

#define PROXY_PREPARED 502

#ifdef ENGINE_CODEC
#define ENGINE codec
#define CTX_FIELD "mCodecNativeCtx"
#define CTX_SIG "I"
#define GET_CTX(env, o) ((long) (*env)->GetIntField(env, o, ctx_field))
#define SET_CTX(env, o, v) (*env)->SetIntField(env, o, ctx_field, (jint) (v))
#else
#define ENGINE media
#define CTX_FIELD "mMediaNativeCtx"
#define CTX_SIG "J"
#define GET_CTX(env, o) ((long) (*env)->GetLongField(env, o, ctx_field))
#define SET_CTX(env, o, v) (*env)->SetLongField(env, o, ctx_field, (jlong) (v))
#endif

#define FN2(e, n) Java_tv_solrora_player_SmartPlayer_native_1##e##_1##n
#define FN1(e, n) FN2(e, n)
#define FN(n) FN1(ENGINE, n)
#define SD2(e) Java_tv_solrora_player_SmartPlayer_##e##_1setNativeSDCardAvailable
#define SD1(e) SD2(e)

typedef struct {
    int used;
    jobject weak_this;
    char **urls;
    int count;
} player_t;

static player_t players[MAX_PLAYERS];

static player_t *get_player(JNIEnv *env, jobject thiz) {
    long ctx = GET_CTX(env, thiz);
    return (ctx > 0 && ctx <= MAX_PLAYERS && players[ctx - 1].used) ? &players[ctx - 1] : NULL;
}

static void clear_urls(player_t *p) {
    for (int i = 0; i < p->count; i++) free(p->urls[i]);
    free(p->urls);
    p->urls = NULL;
    p->count = 0;
}

static void set_urls(JNIEnv *env, jobject thiz, jobjectArray paths, jstring path) {
    pthread_mutex_lock(&lock);
    player_t *p = get_player(env, thiz);
    if (p != NULL) {
        clear_urls(p);
        int n = paths != NULL ? (*env)->GetArrayLength(env, paths) : (path != NULL ? 1 : 0);
        p->urls = calloc(n > 0 ? n : 1, sizeof(char *));
        for (int i = 0; i < n; i++) {
            jstring s = paths != NULL ? (jstring) (*env)->GetObjectArrayElement(env, paths, i) : path;
            const char *c = s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
            p->urls[i] = strdup(c != NULL ? c : "");
            if (c != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
        }
        p->count = n;
    }
    pthread_mutex_unlock(&lock);
}

static void drop(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    player_t *p = get_player(env, thiz);
    if (p != NULL) {
        clear_urls(p);
        (*env)->DeleteGlobalRef(env, p->weak_this);
        p->used = 0;
        SET_CTX(env, thiz, 0);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jclass cls) { init_player_class(env, cls, CTX_FIELD, CTX_SIG); }

JNIEXPORT void JNICALL FN(setup)(JNIEnv *env, jobject thiz, jobject weak_this) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_PLAYERS; i++) {
        if (!players[i].used) {
            players[i].used = 1;
            players[i].weak_this = (*env)->NewGlobalRef(env, weak_this);
            SET_CTX(env, thiz, i + 1);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(finalize)(JNIEnv *env, jobject thiz) { drop(env, thiz); }

JNIEXPORT void JNICALL FN(release)(JNIEnv *env, jobject thiz) { drop(env, thiz); }

JNIEXPORT void JNICALL FN(reset)(JNIEnv *env, jobject thiz) { set_urls(env, thiz, NULL, NULL); }

JNIEXPORT void JNICALL FN(setDataSource__Ljava_lang_String_2_3Ljava_lang_String_2_3Ljava_lang_String_2)(
        JNIEnv *env, jobject thiz, jstring path, jobjectArray keys, jobjectArray values) {
    set_urls(env, thiz, NULL, path);
}

JNIEXPORT void JNICALL FN(setDataSource___3Ljava_lang_String_2_3Ljava_lang_String_2_3Ljava_lang_String_2)(
        JNIEnv *env, jobject thiz, jobjectArray paths, jobjectArray keys, jobjectArray values) {
    set_urls(env, thiz, paths, NULL);
}

/* The "local" URL of a source is the source itself; "error" when there is none at that index. */
JNIEXPORT jstring JNICALL FN(getLocalUrl)(JNIEnv *env, jobject thiz, jint index) {
    jstring url = NULL;
    pthread_mutex_lock(&lock);
    player_t *p = get_player(env, thiz);
    url = (*env)->NewStringUTF(env, p != NULL && index >= 0 && index < p->count ? p->urls[index] : "error");
    pthread_mutex_unlock(&lock);
    return url;
}

static int has_source(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    player_t *p = get_player(env, thiz);
    int ok = p != NULL && p->count > 0;
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jint JNICALL FN(prepare)(JNIEnv *env, jobject thiz) { return has_source(env, thiz) ? 0 : -1; }

/* Nothing to download: the proxy is ready at once and says so through postEventFromNative. */
JNIEXPORT jint JNICALL FN(prepareAsync)(JNIEnv *env, jobject thiz) {
    if (!has_source(env, thiz)) return -1;
    player_t *p = get_player(env, thiz);
    (*env)->CallStaticVoidMethod(env, player_class, post_event, p->weak_this, PROXY_PREPARED, 0, 0, NULL);
    return 0;
}

JNIEXPORT void JNICALL FN(setSn)(JNIEnv *env, jobject thiz, jstring sn) {}

JNIEXPORT void JNICALL FN(setUserAgent)(JNIEnv *env, jobject thiz, jstring ua) {}

JNIEXPORT void JNICALL FN(pushMessage)(JNIEnv *env, jobject thiz, jint type, jobjectArray k, jobjectArray v) {}

JNIEXPORT void JNICALL FN(setPreloadSegIndex)(JNIEnv *env, jobject thiz, jint index) {}

/* Nothing is cached ahead: no segment index. */
JNIEXPORT jint JNICALL FN(getCacheTsIndex)(JNIEnv *env, jobject thiz) { return -1; }

JNIEXPORT void JNICALL SD1(ENGINE)(JNIEnv *env, jobject thiz, jboolean available, jstring path,
        jlong fs_type, jlong max_block, jlong block_size) {}

#ifdef ENGINE_CODEC
JNIEXPORT void JNICALL Java_tv_solrora_player_SDCardListener_setNativeSDCardAvailable(JNIEnv *env,
        jobject thiz, jboolean available, jstring path, jlong block_size, jlong blocks, jlong total) {}
#endif
