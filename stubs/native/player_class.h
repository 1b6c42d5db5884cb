/*
 * Shared by the player stand-ins (proxy.c, smartmediaplayer.c): the Java class whose
 * postEventFromNative(Object weakThis, int what, int arg1, int arg2, String obj) takes the
 * events, and its field that holds the native context.
 */
#include <jni.h>
#include <pthread.h>

#define MAX_PLAYERS 32

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jclass player_class;
static jmethodID post_event;
static jfieldID ctx_field;

static void init_player_class(JNIEnv *env, jclass cls, const char *ctx_name, const char *ctx_sig) {
    player_class = (*env)->NewGlobalRef(env, cls);
    post_event = (*env)->GetStaticMethodID(env, cls, "postEventFromNative",
            "(Ljava/lang/Object;IIILjava/lang/String;)V");
    ctx_field = (*env)->GetFieldID(env, cls, ctx_name, ctx_sig);
}
