/*
 * Stand-in for the game engine's native library (libengine). It binds the native methods of
 * com.common.common.UserAppEnv and com.common.UserAppEnv:
 *   jniCall(name, args)                       -> the text "name(args)", args by its toString()
 *                                                (a null name or args reads "null")
 *   sendDataByClient(content, sign, addr, port) -> sends "sign\ncontent\n" over TCP to addr:port
 *                                                (a null sign or content as empty),
 *                                                true when sent, false when nothing listens
 *   sendAndRecvByClient(...)                  -> sends the same and returns the first reply line,
 *                                                null when nothing listens or no reply comes
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define RECV_TIMEOUT_SEC 10

/* The UTF-8 bytes of s (ifNull for a null s), malloc'd and NUL-terminated; NULL on a Java exception. */
static char *utf8(JNIEnv *env, jstring s, const char *ifNull, jsize *len) {
    if (s == NULL) {
        *len = strlen(ifNull);
        return strdup(ifNull);
    }
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    *len = (*env)->GetArrayLength(env, bytes);
    char *out = malloc(*len + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, *len, (jbyte *) out);
    out[*len] = 0;
    return out;
}

/* A Java String from UTF-8 bytes. */
static jstring from_utf8(JNIEnv *env, const char *buf, jsize len) {
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) buf);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, cls, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static jobject jni_call(JNIEnv *env, jstring name, jobject args) {
    jstring argText = NULL;
    if (args != NULL) {
        jclass cls = (*env)->GetObjectClass(env, args);
        jmethodID toString = (*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;");
        argText = (jstring) (*env)->CallObjectMethod(env, args, toString);
        if ((*env)->ExceptionCheck(env)) {
            return NULL;
        }
    }
    jsize nameLen, argLen;
    char *n = utf8(env, name, "null", &nameLen);
    char *a = n == NULL ? NULL : utf8(env, argText, "null", &argLen);
    jstring result = NULL;
    if (a != NULL) {
        char *text = malloc(nameLen + argLen + 2);
        memcpy(text, n, nameLen);
        text[nameLen] = '(';
        memcpy(text + nameLen + 1, a, argLen);
        text[nameLen + argLen + 1] = ')';
        result = from_utf8(env, text, nameLen + argLen + 2);
        free(text);
    }
    free(n);
    free(a);
    return result;
}

/* Connects to addr:port and sends "sign\ncontent\n"; the socket, or -1 on failure. */
static int connect_and_send(JNIEnv *env, jstring content, jstring sign, jstring addr, jint port) {
    jsize contentLen, signLen, addrLen;
    char *c = utf8(env, content, "", &contentLen);
    char *s = c == NULL ? NULL : utf8(env, sign, "", &signLen);
    char *host = s == NULL ? NULL : utf8(env, addr, "", &addrLen);
    int fd = -1;
    struct addrinfo hints = {0}, *res = NULL, *ai;
    char service[16];
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", (int) port);
    if (host != NULL && getaddrinfo(host, service, &hints, &res) == 0) {
        for (ai = res; ai != NULL; ai = ai->ai_next) {
            fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
            if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) {
                break;
            }
            if (fd >= 0) {
                close(fd);
            }
            fd = -1;
        }
        freeaddrinfo(res);
    }
    if (fd >= 0) {
        size_t total = signLen + contentLen + 2, sent = 0;
        char *msg = malloc(total);
        memcpy(msg, s, signLen);
        msg[signLen] = '\n';
        memcpy(msg + signLen + 1, c, contentLen);
        msg[total - 1] = '\n';
        while (sent < total) {
            ssize_t n = send(fd, msg + sent, total - sent, MSG_NOSIGNAL);
            if (n <= 0) {
                close(fd);
                fd = -1;
                break;
            }
            sent += n;
        }
        free(msg);
    }
    free(c);
    free(s);
    free(host);
    return fd;
}

static jboolean send_data(JNIEnv *env, jstring content, jstring sign, jstring addr, jint port) {
    int fd = connect_and_send(env, content, sign, addr, port);
    if (fd < 0) {
        return JNI_FALSE;
    }
    close(fd);
    return JNI_TRUE;
}

static jstring send_and_recv(JNIEnv *env, jstring content, jstring sign, jstring addr, jint port) {
    int fd = connect_and_send(env, content, sign, addr, port);
    if (fd < 0) {
        return NULL;
    }
    struct timeval tv = {RECV_TIMEOUT_SEC, 0};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    shutdown(fd, SHUT_WR);
    size_t cap = 256, len = 0;
    char *buf = malloc(cap);
    ssize_t n = 0;
    char ch;
    while ((n = recv(fd, &ch, 1, 0)) == 1 && ch != '\n') {
        if (len == cap) {
            buf = realloc(buf, cap *= 2);
        }
        buf[len++] = ch;
    }
    close(fd);
    jstring reply = NULL;
    if (n >= 0 && (len > 0 || n == 1)) {
        if (len > 0 && buf[len - 1] == '\r') {
            len--;
        }
        reply = from_utf8(env, buf, len);
    }
    free(buf);
    return reply;
}

JNIEXPORT jobject JNICALL Java_com_common_common_UserAppEnv_jniCall(JNIEnv *env, jobject self, jstring name, jobject args) {
    return jni_call(env, name, args);
}

JNIEXPORT jboolean JNICALL Java_com_common_common_UserAppEnv_sendDataByClient(JNIEnv *env, jobject self,
        jstring content, jstring sign, jstring addr, jint port) {
    return send_data(env, content, sign, addr, port);
}

JNIEXPORT jstring JNICALL Java_com_common_common_UserAppEnv_sendAndRecvByClient(JNIEnv *env, jobject self,
        jstring content, jstring sign, jstring addr, jint port) {
    return send_and_recv(env, content, sign, addr, port);
}

JNIEXPORT jobject JNICALL Java_com_common_UserAppEnv_jniCall(JNIEnv *env, jobject self, jstring name, jobject args) {
    return jni_call(env, name, args);
}

JNIEXPORT jboolean JNICALL Java_com_common_UserAppEnv_sendDataByClient(JNIEnv *env, jobject self,
        jstring content, jstring sign, jstring addr, jint port) {
    return send_data(env, content, sign, addr, port);
}

JNIEXPORT jstring JNICALL Java_com_common_UserAppEnv_sendAndRecvByClient(JNIEnv *env, jobject self,
        jstring content, jstring sign, jstring addr, jint port) {
    return send_and_recv(env, content, sign, addr, port);
}
