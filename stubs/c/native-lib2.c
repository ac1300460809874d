/*
 * Stand-in for the app's renderer library "native-lib2" (the real one is not in
 * the tree). It is loaded by MainActivity and JniUtils with
 * System.loadLibrary("native-lib2") and serves the native methods of
 * com.dorvinia.textro.TemplateSystemNative and com.dorvinia.textro.JniUtils.
 *
 * What it does:
 *  - TemplateSystemNative: keeps one plain C "scene" per handle (a malloc'd
 *    struct, its pointer returned as jlong and tracked in a locked list of live
 *    scenes so stale or zero handles are ignored). The Create*Component calls
 *    append a record (kind, rect, texture, colours, timing) to the scene; the
 *    setters store the total time, time array, surface state and size; the draw
 *    call only records the time it was asked to draw and counts frames; reset
 *    clears that playback state; delete frees the scene. No drawing is done and
 *    no GL call is made.
 *  - getVideoRecorderParamsJNI: plain encoder settings in the order
 *    VideoExporter reads them.
 *  - JniUtils: stringFromJNI returns a fixed plain text; printLogJNI loads
 *    FFmpeg through ImageUtil.loadFFMpegBinary and hands it back;
 *    getCyberLogJNI has no merge command to give and returns an empty array;
 *    printCyberLogJNI reports through the handler it is given that the merge
 *    cannot be made here, so the Java failure path runs.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* ------------------------------------------------------------------------- */
/* Scenes                                                                     */
/* ------------------------------------------------------------------------- */

enum component_kind {
    KIND_MAGIC_LINE = 1,
    KIND_RECTANGLE,
    KIND_LINE,
    KIND_TEXTURE_BACKGROUND,
    KIND_COLOR_BACKGROUND,
    KIND_ANIMATED_BACKGROUND,
    KIND_COLOR_BLINK_BACKGROUND,
    KIND_ANIMATED_BLINK_BACKGROUND,
    KIND_ANIMATED_RECT,
    KIND_GRADIENT_BACKGROUND,
    KIND_GRADIENT_BLINK_BACKGROUND,
    KIND_TEXT,
    KIND_WATERMARK,
    KIND_CLOCK_TEXT,
    KIND_BLINK_TEXT
};

typedef struct component {
    int kind;
    float rect[4];      /* first four position arguments */
    int texture;        /* texture id, -1 when the component has none */
    int color[2];       /* colours given (second one 0 when only one) */
    float timing[4];    /* start, step, hold, fade (0 when not given) */
} component;

typedef struct scene {
    struct scene *next;
    char *files_path;
    int surface_created;
    int surface_width;
    int surface_height;
    float total_time;
    float *time_array;
    int time_count;
    float last_time;    /* first argument of the last DrawFrameNative */
    float last_offset;  /* second argument of the last DrawFrameNative */
    long frame_count;
    component *components;
    int component_count;
    int component_capacity;
} scene;

static pthread_mutex_t scenes_lock = PTHREAD_MUTEX_INITIALIZER;
static scene *scenes = NULL;

/* Must be called with scenes_lock held. Returns NULL for 0 or unknown handles. */
static scene *find_scene(jlong handle) {
    scene *s;
    if (handle == 0) return NULL;
    for (s = scenes; s != NULL; s = s->next) {
        if ((jlong) (intptr_t) s == handle) return s;
    }
    return NULL;
}

static void add_component(jlong handle, int kind, float a, float b, float c, float d,
                          int texture, int color0, int color1,
                          float start, float step, float hold, float fade) {
    scene *s;
    pthread_mutex_lock(&scenes_lock);
    s = find_scene(handle);
    if (s != NULL) {
        if (s->component_count == s->component_capacity) {
            int capacity = s->component_capacity ? s->component_capacity * 2 : 16;
            component *grown = realloc(s->components, (size_t) capacity * sizeof(component));
            if (grown == NULL) {
                pthread_mutex_unlock(&scenes_lock);
                return;
            }
            s->components = grown;
            s->component_capacity = capacity;
        }
        component *comp = &s->components[s->component_count++];
        comp->kind = kind;
        comp->rect[0] = a;
        comp->rect[1] = b;
        comp->rect[2] = c;
        comp->rect[3] = d;
        comp->texture = texture;
        comp->color[0] = color0;
        comp->color[1] = color1;
        comp->timing[0] = start;
        comp->timing[1] = step;
        comp->timing[2] = hold;
        comp->timing[3] = fade;
    }
    pthread_mutex_unlock(&scenes_lock);
}

/* Reads up to two colours from a Java int[] (missing entries are 0). */
static void read_colors(JNIEnv *env, jintArray colors, int out[2]) {
    out[0] = 0;
    out[1] = 0;
    if (colors == NULL) return;
    jsize n = (*env)->GetArrayLength(env, colors);
    if (n > 2) n = 2;
    if (n > 0) (*env)->GetIntArrayRegion(env, colors, 0, n, (jint *) out);
}

/* ---- create / delete ---------------------------------------------------- */

JNIEXPORT jlong JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateObjectNative(JNIEnv *env, jobject thiz,
        jobject context, jobject assets, jstring path) {
    (void) thiz; (void) context; (void) assets;
    scene *s = calloc(1, sizeof(scene));
    if (s == NULL) return 0;
    if (path != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
        if (chars != NULL) {
            s->files_path = strdup(chars);
            (*env)->ReleaseStringUTFChars(env, path, chars);
        }
    }
    pthread_mutex_lock(&scenes_lock);
    s->next = scenes;
    scenes = s;
    pthread_mutex_unlock(&scenes_lock);
    return (jlong) (intptr_t) s;
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_DeleteObjectNative(JNIEnv *env, jobject thiz,
        jlong handle) {
    (void) env; (void) thiz;
    scene *found = NULL;
    pthread_mutex_lock(&scenes_lock);
    scene **link = &scenes;
    while (*link != NULL) {
        if ((jlong) (intptr_t) *link == handle) {
            found = *link;
            *link = found->next;
            break;
        }
        link = &(*link)->next;
    }
    pthread_mutex_unlock(&scenes_lock);
    if (found != NULL) {
        free(found->files_path);
        free(found->time_array);
        free(found->components);
        free(found);
    }
}

/* ---- surface / draw ----------------------------------------------------- */

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_SurfaceCreatedNative(JNIEnv *env, jobject thiz,
        jlong handle) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&scenes_lock);
    scene *s = find_scene(handle);
    if (s != NULL) s->surface_created = 1;
    pthread_mutex_unlock(&scenes_lock);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_SurfaceChangedNative(JNIEnv *env, jobject thiz,
        jlong handle, jint width, jint height) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&scenes_lock);
    scene *s = find_scene(handle);
    if (s != NULL) {
        s->surface_width = width;
        s->surface_height = height;
    }
    pthread_mutex_unlock(&scenes_lock);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_DrawFrameNative(JNIEnv *env, jobject thiz,
        jlong handle, jfloat w, jfloat h) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&scenes_lock);
    scene *s = find_scene(handle);
    if (s != NULL) {
        s->last_time = w;
        s->last_offset = h;
        s->frame_count++;
    }
    pthread_mutex_unlock(&scenes_lock);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_ResetComponent(JNIEnv *env, jobject thiz,
        jlong handle) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&scenes_lock);
    scene *s = find_scene(handle);
    if (s != NULL) {
        s->last_time = 0;
        s->last_offset = 0;
        s->frame_count = 0;
    }
    pthread_mutex_unlock(&scenes_lock);
}

/* ---- animation time ----------------------------------------------------- */

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_SetAnimationTotalTime(JNIEnv *env, jobject thiz,
        jlong handle, jfloat totalTime) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&scenes_lock);
    scene *s = find_scene(handle);
    if (s != NULL) s->total_time = totalTime;
    pthread_mutex_unlock(&scenes_lock);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_SetTimeArray(JNIEnv *env, jobject thiz,
        jlong handle, jfloatArray timeArray) {
    (void) thiz;
    float *copy = NULL;
    jsize n = 0;
    if (timeArray != NULL) {
        n = (*env)->GetArrayLength(env, timeArray);
        if (n > 0) {
            copy = malloc((size_t) n * sizeof(float));
            if (copy == NULL) return;
            (*env)->GetFloatArrayRegion(env, timeArray, 0, n, copy);
        }
    }
    pthread_mutex_lock(&scenes_lock);
    scene *s = find_scene(handle);
    if (s != NULL) {
        free(s->time_array);
        s->time_array = copy;
        s->time_count = n;
        copy = NULL;
    }
    pthread_mutex_unlock(&scenes_lock);
    free(copy);
}

/* ---- components --------------------------------------------------------- */

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateMagicLineComponent(JNIEnv *env, jobject thiz,
        jlong handle, jfloat validLeft, jfloat delta, jfloat x2, jfloat y1,
        jfloatArray point1, jfloatArray point2, jfloat thickness, jint color,
        jfloat delayTime, jfloat step, jfloat hold, jfloat fade, jfloat snapInTime) {
    (void) env; (void) thiz; (void) point1; (void) point2; (void) thickness; (void) snapInTime;
    add_component(handle, KIND_MAGIC_LINE, validLeft, delta, x2, y1, -1, color, 0,
                  delayTime, step, hold, fade);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateRectangleComponent(JNIEnv *env, jobject thiz,
        jlong handle, jfloat left, jfloat xValue, jfloat validRight, jfloat validBottom,
        jfloatArray pointA, jfloat widthA, jfloat heightA, jfloat thickness, jint color,
        jfloat strokeWidth, jfloat widthB, jfloat left1, jfloat delta) {
    (void) env; (void) thiz; (void) pointA; (void) widthA; (void) heightA; (void) thickness;
    (void) strokeWidth; (void) widthB; (void) left1; (void) delta;
    add_component(handle, KIND_RECTANGLE, left, xValue, validRight, validBottom, -1, color, 0,
                  0, 0, 0, 0);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateLineComponent(JNIEnv *env, jobject thiz,
        jlong handle, jfloat left, jfloat delta, jfloat right, jfloat y2,
        jfloatArray startPoint, jfloatArray endPoint, jfloat thickness, jint color,
        jfloat startTime, jfloat step, jfloat hold, jfloat fade) {
    (void) env; (void) thiz; (void) startPoint; (void) endPoint; (void) thickness;
    add_component(handle, KIND_LINE, left, delta, right, y2, -1, color, 0,
                  startTime, step, hold, fade);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateTextureBackgroundComponent(JNIEnv *env,
        jobject thiz, jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom,
        jint textureId) {
    (void) env; (void) thiz;
    add_component(handle, KIND_TEXTURE_BACKGROUND, left, top, right, bottom, textureId, 0, 0,
                  0, 0, 0, 0);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateColorBackgroundComponent(JNIEnv *env,
        jobject thiz, jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom,
        jint color) {
    (void) env; (void) thiz;
    add_component(handle, KIND_COLOR_BACKGROUND, left, top, right, bottom, -1, color, 0,
                  0, 0, 0, 0);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateAnimatedBackgroundComponent(JNIEnv *env,
        jobject thiz, jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom,
        jint color, jint duration) {
    (void) env; (void) thiz;
    add_component(handle, KIND_ANIMATED_BACKGROUND, left, top, right, bottom, -1, color, 0,
                  0, (float) duration, 0, 0);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateColorBlinkBackgroundComponent(JNIEnv *env,
        jobject thiz, jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom,
        jintArray color, jfloat startTime, jfloat step, jfloat holdTime, jfloat fadeTime) {
    (void) thiz;
    int colors[2];
    read_colors(env, color, colors);
    add_component(handle, KIND_COLOR_BLINK_BACKGROUND, left, top, right, bottom, -1,
                  colors[0], colors[1], startTime, step, holdTime, fadeTime);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateAnimatedBlinkBackgroundComponent(JNIEnv *env,
        jobject thiz, jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom,
        jintArray color, jint animStyle) {
    (void) thiz; (void) animStyle;
    int colors[2];
    read_colors(env, color, colors);
    add_component(handle, KIND_ANIMATED_BLINK_BACKGROUND, left, top, right, bottom, -1,
                  colors[0], colors[1], 0, 0, 0, 0);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateAnimatedRectComponent(JNIEnv *env,
        jobject thiz, jlong handle, jfloat left, jfloat delta, jfloat x2, jfloat y1,
        jfloat x1, jfloat y2, jfloat right, jfloat top, jfloat delta2, jfloat left1,
        jint color, jfloat visibleStart, jfloat step, jfloat hold, jfloat pauseTime) {
    (void) env; (void) thiz; (void) x1; (void) y2; (void) right; (void) top; (void) delta2;
    (void) left1;
    add_component(handle, KIND_ANIMATED_RECT, left, delta, x2, y1, -1, color, 0,
                  visibleStart, step, hold, pauseTime);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateGradientBackgroundComponent(JNIEnv *env,
        jobject thiz, jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom,
        jint startColor, jint endColor, jint duration) {
    (void) env; (void) thiz;
    add_component(handle, KIND_GRADIENT_BACKGROUND, left, top, right, bottom, -1,
                  startColor, endColor, 0, (float) duration, 0, 0);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateGradientBlinkBackgroundComponent(JNIEnv *env,
        jobject thiz, jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom,
        jintArray startColor, jint endColor, jint duration) {
    (void) thiz;
    int colors[2];
    read_colors(env, startColor, colors);
    add_component(handle, KIND_GRADIENT_BLINK_BACKGROUND, left, top, right, bottom, -1,
                  colors[0], endColor, 0, (float) duration, 0, 0);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateTextComponent(JNIEnv *env, jobject thiz,
        jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom,
        jfloat left2, jfloat bottom2, jfloat right2, jfloat top2, jfloat angle, jint textureId,
        jfloat startTime, jfloat step, jfloat hold, jfloat fade,
        jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3) {
    (void) env; (void) thiz; (void) left2; (void) bottom2; (void) right2; (void) top2;
    (void) angle; (void) x1; (void) y1; (void) x2; (void) y2; (void) x3; (void) y3;
    add_component(handle, KIND_TEXT, left, top, right, bottom, textureId, 0, 0,
                  startTime, step, hold, fade);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateWatermarkComponent(JNIEnv *env, jobject thiz,
        jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom, jint textureId) {
    (void) env; (void) thiz;
    add_component(handle, KIND_WATERMARK, left, top, right, bottom, textureId, 0, 0,
                  0, 0, 0, 0);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateClockTextComponent(JNIEnv *env, jobject thiz,
        jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom,
        jfloat left2, jfloat bottom2, jfloat right2, jfloat top2, jfloat angle, jint textureId,
        jfloat startRotation, jfloat endRotation,
        jfloat startTime, jfloat step, jfloat hold, jfloat fade,
        jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3) {
    (void) env; (void) thiz; (void) left2; (void) bottom2; (void) right2; (void) top2;
    (void) angle; (void) startRotation; (void) endRotation;
    (void) x1; (void) y1; (void) x2; (void) y2; (void) x3; (void) y3;
    add_component(handle, KIND_CLOCK_TEXT, left, top, right, bottom, textureId, 0, 0,
                  startTime, step, hold, fade);
}

JNIEXPORT void JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_CreateBlinkTextComponent(JNIEnv *env, jobject thiz,
        jlong handle, jfloat left, jfloat top, jfloat right, jfloat bottom,
        jfloat left2, jfloat bottom2, jfloat right2, jfloat top2, jfloat angle, jint textureId,
        jintArray color, jfloat startTime, jfloat step, jfloat hold, jfloat fade,
        jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3) {
    (void) thiz; (void) left2; (void) bottom2; (void) right2; (void) top2; (void) angle;
    (void) x1; (void) y1; (void) x2; (void) y2; (void) x3; (void) y3;
    int colors[2];
    read_colors(env, color, colors);
    add_component(handle, KIND_BLINK_TEXT, left, top, right, bottom, textureId,
                  colors[0], colors[1], startTime, step, hold, fade);
}

/* ---- read-back for tests -------------------------------------------------- */

/*
 * Tests only (declared by the test helper com.dorvinia.textro.NativeScene): the scene's
 * components in the order they were added, three ints each: kind (enum component_kind), first
 * colour, second colour. Empty for 0 or unknown handles.
 */
JNIEXPORT jintArray JNICALL
Java_com_dorvinia_textro_NativeScene_components(JNIEnv *env, jclass clazz, jlong handle) {
    (void) clazz;
    jint *values = NULL;
    jsize n = 0;
    pthread_mutex_lock(&scenes_lock);
    scene *s = find_scene(handle);
    if (s != NULL && s->component_count > 0) {
        values = malloc((size_t) s->component_count * 3 * sizeof(jint));
        if (values != NULL) {
            for (int i = 0; i < s->component_count; i++) {
                values[n++] = s->components[i].kind;
                values[n++] = s->components[i].color[0];
                values[n++] = s->components[i].color[1];
            }
        }
    }
    pthread_mutex_unlock(&scenes_lock);
    jintArray result = (*env)->NewIntArray(env, n);
    if (result != NULL && n > 0) (*env)->SetIntArrayRegion(env, result, 0, n, values);
    free(values);
    return result;
}

/* Tests only (NativeScene.frames): frames drawn since the scene was made or last reset. */
JNIEXPORT jlong JNICALL
Java_com_dorvinia_textro_NativeScene_frames(JNIEnv *env, jclass clazz, jlong handle) {
    (void) env; (void) clazz;
    pthread_mutex_lock(&scenes_lock);
    scene *s = find_scene(handle);
    jlong frames = s != NULL ? s->frame_count : 0;
    pthread_mutex_unlock(&scenes_lock);
    return frames;
}

/* ---- encoder settings ---------------------------------------------------- */

/*
 * Order as VideoExporter.prepare reads it: output dequeue timeout (us), bit rate,
 * frame rate, i-frame interval (s), compression quality, PNG compression level,
 * bitmap scaling quality.
 */
JNIEXPORT jintArray JNICALL
Java_com_dorvinia_textro_TemplateSystemNative_getVideoRecorderParamsJNI(JNIEnv *env, jclass clazz,
        jobject context) {
    (void) clazz; (void) context;
    static const jint params[7] = {10000, 4000000, 30, 1, 100, 6, 1};
    jintArray result = (*env)->NewIntArray(env, 7);
    if (result == NULL) return NULL;
    (*env)->SetIntArrayRegion(env, result, 0, 7, params);
    return result;
}

/* ------------------------------------------------------------------------- */
/* JniUtils                                                                   */
/* ------------------------------------------------------------------------- */

JNIEXPORT jstring JNICALL
Java_com_dorvinia_textro_JniUtils_stringFromJNI(JNIEnv *env, jclass clazz, jobject ctx) {
    (void) clazz; (void) ctx;
    return (*env)->NewStringUTF(env, "native-lib2 stand-in");
}

/*
 * Loads FFmpeg the way the app does it, through new ImageUtil().loadFFMpegBinary(context,
 * fFmpeg), and returns that instance. If ImageUtil or the method cannot be found, the given
 * object is handed back unchanged. An exception thrown by the Java code is left pending, so it
 * reaches the caller.
 */
JNIEXPORT jobject JNICALL
Java_com_dorvinia_textro_JniUtils_printLogJNI(JNIEnv *env, jclass clazz, jobject context,
        jobject fFmpeg, jstring path) {
    (void) clazz; (void) path;
    jclass util = (*env)->FindClass(env, "com/dorvinia/textro/ImageUtil");
    if (util == NULL) {
        (*env)->ExceptionClear(env);
        return fFmpeg;
    }
    jmethodID ctor = (*env)->GetMethodID(env, util, "<init>", "()V");
    jmethodID load = ctor == NULL ? NULL : (*env)->GetMethodID(env, util, "loadFFMpegBinary",
            "(Landroid/content/Context;Lcom/fennotro/libffmpeg/FFmpeg;)Lcom/fennotro/libffmpeg/FFmpeg;");
    if (ctor == NULL || load == NULL) {
        (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, util);
        return fFmpeg;
    }
    jobject helper = (*env)->NewObject(env, util, ctor);
    (*env)->DeleteLocalRef(env, util);
    if (helper == NULL) return NULL; /* exception pending */
    jobject loaded = (*env)->CallObjectMethod(env, helper, load, context, fFmpeg);
    (*env)->DeleteLocalRef(env, helper);
    return loaded; /* NULL with an exception pending when the Java code threw */
}

/* Looks up a void method; clears the NoSuchMethodError when it is absent. */
static jmethodID optional_method(JNIEnv *env, jclass cls, const char *name, const char *sig) {
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    if (id == NULL) (*env)->ExceptionClear(env);
    return id;
}

/*
 * The real library builds the merge command itself and runs it with FFmpeg. This stand-in has
 * no command, so it tells the handler at once that the merge failed: the failure callback
 * (onFailure(String), or its short name a(String)) with a message, then onFinish(). With no
 * handler or no failure callback, the context is told through
 * GetResponseFFmpegInterface.onFfmpegResult(false) instead.
 */
JNIEXPORT void JNICALL
Java_com_dorvinia_textro_JniUtils_printCyberLogJNI(JNIEnv *env, jclass clazz, jobject context,
        jobject extra, jobject fFmpeg, jobject handler, jstring path) {
    (void) clazz; (void) extra; (void) fFmpeg; (void) path;
    int reported = 0;
    if (handler != NULL) {
        jclass hc = (*env)->GetObjectClass(env, handler);
        const char *sig = "(Ljava/lang/String;)V";
        jmethodID failure = optional_method(env, hc, "onFailure", sig);
        if (failure == NULL) failure = optional_method(env, hc, "a", sig);
        jmethodID finish = optional_method(env, hc, "onFinish", "()V");
        (*env)->DeleteLocalRef(env, hc);
        if (failure != NULL) {
            jstring msg = (*env)->NewStringUTF(env,
                    "merge not available: native-lib2 stand-in has no merge command");
            if (msg == NULL) return; /* exception pending */
            (*env)->CallVoidMethod(env, handler, failure, msg);
            (*env)->DeleteLocalRef(env, msg);
            if ((*env)->ExceptionCheck(env)) return;
            reported = 1;
            if (finish != NULL) {
                (*env)->CallVoidMethod(env, handler, finish);
                if ((*env)->ExceptionCheck(env)) return;
            }
        }
    }
    if (!reported && context != NULL) {
        jclass iface = (*env)->FindClass(env,
                "com/dorvinia/textro/service/GetResponseFFmpegInterface");
        if (iface == NULL) {
            (*env)->ExceptionClear(env);
            return;
        }
        if ((*env)->IsInstanceOf(env, context, iface)) {
            jmethodID result = optional_method(env, iface, "onFfmpegResult", "(Z)V");
            if (result != NULL) (*env)->CallVoidMethod(env, context, result, JNI_FALSE);
        }
        (*env)->DeleteLocalRef(env, iface);
    }
}

/*
 * The merge command exists only inside the real library; this stand-in has none to give and
 * returns an empty array.
 */
JNIEXPORT jobjectArray JNICALL
Java_com_dorvinia_textro_JniUtils_getCyberLogJNI(JNIEnv *env, jclass clazz, jobject ctx,
        jint length, jstring in, jstring out, jstring s, jint startFrame, jint position,
        jint perFrames, jint whd, jint ia, jint a, jint color, jint ic, jint id, jint ib,
        jint ib1) {
    (void) clazz; (void) ctx; (void) length; (void) in; (void) out; (void) s;
    (void) startFrame; (void) position; (void) perFrames; (void) whd; (void) ia; (void) a;
    (void) color; (void) ic; (void) id; (void) ib; (void) ib1;
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    if (string_class == NULL) return NULL;
    jobjectArray result = (*env)->NewObjectArray(env, 0, string_class, NULL);
    (*env)->DeleteLocalRef(env, string_class);
    return result;
}
