/*
 * Stand-in for the game's native engine: every native method of JiangSu, LBilling, SnsManager and
 * DownloadCheck. Each prints one line naming the call, through Java's System.out.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *call, int arg)
{
	char line[128];
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	if (arg < 0)
		snprintf(line, sizeof line, "engine: %s()", call);
	else
		snprintf(line, sizeof line, "engine: %s(%d)", call, arg);
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define JIANGSU(name) Java_com_daldavel_thirdblade_normal_freefull_cmccgm_cn_android_common_JiangSu_##name

JNIEXPORT void JNICALL JIANGSU(billingSuccess)(JNIEnv *env, jclass cls) { say(env, "billingSuccess", -1); }
JNIEXPORT void JNICALL JIANGSU(buy2000CoinsSuccess)(JNIEnv *env, jclass cls) { say(env, "buy2000CoinsSuccess", -1); }
JNIEXPORT void JNICALL JIANGSU(buy5000CoinsSuccess)(JNIEnv *env, jclass cls) { say(env, "buy5000CoinsSuccess", -1); }
JNIEXPORT void JNICALL JIANGSU(destroyGame)(JNIEnv *env, jclass cls) { say(env, "destroyGame", -1); }

JNIEXPORT void JNICALL Java_com_daldavel_wrapper_LBilling_BillingCallBack(JNIEnv *env, jclass cls, jint id) { say(env, "BillingCallBack", id); }

JNIEXPORT void JNICALL Java_com_daldavel_sns_SnsManager_nativeSnsCB(JNIEnv *env, jobject self, jint id, jint code, jbyteArray param) { say(env, "nativeSnsCB", code); }
JNIEXPORT void JNICALL Java_com_daldavel_sns_SnsManager_nativeSnsInitilize(JNIEnv *env, jobject self) { say(env, "nativeSnsInitilize", -1); }
JNIEXPORT void JNICALL Java_com_daldavel_sns_SnsManager_nativeFBsetUserName(JNIEnv *env, jobject self, jbyteArray name) { say(env, "nativeFBsetUserName", -1); }
JNIEXPORT void JNICALL Java_com_daldavel_sns_SnsManager_nativeFBsetFriendList(JNIEnv *env, jobject self, jobject info, jint flag) { say(env, "nativeFBsetFriendList", flag); }

JNIEXPORT void JNICALL Java_com_daldavel_downcheck_DownloadCheck_initialize(JNIEnv *env, jclass cls) { say(env, "DownloadCheck.initialize", -1); }
