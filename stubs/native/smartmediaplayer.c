/*
 * Stand-in for libismartvplayerjni, the native decoder/renderer behind
 * tv.cysazo.smartplayer.SmartMediaPlayer (the PlayerCodec engine). It decodes and renders
 * nothing: it keeps the player state the Java side asks about (source set, playing, looping) and
 * answers prepare and seek through postEventFromNative as the real player does; the position and
 * the duration stay 0 and the video size is unknown (0).
 */
#include "player_class.h"

#define MEDIA_PREPARED 1
#define MEDIA_SEEK_COMPLETE 4

#define FN(n) Java_tv_cysazo_smartplayer_SmartMediaPlayer_native_1mediacodec_1##n

typedef struct {
    int used;
    jobject weak_this;
    int has_source;
    int playing;
    int looping;
} player_t;

static player_t players[MAX_PLAYERS];

static player_t *get_player(JNIEnv *env, jobject thiz) {
    jint ctx = (*env)->GetIntField(env, thiz, ctx_field);
    return (ctx > 0 && ctx <= MAX_PLAYERS && players[ctx - 1].used) ? &players[ctx - 1] : NULL;
}

static void post(JNIEnv *env, jobject thiz, int what) {
    player_t *p = get_player(env, thiz);
    if (p != NULL) {
        (*env)->CallStaticVoidMethod(env, player_class, post_event, p->weak_this, what, 0, 0, NULL);
    }
}

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jclass cls) { init_player_class(env, cls, "mNativeCtx", "I"); }

JNIEXPORT void JNICALL FN(setup)(JNIEnv *env, jobject thiz, jobject weak_this) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_PLAYERS; i++) {
        if (!players[i].used) {
            players[i] = (player_t) {1, (*env)->NewGlobalRef(env, weak_this), 0, 0, 0};
            (*env)->SetIntField(env, thiz, ctx_field, i + 1);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

static void drop(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    player_t *p = get_player(env, thiz);
    if (p != NULL) {
        (*env)->DeleteGlobalRef(env, p->weak_this);
        p->used = 0;
        (*env)->SetIntField(env, thiz, ctx_field, 0);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(finalize)(JNIEnv *env, jobject thiz) { drop(env, thiz); }

JNIEXPORT void JNICALL FN(release)(JNIEnv *env, jobject thiz) { drop(env, thiz); }

static void set_state(JNIEnv *env, jobject thiz, int has_source, int playing) {
    player_t *p = get_player(env, thiz);
    if (p != NULL) {
        if (has_source >= 0) p->has_source = has_source;
        p->playing = playing;
    }
}

JNIEXPORT void JNICALL FN(reset)(JNIEnv *env, jobject thiz) { set_state(env, thiz, 0, 0); }

JNIEXPORT void JNICALL FN(setDataSource)(JNIEnv *env, jobject thiz, jstring path, jobjectArray k, jobjectArray v) {
    set_state(env, thiz, path != NULL, 0);
}

JNIEXPORT void JNICALL FN(setDataSourceArray)(JNIEnv *env, jobject thiz, jobjectArray paths) {
    set_state(env, thiz, paths != NULL && (*env)->GetArrayLength(env, paths) > 0, 0);
}

JNIEXPORT void JNICALL FN(prepare)(JNIEnv *env, jobject thiz) {}

JNIEXPORT void JNICALL FN(prepareAsync)(JNIEnv *env, jobject thiz) { post(env, thiz, MEDIA_PREPARED); }

JNIEXPORT void JNICALL FN(start)(JNIEnv *env, jobject thiz) { set_state(env, thiz, -1, 1); }

JNIEXPORT void JNICALL FN(pause)(JNIEnv *env, jobject thiz) { set_state(env, thiz, -1, 0); }

JNIEXPORT void JNICALL FN(stop)(JNIEnv *env, jobject thiz) { set_state(env, thiz, -1, 0); }

JNIEXPORT void JNICALL FN(seekTo)(JNIEnv *env, jobject thiz, jint msec, jboolean waiting) {
    post(env, thiz, MEDIA_SEEK_COMPLETE);
}

JNIEXPORT jboolean JNICALL FN(isPlaying)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    return p != NULL && p->playing;
}

JNIEXPORT void JNICALL FN(setLooping)(JNIEnv *env, jobject thiz, jboolean looping) {
    player_t *p = get_player(env, thiz);
    if (p != NULL) p->looping = looping;
}

JNIEXPORT jboolean JNICALL FN(isLooping)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    return p != NULL && p->looping;
}

JNIEXPORT jint JNICALL FN(getCurrentPosition)(JNIEnv *env, jobject thiz) { return 0; }

JNIEXPORT jint JNICALL FN(getDuration)(JNIEnv *env, jobject thiz) { return 0; }

JNIEXPORT jint JNICALL FN(getVideoWidth)(JNIEnv *env, jobject thiz) { return 0; }

JNIEXPORT jint JNICALL FN(getVideoHeight)(JNIEnv *env, jobject thiz) { return 0; }
