/*
 * Stand-in for the host system's natives: the JVM registry behind apple.util.JavaVMInfo and
 * apple.util.NativeJavaVMSupport, and the window host behind apple.awt.SharedWindowHost and
 * apple.awt.SharedWindow. Thin glue: each native hands its call to a static method of
 * host.JavaVMRegistry or host.WindowHost (stubs/java), whose exceptions reach the caller.
 */
#include <jni.h>
#include <stdarg.h>

#define REGISTRY    "host/JavaVMRegistry"
#define WINDOW_HOST "host/WindowHost"

static jmethodID find(JNIEnv *env, const char *className, const char *name, const char *sig, jclass *cls) {
    *cls = (*env)->FindClass(env, className);
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

static jobject callObject(JNIEnv *env, const char *className, const char *name, const char *sig, ...) {
    jclass cls;
    jmethodID method = find(env, className, name, sig, &cls);
    jobject result = NULL;
    va_list args;
    if (method == NULL) return NULL;
    va_start(args, sig);
    result = (*env)->CallStaticObjectMethodV(env, cls, method, args);
    va_end(args);
    return result;
}

static void callVoid(JNIEnv *env, const char *className, const char *name, const char *sig, ...) {
    jclass cls;
    jmethodID method = find(env, className, name, sig, &cls);
    va_list args;
    if (method == NULL) return;
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, cls, method, args);
    va_end(args);
}

JNIEXPORT jstring JNICALL Java_apple_util_JavaVMInfo_getNativeStringKeyFor(JNIEnv *env, jclass c, jint key) {
    return (jstring) callObject(env, REGISTRY, "keyFor", "(I)Ljava/lang/String;", key);
}

JNIEXPORT jobjectArray JNICALL Java_apple_util_NativeJavaVMSupport_nativeGetOrderedJavaVMInfoForTask(JNIEnv *env, jclass c, jstring task) {
    return (jobjectArray) callObject(env, REGISTRY, "getOrderedJavaVMInfoForTask", "(Ljava/lang/String;)[Ljava/util/Map;", task);
}

JNIEXPORT void JNICALL Java_apple_util_NativeJavaVMSupport_nativeSetJavaVMOrderForTask(JNIEnv *env, jclass c, jstring task, jobjectArray vmInfos) {
    callVoid(env, REGISTRY, "setJavaVMOrderForTask", "(Ljava/lang/String;[Ljava/util/Map;)V", task, vmInfos);
}

JNIEXPORT jlong JNICALL Java_apple_awt_SharedWindowHost_nativeGetConnectionHandle(JNIEnv *env, jclass c) {
    jclass cls;
    jmethodID method = find(env, WINDOW_HOST, "getConnectionHandle", "()J", &cls);
    return method == NULL ? 0 : (*env)->CallStaticLongMethod(env, cls, method);
}

JNIEXPORT void JNICALL Java_apple_awt_SharedWindowHost_nativeLinkSharedWindowTo(JNIEnv *env, jclass c, jlong connection, jlong window) {
    callVoid(env, WINDOW_HOST, "link", "(JJ)V", connection, window);
}

JNIEXPORT void JNICALL Java_apple_awt_SharedWindowHost_nativeUnlinkSharedWindowFrom(JNIEnv *env, jclass c, jlong connection, jlong window) {
    callVoid(env, WINDOW_HOST, "unlink", "(JJ)V", connection, window);
}

JNIEXPORT void JNICALL Java_apple_awt_SharedWindow_nativeSetVisible(JNIEnv *env, jclass c, jlong window, jboolean visible) {
    callVoid(env, WINDOW_HOST, "setVisible", "(JZ)V", window, visible);
}

JNIEXPORT void JNICALL Java_apple_awt_SharedWindow_nativeSetLocation(JNIEnv *env, jclass c, jlong window, jdouble x, jdouble y) {
    callVoid(env, WINDOW_HOST, "setLocation", "(JDD)V", window, x, y);
}

JNIEXPORT void JNICALL Java_apple_awt_SharedWindow_nativeSetClip(JNIEnv *env, jclass c, jlong window, jdouble x, jdouble y, jdouble width, jdouble height) {
    callVoid(env, WINDOW_HOST, "setClip", "(JDDDD)V", window, x, y, width, height);
}

JNIEXPORT void JNICALL Java_apple_awt_SharedWindow_nativeSetLocationAndClip(JNIEnv *env, jclass c, jlong window, jdouble locX, jdouble locY, jdouble clipX, jdouble clipY, jdouble width, jdouble height) {
    callVoid(env, WINDOW_HOST, "setLocationAndClip", "(JDDDDDD)V", window, locX, locY, clipX, clipY, width, height);
}

JNIEXPORT void JNICALL Java_apple_awt_SharedWindow_nativeSetEventTransparent(JNIEnv *env, jclass c, jlong window, jboolean enable) {
    callVoid(env, WINDOW_HOST, "setEventTransparent", "(JZ)V", window, enable);
}

JNIEXPORT void JNICALL Java_apple_awt_SharedWindow_nativeOrderOnTopOf(JNIEnv *env, jclass c, jlong window, jlong otherWindow) {
    callVoid(env, WINDOW_HOST, "orderOnTopOf", "(JJ)V", window, otherWindow);
}
