/*
 * libadbmatch: the native URL matcher that com.braranor.browser.core.models.AdbMatchJni loads for
 * ad blocking. The project's own code, missing from it until now and written here.
 *
 * It reads the request rules of an ad-block rules file (assets/adblock/rules.txt): "||host^"
 * blocks requests to the host and its subdomains; any other plain line blocks requests whose fixed
 * part (the address before its query) contains it. "!" comments, element hiding ("##"), white-list
 * ("@@") and app ("app:") lines are not request rules: AdBlockManager keeps those.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <time.h>

typedef struct {
    char **items;
    size_t count;
} list_t;

/* Pieces of a url, pointing into it: scheme://host[:port]/path/fileName?query#fragment */
typedef struct {
    const char *scheme, *host, *path, *file;
    size_t scheme_len, host_len, path_len, file_len;
} url_t;

static list_t hosts;
static list_t parts;
static long long filter_micros; /* time spent matching, in microseconds */

static void clear(list_t *list) {
    for (size_t i = 0; i < list->count; i++) {
        free(list->items[i]);
    }
    free(list->items);
    list->items = NULL;
    list->count = 0;
}

static void add(list_t *list, const char *s, size_t n, int lower) {
    char *copy = malloc(n + 1);
    for (size_t i = 0; i < n; i++) {
        copy[i] = lower ? (char) tolower((unsigned char) s[i]) : s[i];
    }
    copy[n] = 0;
    list->items = realloc(list->items, (list->count + 1) * sizeof(char *));
    list->items[list->count++] = copy;
}

static void parse_url(const char *url, url_t *u) {
    const char *rest = url;
    const char *sep = strstr(url, "://");
    memset(u, 0, sizeof(*u));
    u->scheme = url;
    if (sep != NULL && sep > url && strcspn(url, "/?#") > (size_t) (sep - url)) {
        u->scheme_len = (size_t) (sep - url);
        rest = sep + 3;
    }
    size_t authority = strcspn(rest, "/?#");
    const char *at = memchr(rest, '@', authority);
    u->host = at != NULL ? at + 1 : rest;
    u->host_len = (size_t) (rest + authority - u->host);
    const char *port = memchr(u->host, ':', u->host_len);
    if (port != NULL) {
        u->host_len = (size_t) (port - u->host);
    }
    u->path = rest + authority;
    u->path_len = *u->path == '/' ? strcspn(u->path, "?#") : 0;
    u->file = u->path;
    for (size_t i = 0; i < u->path_len; i++) {
        if (u->path[i] == '/') {
            u->file = u->path + i + 1;
        }
    }
    u->file_len = (size_t) (u->path + u->path_len - u->file);
}

/* True when the host is the rule's host or one of its subdomains. */
static int host_matches(const char *host, size_t len, const char *rule) {
    size_t n = strlen(rule);
    return len >= n && strncasecmp(host + len - n, rule, n) == 0
           && (len == n || host[len - n - 1] == '.');
}

static int matches(const char *url, const char *fixed_part) {
    url_t u;
    parse_url(url, &u);
    for (size_t i = 0; i < hosts.count; i++) {
        if (host_matches(u.host, u.host_len, hosts.items[i])) {
            return 1;
        }
    }
    for (size_t i = 0; i < parts.count; i++) {
        if (strstr(fixed_part, parts.items[i]) != NULL) {
            return 1;
        }
    }
    return 0;
}

static jboolean init_adb(JNIEnv *env, jclass cls, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(name, "r");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (file == NULL) {
        return JNI_FALSE;
    }
    clear(&hosts);
    clear(&parts);
    char *line = NULL;
    size_t size = 0;
    while (getline(&line, &size, file) != -1) {
        char *start = line;
        size_t n = strlen(line);
        while (n > 0 && isspace((unsigned char) start[n - 1])) {
            n--;
        }
        while (n > 0 && isspace((unsigned char) *start)) {
            start++;
            n--;
        }
        start[n] = 0;
        if (n == 0 || *start == '!' || strstr(start, "##") != NULL || strncmp(start, "@@", 2) == 0
            || strncmp(start, "app:", 4) == 0) {
            continue;
        }
        if (n > 3 && strncmp(start, "||", 2) == 0 && start[n - 1] == '^') {
            add(&hosts, start + 2, n - 3, 1);
        } else {
            add(&parts, start, n, 0);
        }
    }
    free(line);
    fclose(file);
    return JNI_TRUE;
}

static jboolean adb_match_url(JNIEnv *env, jclass cls, jstring url, jstring fixed_part) {
    if (url == NULL || fixed_part == NULL) {
        return JNI_FALSE;
    }
    struct timespec start, end;
    clock_gettime(CLOCK_MONOTONIC, &start);
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    const char *f = (*env)->GetStringUTFChars(env, fixed_part, NULL);
    int result = matches(u, f);
    (*env)->ReleaseStringUTFChars(env, url, u);
    (*env)->ReleaseStringUTFChars(env, fixed_part, f);
    clock_gettime(CLOCK_MONOTONIC, &end);
    __atomic_add_fetch(&filter_micros, (end.tv_sec - start.tv_sec) * 1000000LL
                                       + (end.tv_nsec - start.tv_nsec) / 1000, __ATOMIC_RELAXED);
    return result ? JNI_TRUE : JNI_FALSE;
}

/* The time all matching has taken so far, in microseconds. */
static jlong get_url_flt_time(JNIEnv *env, jclass cls) {
    return __atomic_load_n(&filter_micros, __ATOMIC_RELAXED);
}

static int equals(JNIEnv *env, const char *s, size_t n, jstring expected) {
    const char *e = (*env)->GetStringUTFChars(env, expected, NULL);
    int same = strlen(e) == n && strncmp(s, e, n) == 0;
    (*env)->ReleaseStringUTFChars(env, expected, e);
    return same;
}

/* True when the url parses into the given scheme, host, path and file name. */
static jboolean url_parse_test(JNIEnv *env, jclass cls, jstring url, jstring scheme, jstring host,
                               jstring path, jstring file_name) {
    url_t u;
    const char *s = (*env)->GetStringUTFChars(env, url, NULL);
    parse_url(s, &u);
    int same = equals(env, u.scheme, u.scheme_len, scheme) && equals(env, u.host, u.host_len, host)
               && equals(env, u.path, u.path_len, path) && equals(env, u.file, u.file_len, file_name);
    (*env)->ReleaseStringUTFChars(env, url, s);
    return same ? JNI_TRUE : JNI_FALSE;
}

static JNINativeMethod methods[] = {
        {"initAdb", "(Ljava/lang/String;)Z", (void *) init_adb},
        {"adbMatchUrl", "(Ljava/lang/String;Ljava/lang/String;)Z", (void *) adb_match_url},
        {"getUrlFltTime", "()J", (void *) get_url_flt_time},
        {"urlParseTest", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z",
                (void *) url_parse_test},
};

/* Binds AdbMatchJni's other natives to the functions above. */
JNIEXPORT void JNICALL Java_com_braranor_browser_core_models_AdbMatchJni_registerNatives(JNIEnv *env, jclass cls) {
    (*env)->RegisterNatives(env, cls, methods, sizeof(methods) / sizeof(methods[0]));
}
