/*
 * Stand-in for the cocos2d-x engine's native library (libcocosdragonjs): the natives of
 * org.cocos2dx.cocosdragonjs.JavaToC. It runs no game and prints nothing; it keeps what
 * it is handed as Java system properties named after each method (setIsDJPay counts its
 * calls), and on load the path it was loaded from as "cocosdragonjs".
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdio.h>
#include <jni.h>

static void keep(JNIEnv *env, const char *name, jstring value)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID setProperty = (*env)->GetStaticMethodID(env, system, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, setProperty, (*env)->NewStringUTF(env, name),
			value ? value : (*env)->NewStringUTF(env, "null"));
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	Dl_info info;
	(*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6);
	dladdr((void *) keep, &info);
	keep(env, "cocosdragonjs", (*env)->NewStringUTF(env, info.dli_fname));
	return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cocosdragonjs_JavaToC_setDeviceInfo(JNIEnv *env, jclass cls,
		jstring model, jstring osName, jstring udid)
{
	keep(env, "setDeviceInfo.model", model);
	keep(env, "setDeviceInfo.osName", osName);
	keep(env, "setDeviceInfo.udid", udid);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cocosdragonjs_JavaToC_setIsDJPay(JNIEnv *env, jclass cls)
{
	static int calls;
	char count[16];
	snprintf(count, sizeof count, "%d", ++calls);
	keep(env, "setIsDJPay", (*env)->NewStringUTF(env, count));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cocosdragonjs_JavaToC_setLoginResult(JNIEnv *env, jclass cls, jstring mid)
{
	keep(env, "setLoginResult", mid);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cocosdragonjs_JavaToC_IsWifiState(JNIEnv *env, jclass cls, jstring state)
{
	keep(env, "IsWifiState", state);
}
