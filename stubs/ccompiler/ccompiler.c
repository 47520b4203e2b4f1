/*
 * Stand-in for the app's native "ccompiler" library (wali.c4droidfr.BaseForm),
 * whose real build can't be had: it hands the work to Debian's tcc command.
 * compilec() writes the source to a temp .c file and compile-checks it with
 * "tcc -c"; stepc() runs it with "tcc -run" on empty stdin and hands its
 * standard output back in chunks of at most 4095 bytes.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define CHUNK 4095

static char src_path[PATH_MAX]; /* compiled source waiting to run, "" if none */
static char *out;               /* collected program output */
static size_t out_len, out_pos;
static int ran;

static void reset(void) {
    free(out);
    out = NULL;
    out_len = out_pos = 0;
    ran = 0;
    if (src_path[0]) {
        unlink(src_path);
        src_path[0] = 0;
    }
}

/* Runs cmd through the shell and returns everything it prints (NUL-terminated). */
static char *run_capture(const char *cmd, size_t *len, int *status) {
    size_t cap = 4096, n = 0, r;
    char *buf = malloc(cap);
    FILE *p = popen(cmd, "r");
    if (!p) {
        *status = -1;
        buf[0] = 0;
        *len = 0;
        return buf;
    }
    while ((r = fread(buf + n, 1, cap - n - 1, p)) > 0) {
        n += r;
        if (cap - n < 2) buf = realloc(buf, cap *= 2);
    }
    *status = pclose(p);
    buf[n] = 0;
    *len = n;
    return buf;
}

JNIEXPORT jint JNICALL
Java_wali_c4droidfr_BaseForm_compilec(JNIEnv *env, jclass cls, jbyteArray source, jint length) {
    const char *tmp = getenv("TMPDIR");
    char obj[PATH_MAX + 2], cmd[2 * PATH_MAX + 64], msg[1024];
    size_t n;
    int fd, status;
    (void)cls;

    reset();
    snprintf(src_path, sizeof src_path, "%s/ccompilerXXXXXX.c", tmp && *tmp ? tmp : "/tmp");
    if ((fd = mkstemps(src_path, 2)) < 0) {
        src_path[0] = 0;
        snprintf(msg, sizeof msg, "0:cannot create temp file");
    } else {
        jbyte *code = (*env)->GetByteArrayElements(env, source, NULL);
        ssize_t w = write(fd, code, length);
        (*env)->ReleaseByteArrayElements(env, source, code, JNI_ABORT);
        close(fd);
        /* Never "-o /dev/null": tcc unlinks its output file first. */
        snprintf(obj, sizeof obj, "%s.o", src_path);
        snprintf(cmd, sizeof cmd, "tcc -c '%s' -o '%s' 2>&1", src_path, obj);
        char *log = run_capture(cmd, &n, &status);
        unlink(obj);
        if (w == length && status == 0) {
            free(log);
            return 0;
        }
        /* First "file:LINE: error: msg" line becomes "LINE:msg" (Java adds ": "). */
        char *e = strstr(log, ": error: ");
        char *d = e;
        while (d && d > log && d[-1] >= '0' && d[-1] <= '9') d--;
        if (e && d < e && d > log && d[-1] == ':') {
            char *end = strchr(e, '\n');
            if (end) *end = 0;
            snprintf(msg, sizeof msg, "%.*s:%s", (int)(e - d), d, e + 9);
        } else {
            char *end = strchr(log, '\n');
            if (end) *end = 0;
            snprintf(msg, sizeof msg, "0:%s", *log ? log : "tcc failed");
        }
        free(log);
    }
    reset();
    jsize len = (jsize)strlen(msg);
    if (len > length) len = length;
    (*env)->SetByteArrayRegion(env, source, 0, len, (const jbyte *)msg);
    return len > 0 ? -len : -1;
}

JNIEXPORT jint JNICALL
Java_wali_c4droidfr_BaseForm_stepc(JNIEnv *env, jclass cls, jbyteArray buffer, jint length, jint mode) {
    char cmd[PATH_MAX + 64];
    int status;
    (void)cls; (void)length; (void)mode; /* the "1:" input is ignored */

    if (!ran) {
        if (!src_path[0]) return 0;
        snprintf(cmd, sizeof cmd, "tcc -run '%s' </dev/null", src_path);
        out = run_capture(cmd, &out_len, &status);
        out_pos = 0;
        ran = 1;
    }
    size_t n = out_len - out_pos;
    jsize cap = (*env)->GetArrayLength(env, buffer);
    if (n > CHUNK) n = CHUNK;
    if (n > (size_t)cap) n = cap;
    (*env)->SetByteArrayRegion(env, buffer, 0, (jsize)n, (const jbyte *)out + out_pos);
    out_pos += n;
    if (out_pos < out_len) return (jint)(n << 8) | 2;
    reset();
    return (jint)(n << 8);
}
