/*
 * Stand-in for the game's native engine libzdgame (a host these machines lack).
 * It implements the native methods of com.welsatec.util.g by printing each call on one
 * line through Java's System.out, so a run shows what the game tells the engine.
 */
#include <jni.h>
#include <stdio.h>
#include <stdarg.h>

static void say(JNIEnv *env, const char *fmt, ...) {
    char line[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outId = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outId);
    jclass stream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, println, text);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream, "flush", "()V"));
}

static const char *chars(JNIEnv *env, jstring s) {
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

JNIEXPORT void JNICALL Java_com_welsatec_util_g_OnRotate(JNIEnv *env, jclass cls, jint orientation, jint rotation) {
    say(env, "engine <- OnRotate(%d, %d)", orientation, rotation);
}

JNIEXPORT void JNICALL Java_com_welsatec_util_g_OnConsole(JNIEnv *env, jclass cls, jstring key, jstring value) {
    const char *k = chars(env, key), *v = chars(env, value);
    say(env, "engine <- OnConsole(%s, %s)", k ? k : "null", v ? v : "null");
    if (k) (*env)->ReleaseStringUTFChars(env, key, k);
    if (v) (*env)->ReleaseStringUTFChars(env, value, v);
}

/* the engine's result codes: the code asked for is the code given */
JNIEXPORT jint JNICALL Java_com_welsatec_util_g_i(JNIEnv *env, jclass cls, jint code) {
    return code;
}

JNIEXPORT void JNICALL Java_com_welsatec_util_g_f(JNIEnv *env, jclass cls, jint iap, jint result) {
    say(env, "engine <- f(%d, %d)", iap, result);
}
