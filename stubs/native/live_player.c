/*
 * Stand-in for the device media library live_player (System.loadLibrary("live_player")): the natives of
 * QvJniApi, AudioPlayerManager and QvPlayerCore, with a plain player model instead of real streams.
 *
 * A started stream connects for CONNECT_MS and then plays (state 4), as long as its host:port takes a
 * connection (checked every CHECK_MS): once it does not, the stream fails with -28. Playback of a recording
 * runs a clock over the recording's span at the set speed, pauses, seeks and ends (state 5) at the
 * span's end. Snapshots write a small grey JPEG, recordings a small MP4-like file whose trailer
 * names the recorded span (so it can be played back as a local file). A media search answers the
 * asked window with recordings of 50 minutes each hour (pictures every 10 minutes). Device
 * commands (PTZ, smart light, channel type, ...) come through transparent/transparentEx.
 * Times are device-local fields, counted here as seconds of a time-zone-free calendar.
 */
#include <arpa/inet.h>
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define MAX_PLAYERS 128
#define MAX_LIGHTS 64
#define MAX_TALKS 32
#define MAX_FILES 200
#define CONNECT_MS 300
#define CHECK_MS 500

enum { MODE_LIVE = 1, MODE_RECORD = 2, MODE_LOCAL = 3 };
enum { CMD_PTZ = 1, CMD_GET_LIGHT, CMD_SET_LIGHT, CMD_CHANNEL_TYPE, CMD_DEVICE_OPEN, CMD_SPEED,
       CMD_RECORD_INFO, CMD_MEDIA_LENGTH };

typedef struct {
    int handle;               /* 0: slot free */
    int mode;
    int ch, stream;
    char dev[128];            /* host:port the stream comes from */
    long long start_ms;       /* when the stream was opened */
    long long checked_ms;     /* when dev last took a connection */
    int lost;                 /* dev took none: the stream failed */
    long long begin, end;     /* span of a recording */
    double pos;               /* position at anchor_ms */
    long long anchor_ms;
    double speed;             /* 1 normal forward, negative backwards */
    int paused, ended;
    int audio;
    FILE *rec;
    long long rec_begin;      /* stream time when recording started */
} player_t;

typedef struct { char dev[128]; int ch; int mode; } light_t;
typedef struct { char url[512]; char dev[128]; int state; } talk_t;

static player_t players[MAX_PLAYERS];
static light_t lights[MAX_LIGHTS];
static int light_count;
static talk_t talks[MAX_TALKS];
static int log_on;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* ------------------------------------------------------------------ helpers */

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* days since 1970-01-01 of a civil date */
static long long days_from_civil(long long y, int m, int d) {
    y -= m <= 2;
    long long era = (y >= 0 ? y : y - 399) / 400;
    long long yoe = y - era * 400;
    long long doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
    long long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
    return era * 146097 + doe - 719468;
}

static long long to_secs(int y, int mo, int d, int h, int mi, int s) {
    return days_from_civil(y, mo, d) * 86400 + h * 3600 + mi * 60 + s;
}

static void from_secs(long long t, int f[6]) {
    long long days = t >= 0 ? t / 86400 : (t - 86399) / 86400;
    long long rem = t - days * 86400;
    long long z = days + 719468;
    long long era = (z >= 0 ? z : z - 146096) / 146097;
    long long doe = z - era * 146097;
    long long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
    long long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
    long long mp = (5 * doy + 2) / 153;
    int d = (int) (doy - (153 * mp + 2) / 5 + 1);
    int m = (int) (mp < 10 ? mp + 3 : mp - 9);
    f[0] = (int) (yoe + era * 400 + (m <= 2));
    f[1] = m;
    f[2] = d;
    f[3] = (int) (rem / 3600);
    f[4] = (int) (rem % 3600 / 60);
    f[5] = (int) (rem % 60);
}

/* the device's clock: local wall time */
static long long wall_secs(void) {
    time_t t = time(NULL);
    struct tm tm;
    localtime_r(&t, &tm);
    return to_secs(tm.tm_year + 1900, tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec);
}

static void stamp(long long t, char *buf, size_t n) {
    int f[6];
    from_secs(t, f);
    snprintf(buf, n, "%04d%02d%02dT%02d%02d%02d", f[0], f[1], f[2], f[3], f[4], f[5]);
}

static long long parse_stamp(const char *s) {
    int f[6] = {0};
    if (sscanf(s, "%4d%2d%2dT%2d%2d%2d", &f[0], &f[1], &f[2], &f[3], &f[4], &f[5]) != 6) return -1;
    return to_secs(f[0], f[1], f[2], f[3], f[4], f[5]);
}

/* value of "name=" in a url's query, copied into buf */
static int query(const char *url, const char *name, char *buf, size_t n) {
    const char *q = strchr(url, '?');
    size_t len = strlen(name);
    while (q) {
        q++;
        if (strncmp(q, name, len) == 0 && q[len] == '=') {
            const char *v = q + len + 1;
            size_t k = strcspn(v, "&");
            if (k >= n) k = n - 1;
            memcpy(buf, v, k);
            buf[k] = 0;
            return 1;
        }
        q = strchr(q, '&');
    }
    return 0;
}

static int query_int(const char *url, const char *name, int def) {
    char buf[32];
    return query(url, name, buf, sizeof buf) ? atoi(buf) : def;
}

/* "host:port" of "scheme://user:key@host:port/path" */
static void authority(const char *url, char *buf, size_t n) {
    const char *slash = strstr(url, "://");
    const char *a = slash ? slash + 3 : url;
    const char *end = a + strcspn(a, "/?");
    const char *at = a;
    for (const char *c = a; c < end; c++) if (*c == '@') at = c + 1;
    size_t k = (size_t) (end - at);
    if (k >= n) k = n - 1;
    memcpy(buf, at, k);
    buf[k] = 0;
}

static void jlog(JNIEnv *env, const char *fmt, ...) {
    if (!log_on) return;
    char buf[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jclass cls = (*env)->FindClass(env, "com/taltalia/qvplayer/jni/QvJniApi");
    if (!cls) { (*env)->ExceptionClear(env); return; }
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "jniLog", "(Ljava/lang/String;)V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m, (*env)->NewStringUTF(env, buf));
    (*env)->ExceptionClear(env);
}

static char *dup_string(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* ------------------------------------------------------------------ players */

static player_t *find(int handle) {
    for (int i = 0; i < MAX_PLAYERS; i++) if (players[i].handle == handle && handle) return &players[i];
    return NULL;
}

static player_t *open_slot(int handle) {
    player_t *p = find(handle);
    if (!p) for (int i = 0; i < MAX_PLAYERS && !p; i++) if (!players[i].handle) p = &players[i];
    if (!p) return NULL;
    if (p->rec) fclose(p->rec);
    memset(p, 0, sizeof *p);
    p->handle = handle;
    p->start_ms = now_ms();
    p->anchor_ms = p->start_ms + CONNECT_MS;
    p->speed = 1;
    return p;
}

static double position(player_t *p, long long now) {
    if (p->mode == MODE_LIVE) return (double) wall_secs();
    if (p->paused || p->ended || now <= p->anchor_ms) return p->pos;
    double cur = p->pos + (now - p->anchor_ms) / 1000.0 * p->speed;
    if (p->speed > 0 && cur >= (double) p->end) { cur = (double) p->end; p->ended = 1; p->pos = cur; }
    if (p->speed < 0 && cur <= (double) p->begin) { cur = (double) p->begin; p->ended = 1; p->pos = cur; }
    return cur;
}

/* fixes the position now, so the clock can change course from here */
static void settle(player_t *p, long long now) {
    p->pos = position(p, now);
    long long from = p->start_ms + CONNECT_MS;
    p->anchor_ms = now > from ? now : from;
}

/* whether "host:port" (numeric IPv4) takes a TCP connection now */
static int reachable(const char *dev) {
    char host[64];
    int port;
    struct sockaddr_in a = {0};
    if (sscanf(dev, "%63[^:]:%d", host, &port) != 2 || inet_pton(AF_INET, host, &a.sin_addr) != 1) return 0;
    a.sin_family = AF_INET;
    a.sin_port = htons((unsigned short) port);
    int s = socket(AF_INET, SOCK_STREAM, 0);
    if (s < 0) return 0;
    struct timeval tv = {1, 0};
    setsockopt(s, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
    int ok = connect(s, (struct sockaddr *) &a, sizeof a) == 0;
    close(s);
    return ok;
}

static int state_of(player_t *p) {
    long long now = now_ms();
    if (now - p->start_ms < CONNECT_MS) return 2;
    if (p->mode != MODE_LOCAL && !p->lost && now - p->checked_ms >= CHECK_MS) {
        p->lost = !reachable(p->dev);
        p->checked_ms = now;
    }
    if (p->lost) return -28;
    if (p->mode == MODE_LIVE) return 4;
    if (p->paused) return 6;
    position(p, now);
    return p->ended ? 5 : 4;
}

static void finish_record(player_t *p) {
    if (!p->rec) return;
    long long end = (long long) position(p, now_ms());
    long long secs = end > p->rec_begin ? end - p->rec_begin : p->rec_begin - end;
    long n = (long) (secs * 512 > 65536 ? 65536 : secs * 512);
    unsigned char hdr[8] = {(unsigned char) ((n + 8) >> 24), (unsigned char) ((n + 8) >> 16),
                            (unsigned char) ((n + 8) >> 8), (unsigned char) (n + 8), 'm', 'd', 'a', 't'};
    fwrite(hdr, 1, 8, p->rec);
    for (long i = 0; i < n; i++) fputc(0, p->rec);
    char b[20], e[20], text[64];
    stamp(p->rec_begin < end ? p->rec_begin : end, b, sizeof b);
    stamp(p->rec_begin < end ? end : p->rec_begin, e, sizeof e);
    int len = snprintf(text, sizeof text, "QVREC begin=%s end=%s", b, e);
    unsigned char fh[8] = {0, 0, 0, (unsigned char) (len + 8), 'f', 'r', 'e', 'e'};
    fwrite(fh, 1, 8, p->rec);
    fwrite(text, 1, (size_t) len, p->rec);
    fclose(p->rec);
    p->rec = NULL;
}

static int close_player(int handle) {
    player_t *p = find(handle);
    if (!p) return -1;
    finish_record(p);
    memset(p, 0, sizeof *p);
    return 0;
}

/* a 160x90 mid-grey baseline JPEG: one-code Huffman tables, every block DC 0 and end of block */
static int write_jpeg(const char *path) {
    static const unsigned char head[] = {
        0xFF, 0xD8,
        0xFF, 0xC0, 0x00, 0x0B, 0x08, 0x00, 0x5A, 0x00, 0xA0, 0x01, 0x01, 0x11, 0x00,
        0xFF, 0xC4, 0x00, 0x14, 0x00, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x00,
        0xFF, 0xC4, 0x00, 0x14, 0x10, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x00,
        0xFF, 0xDA, 0x00, 0x08, 0x01, 0x01, 0x00, 0x00, 0x3F, 0x00};
    FILE *f = fopen(path, "wb");
    if (!f) return 0;
    fwrite(head, 1, 2, f);
    unsigned char dqt[69] = {0xFF, 0xDB, 0x00, 0x43, 0x00};
    for (int i = 5; i < 69; i++) dqt[i] = 1;
    fwrite(dqt, 1, sizeof dqt, f);
    fwrite(head + 2, 1, sizeof head - 2, f);
    /* 20 x 12 blocks of 2 bits */
    for (int i = 0; i < 60; i++) fputc(0, f);
    fputc(0xFF, f);
    fputc(0xD9, f);
    return fclose(f) == 0;
}

/* ------------------------------------------------------------------ QvDateTime */

static const char *DATE_TIME = "com/taltalia/qvplayer/publico/entity/QvDateTime";
static const char *FIELDS[6] = {"year", "month", "day", "hour", "minute", "second"};

static long long read_time(JNIEnv *env, jobject t) {
    if (!t) return -1;
    jclass cls = (*env)->GetObjectClass(env, t);
    int f[6];
    for (int i = 0; i < 6; i++) f[i] = (*env)->GetIntField(env, t, (*env)->GetFieldID(env, cls, FIELDS[i], "I"));
    return to_secs(f[0], f[1], f[2], f[3], f[4], f[5]);
}

static jobject new_time(JNIEnv *env, long long secs) {
    jclass cls = (*env)->FindClass(env, DATE_TIME);
    if (!cls) return NULL;
    jobject t = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    int f[6];
    from_secs(secs, f);
    for (int i = 0; i < 6; i++) (*env)->SetIntField(env, t, (*env)->GetFieldID(env, cls, FIELDS[i], "I"), f[i]);
    return t;
}

/* ------------------------------------------------------------------ QvJniApi */

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_init(JNIEnv *env, jclass c, jstring config, jstring family) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_initLog(JNIEnv *env, jclass c) {
    jlog(env, "live_player log ready");
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_showLog(JNIEnv *env, jclass c, jboolean show) {
    log_on = show;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_snapshot(JNIEnv *env, jclass c, jint h, jstring name) {
    pthread_mutex_lock(&lock);
    player_t *p = find(h);
    int st = p ? state_of(p) : -1;
    pthread_mutex_unlock(&lock);
    if (st != 4 && st != 6) return JNI_FALSE;
    char *path = dup_string(env, name);
    int ok = path && write_jpeg(path);
    jlog(env, "snapshot %d %s %d", h, path ? path : "", ok);
    free(path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

static int command(int h, int cmd, const unsigned char *d, int len) {
    player_t *p = find(h);
    if (!p) return -1;
    int st = state_of(p);
    switch (cmd) {
        case CMD_PTZ:
        case CMD_DEVICE_OPEN:
            return p->mode == MODE_LIVE && st == 4 ? 0 : -1;
        case CMD_GET_LIGHT:
        case CMD_SET_LIGHT: {
            if (len < 1 || p->mode != MODE_LIVE) return -1;
            light_t *l = NULL;
            for (int i = 0; i < light_count; i++)
                if (lights[i].ch == d[0] && strcmp(lights[i].dev, p->dev) == 0) l = &lights[i];
            if (cmd == CMD_GET_LIGHT) return l ? l->mode : 0;
            if (len < 2) return -1;
            if (!l && light_count < MAX_LIGHTS) {
                l = &lights[light_count++];
                snprintf(l->dev, sizeof l->dev, "%s", p->dev);
                l->ch = d[0];
            }
            if (!l) return -1;
            l->mode = d[1];
            return 0;
        }
        case CMD_CHANNEL_TYPE:
            return p->mode == MODE_LIVE ? 1 : -1;
        case CMD_RECORD_INFO:
            /* recording by timer (type 0), state on */
            return p->mode == MODE_LIVE ? (0 << 8) | 1 : -1;
        case CMD_SPEED: {
            if (len < 2 || p->mode == MODE_LIVE || d[1] == 0) return -1;
            settle(p, now_ms());
            p->speed = d[1] / 4.0 * (d[0] == 1 ? 1 : -1);
            p->ended = 0;
            return 0;
        }
        case CMD_MEDIA_LENGTH:
            return p->mode == MODE_LIVE ? -1 : (int) (p->end - p->begin);
        default:
            return -1;
    }
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_transparent(JNIEnv *env, jclass c, jint h, jint value, jint cmd) {
    unsigned char d[1] = {(unsigned char) value};
    pthread_mutex_lock(&lock);
    int r = command(h, cmd, d, 1);
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_transparentEx(JNIEnv *env, jclass c, jint h, jint len, jbyteArray data, jint cmd) {
    unsigned char d[64] = {0};
    int n = data ? (*env)->GetArrayLength(env, data) : 0;
    if (n > len) n = len;
    if (n > (int) sizeof d) n = sizeof d;
    if (n > 0) (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) d);
    pthread_mutex_lock(&lock);
    int r = command(h, cmd, d, n);
    pthread_mutex_unlock(&lock);
    if (cmd == CMD_PTZ && n >= 1) jlog(env, "ptz %d cmd %d step %d ret %d", h, d[0], d[3] << 24 | d[4] << 16 | d[5] << 8 | d[6], r);
    return r;
}

JNIEXPORT jobject JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_getPlaybackTime(JNIEnv *env, jclass c, jint h) {
    pthread_mutex_lock(&lock);
    player_t *p = find(h);
    long long t = p ? (long long) position(p, now_ms()) : 0;
    pthread_mutex_unlock(&lock);
    return p ? new_time(env, t) : NULL;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_getPlayerState(JNIEnv *env, jclass c, jint h) {
    pthread_mutex_lock(&lock);
    player_t *p = find(h);
    int st = p ? state_of(p) : 5;
    pthread_mutex_unlock(&lock);
    return st;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_startRecordVideo(JNIEnv *env, jclass c, jint h, jstring name, jstring format) {
    char *path = dup_string(env, name);
    char *fmt = dup_string(env, format);
    int r = -1;
    pthread_mutex_lock(&lock);
    player_t *p = find(h);
    int st = p ? state_of(p) : -1;
    if (p && !p->rec && path && (st == 4 || st == 6)) {
        char full[1024];
        const char *base = strrchr(path, '/');
        int has_ext = strchr(base ? base : path, '.') != NULL;
        snprintf(full, sizeof full, "%s%s%s", path, has_ext || !fmt || !*fmt ? "" : ".", has_ext || !fmt ? "" : fmt);
        p->rec = fopen(full, "wb");
        if (p->rec) {
            static const unsigned char ftyp[24] = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                                                   'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            fwrite(ftyp, 1, sizeof ftyp, p->rec);
            p->rec_begin = (long long) position(p, now_ms());
            r = 0;
        }
    }
    pthread_mutex_unlock(&lock);
    jlog(env, "record start %d %s %d", h, path ? path : "", r);
    free(path);
    free(fmt);
    return r;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_stopRecordVideo(JNIEnv *env, jclass c, jint h) {
    pthread_mutex_lock(&lock);
    player_t *p = find(h);
    int r = p && p->rec ? 0 : -1;
    if (r == 0) finish_record(p);
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jlong JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_getPlayerRate(JNIEnv *env, jclass c, jint h) {
    pthread_mutex_lock(&lock);
    player_t *p = find(h);
    jlong rate = 0;
    if (p && state_of(p) == 4) rate = (p->stream == 0 ? 2048000 : 512000) * (p->speed < 0 ? -p->speed : p->speed);
    pthread_mutex_unlock(&lock);
    return rate;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_seekTimePlay(JNIEnv *env, jclass c, jint h, jobject time) {
    long long t = read_time(env, time);
    pthread_mutex_lock(&lock);
    player_t *p = find(h);
    int r = -1;
    if (p && p->mode != MODE_LIVE && t >= 0) {
        settle(p, now_ms());
        p->pos = (double) (t < p->begin ? p->begin : t > p->end ? p->end : t);
        p->ended = 0;
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_stopPlayRecord(JNIEnv *env, jclass c, jint h) {
    pthread_mutex_lock(&lock);
    int r = close_player(h);
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_pausePlayRecord(JNIEnv *env, jclass c, jint h) {
    pthread_mutex_lock(&lock);
    player_t *p = find(h);
    int r = -1;
    if (p && p->mode != MODE_LIVE && state_of(p) == 4) {
        settle(p, now_ms());
        p->paused = 1;
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_resumePlayRecord(JNIEnv *env, jclass c, jint h) {
    pthread_mutex_lock(&lock);
    player_t *p = find(h);
    int r = -1;
    if (p && p->paused) {
        p->paused = 0;
        settle(p, now_ms());
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

/* reads the span a local recording's trailer names */
static int local_span(const char *path, long long *begin, long long *end) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    char buf[128] = {0};
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, size > 127 ? size - 127 : 0, SEEK_SET);
    size_t n = fread(buf, 1, sizeof buf - 1, f);
    fclose(f);
    buf[n] = 0;
    char *mark = NULL;
    for (size_t i = 0; i + 5 < n; i++) if (memcmp(buf + i, "QVREC", 5) == 0) mark = buf + i;
    char b[20], e[20];
    if (!mark || sscanf(mark, "QVREC begin=%19s end=%19s", b, e) != 2) return -43;
    *begin = parse_stamp(b);
    *end = parse_stamp(e);
    return *begin < 0 || *end < *begin ? -43 : 0;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_startPlaybackRecord(JNIEnv *env, jclass c, jint h, jstring jurl, jstring key) {
    char *url = dup_string(env, jurl);
    if (!url) return -1;
    long long begin = -1, end = -1;
    int mode = MODE_RECORD, r = 0;
    if (strncmp(url, "file://", 7) == 0) {
        mode = MODE_LOCAL;
        r = local_span(url + 7, &begin, &end);
    } else {
        char b[32], e[32];
        if (query(url, "begin", b, sizeof b) && query(url, "end", e, sizeof e)) {
            begin = parse_stamp(b);
            end = parse_stamp(e);
        }
        if (begin < 0 || end < begin) r = -1;
    }
    if (r == 0) {
        pthread_mutex_lock(&lock);
        player_t *p = open_slot(h);
        if (p) {
            p->mode = mode;
            p->ch = query_int(url, "ch", 1);
            p->stream = query_int(url, "stream", 0);
            authority(url, p->dev, sizeof p->dev);
            p->begin = begin;
            p->end = end;
            p->pos = (double) begin;
        } else {
            r = -27;
        }
        pthread_mutex_unlock(&lock);
    }
    jlog(env, "playback start %d %s %d", h, url, r);
    free(url);
    return r;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_stopPlayBackRecord(JNIEnv *env, jclass c, jint h) {
    return Java_com_taltalia_qvplayer_jni_QvJniApi_stopPlayRecord(env, c, h);
}

static jobject media_file(JNIEnv *env, jclass cls, int type, int ch, int rec_type, long long begin, long long end,
                          const char *name, const char *url, int port, long long size) {
    jobject f = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    const char *tsig = "Lcom/taltalia/qvplayer/publico/entity/QvDateTime;";
    (*env)->SetIntField(env, f, (*env)->GetFieldID(env, cls, "fileType", "I"), type);
    (*env)->SetIntField(env, f, (*env)->GetFieldID(env, cls, "channel", "I"), ch);
    (*env)->SetIntField(env, f, (*env)->GetFieldID(env, cls, "recordType", "I"), rec_type);
    (*env)->SetObjectField(env, f, (*env)->GetFieldID(env, cls, "startTime", tsig), new_time(env, begin));
    (*env)->SetObjectField(env, f, (*env)->GetFieldID(env, cls, "endTime", tsig), new_time(env, end));
    (*env)->SetObjectField(env, f, (*env)->GetFieldID(env, cls, "fileName", "Ljava/lang/String;"), (*env)->NewStringUTF(env, name));
    (*env)->SetObjectField(env, f, (*env)->GetFieldID(env, cls, "saveFileName", "Ljava/lang/String;"), (*env)->NewStringUTF(env, name));
    (*env)->SetObjectField(env, f, (*env)->GetFieldID(env, cls, "url", "Ljava/lang/String;"), (*env)->NewStringUTF(env, url));
    (*env)->SetIntField(env, f, (*env)->GetFieldID(env, cls, "port", "I"), port);
    (*env)->SetLongField(env, f, (*env)->GetFieldID(env, cls, "fileSize", "J"), size);
    return f;
}

/* record type of a found span: the asked one, or for "any" (255) an alarm every fourth hour */
static int span_type(int asked, long long t) {
    if (asked != 255) return asked;
    return (t / 3600) % 4 == 3 ? 2 : 0;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_jni_QvJniApi_searchRemoteMedia(JNIEnv *env, jclass c, jstring jbase, jobject param,
                                                                                  jint port, jstring key, jobject out) {
    if (!param || !out) return -1;
    jclass pc = (*env)->GetObjectClass(env, param);
    int type = (*env)->GetIntField(env, param, (*env)->GetFieldID(env, pc, "type", "I"));
    int rec_type = (*env)->GetIntField(env, param, (*env)->GetFieldID(env, pc, "recordType", "I"));
    int stream = (*env)->GetIntField(env, param, (*env)->GetFieldID(env, pc, "streamType", "I"));
    int ch = (*env)->GetIntField(env, param, (*env)->GetFieldID(env, pc, "channel", "I"));
    const char *tsig = "Lcom/taltalia/qvplayer/publico/entity/QvDateTime;";
    long long begin = read_time(env, (*env)->GetObjectField(env, param, (*env)->GetFieldID(env, pc, "beginTime", tsig)));
    long long end = read_time(env, (*env)->GetObjectField(env, param, (*env)->GetFieldID(env, pc, "endTime", tsig)));
    if (begin < 0 || end < 0) return -1;
    char *base = dup_string(env, jbase);
    jclass oc = (*env)->GetObjectClass(env, out);
    jobject list = (*env)->CallObjectMethod(env, out, (*env)->GetMethodID(env, oc, "getFileList", "()Ljava/util/List;"));
    jmethodID add = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/List"), "add", "(Ljava/lang/Object;)Z");
    jclass fc = (*env)->FindClass(env, "com/taltalia/qvplayer/publico/entity/QvMediaFile");
    int count = 0;
    char name[96], url[768], b[20], e[20];
    if (type == 2) {
        /* a picture every 10 minutes */
        for (long long t = (begin + 599) / 600 * 600; t <= end && count < MAX_FILES; t += 600, count++) {
            stamp(t, b, sizeof b);
            snprintf(name, sizeof name, "ch%02d_%s.jpg", ch, b);
            snprintf(url, sizeof url, "%s/picture?ch=%d&time=%s", base ? base : "", ch, b);
            jobject f = media_file(env, fc, 2, ch, span_type(rec_type, t), t, t, name, url, port, 10240);
            (*env)->CallBooleanMethod(env, list, add, f);
            (*env)->DeleteLocalRef(env, f);
        }
    } else {
        /* 50 minutes recorded of each hour */
        for (long long h = begin / 3600 * 3600; h < end && count < MAX_FILES; h += 3600) {
            long long s = h > begin ? h : begin;
            long long t = h + 3000 < end ? h + 3000 : end;
            if (t - s < 1) continue;
            stamp(s, b, sizeof b);
            stamp(t, e, sizeof e);
            snprintf(name, sizeof name, "ch%02d_%s_%s.mp4", ch, b, e);
            snprintf(url, sizeof url, "%s/record?ch=%d&stream=%d&type=%d&begin=%s&end=%s", base ? base : "", ch, stream,
                     span_type(rec_type, h), b, e);
            jobject f = media_file(env, fc, 1, ch, span_type(rec_type, h), s, t, name, url, port,
                                   (t - s) * (stream == 0 ? 256000 : 64000));
            (*env)->CallBooleanMethod(env, list, add, f);
            (*env)->DeleteLocalRef(env, f);
            count++;
        }
    }
    jlog(env, "search ch %d type %d found %d", ch, type, count);
    free(base);
    return 0;
}

/* ------------------------------------------------------------------ QvPlayerCore */

JNIEXPORT jint JNICALL Java_com_taltalia_core_QvPlayerCore_startRealPlay(JNIEnv *env, jclass c, jint h, jstring jurl, jstring key) {
    char *url = dup_string(env, jurl);
    if (!url) return -1;
    pthread_mutex_lock(&lock);
    player_t *p = open_slot(h);
    if (p) {
        p->mode = MODE_LIVE;
        p->ch = query_int(url, "ch", 1);
        p->stream = query_int(url, "stream", 0);
        authority(url, p->dev, sizeof p->dev);
    }
    pthread_mutex_unlock(&lock);
    jlog(env, "live start %d %s", h, url);
    free(url);
    return p ? 0 : -27;
}

JNIEXPORT jint JNICALL Java_com_taltalia_core_QvPlayerCore_stopRealPlay(JNIEnv *env, jclass c, jint h) {
    pthread_mutex_lock(&lock);
    int r = close_player(h);
    pthread_mutex_unlock(&lock);
    jlog(env, "live stop %d", h);
    return r;
}

/* ------------------------------------------------------------------ AudioPlayerManager */

static int toggle(int h, int open) {
    pthread_mutex_lock(&lock);
    player_t *p = find(h);
    if (p) p->audio = open;
    pthread_mutex_unlock(&lock);
    return p ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_audio_AudioPlayerManager_audioToggle(JNIEnv *env, jobject o, jint id, jboolean open) {
    return toggle(id, open);
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_audio_AudioPlayerManager_playbackAudioToggle(JNIEnv *env, jobject o, jint id, jboolean open) {
    return toggle(id, open);
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_audio_AudioPlayerManager_audioToggleEx(JNIEnv *env, jobject o, jlong h, jboolean open, jboolean hs) {
    return toggle((int) h, open);
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_audio_AudioPlayerManager_playbackAudioToggleEx(JNIEnv *env, jobject o, jlong h, jboolean open) {
    return toggle((int) h, open);
}

static talk_t *find_talk(const char *url) {
    for (int i = 0; i < MAX_TALKS; i++) if (talks[i].url[0] && strcmp(talks[i].url, url) == 0) return &talks[i];
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_audio_AudioPlayerManager_startTalk(JNIEnv *env, jobject o, jstring jurl, jstring key) {
    char *url = dup_string(env, jurl);
    if (!url) return -1;
    char dev[128];
    authority(url, dev, sizeof dev);
    pthread_mutex_lock(&lock);
    int state = 1;
    /* a device talks with one client at a time */
    for (int i = 0; i < MAX_TALKS; i++)
        if (talks[i].url[0] && talks[i].state == 1 && strcmp(talks[i].dev, dev) == 0 && strcmp(talks[i].url, url) != 0) state = -27;
    talk_t *t = find_talk(url);
    for (int i = 0; i < MAX_TALKS && !t; i++) if (!talks[i].url[0]) t = &talks[i];
    if (t) {
        snprintf(t->url, sizeof t->url, "%s", url);
        snprintf(t->dev, sizeof t->dev, "%s", dev);
        t->state = state;
    }
    pthread_mutex_unlock(&lock);
    jlog(env, "talk start %s %d", url, state);
    free(url);
    return t ? (state == 1 ? 0 : state) : -1;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_audio_AudioPlayerManager_stopTalk(JNIEnv *env, jobject o, jstring jurl) {
    char *url = dup_string(env, jurl);
    if (!url) return -1;
    pthread_mutex_lock(&lock);
    talk_t *t = find_talk(url);
    if (t) memset(t, 0, sizeof *t);
    pthread_mutex_unlock(&lock);
    free(url);
    return t ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_audio_AudioPlayerManager_getTalkState(JNIEnv *env, jobject o, jstring jurl) {
    char *url = dup_string(env, jurl);
    if (!url) return 0;
    pthread_mutex_lock(&lock);
    talk_t *t = find_talk(url);
    int state = t ? t->state : 0;
    pthread_mutex_unlock(&lock);
    free(url);
    return state;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_audio_AudioPlayerManager_requestAudio(JNIEnv *env, jobject o, jstring jurl, jboolean stop) {
    return Java_com_taltalia_qvplayer_audio_AudioPlayerManager_getTalkState(env, o, jurl) == 1 ? 0 : -1;
}

/* voice goes out only on an open talk channel */
static int voice(void) {
    pthread_mutex_lock(&lock);
    int open = 0;
    for (int i = 0; i < MAX_TALKS; i++) if (talks[i].url[0] && talks[i].state == 1) open = 1;
    pthread_mutex_unlock(&lock);
    return open ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_audio_AudioPlayerManager_sendVoiceData(JNIEnv *env, jobject o, jbyteArray data) {
    return voice();
}

JNIEXPORT jint JNICALL Java_com_taltalia_qvplayer_audio_AudioPlayerManager_sendVoiceDataEx(JNIEnv *env, jobject o, jshortArray data) {
    return voice();
}
