/*
 * Stand-in for the sound-wave Wi-Fi setup library voiceRecog (VoiceConfigUtil's
 * System.loadLibrary("voiceRecog")). Its Java side (voice.encoder.*, voice.StringEncoder) declares no
 * native methods, so the library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
