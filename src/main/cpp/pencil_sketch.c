/*
 * The pencil sketch engine behind PencilSketchCameraJni. State lives in plain globals: the input image and the
 * pencil texture, both 8-bit grey. The Java side (SketchEngine) holds its class lock around every call.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <turbojpeg.h>

static unsigned char *input;
static int inputWidth, inputHeight;
static unsigned short *texture; /* darkness factor per texel, 256 = 1 */
static int textureWidth, textureHeight;

static void throwJni(JNIEnv *env, const char *message) {
    jclass cls = (*env)->FindClass(env, "com/bridefen/common/JniCommon$JniException");
    if (cls != NULL)
        (*env)->ThrowNew(env, cls, message);
}

static int read16(const unsigned char *p, int big) {
    return big ? (p[0] << 8) | p[1] : (p[1] << 8) | p[0];
}

static long read32(const unsigned char *p, int big) {
    return big ? ((long)read16(p, 1) << 16) | read16(p + 2, 1) : ((long)read16(p + 2, 0) << 16) | read16(p, 0);
}

/* The EXIF orientation (1..8) from the APP1 Exif segment, 1 when there is none. */
static int exifOrientation(const unsigned char *data, long size) {
    long pos = 2;
    while (pos + 4 <= size && data[pos] == 0xFF) {
        int marker = data[pos + 1];
        long len = (data[pos + 2] << 8) | data[pos + 3];
        if (marker == 0xDA || marker == 0xD9 || len < 2)
            break;
        const unsigned char *seg = data + pos + 4;
        long segLen = len - 2;
        if (pos + 2 + len > size)
            break;
        if (marker == 0xE1 && segLen >= 14 && memcmp(seg, "Exif\0\0", 6) == 0) {
            const unsigned char *tiff = seg + 6;
            long tiffLen = segLen - 6;
            int big = tiff[0] == 'M';
            if ((tiff[0] != 'I' && tiff[0] != 'M') || tiff[0] != tiff[1] || read16(tiff + 2, big) != 42)
                return 1;
            long ifd = read32(tiff + 4, big);
            if (ifd < 8 || ifd + 2 > tiffLen)
                return 1;
            int count = read16(tiff + ifd, big);
            for (int i = 0; i < count && ifd + 2 + 12 * (i + 1) <= tiffLen; i++) {
                const unsigned char *entry = tiff + ifd + 2 + 12 * i;
                if (read16(entry, big) == 0x0112) {
                    int value = read16(entry + 8, big);
                    return value >= 1 && value <= 8 ? value : 1;
                }
            }
            return 1;
        }
        pos += 2 + len;
    }
    return 1;
}

/* The rule of JniCommon.calcImageSizeEven with a side limit: scaled down, rounded down to even, at least 2. */
static void calcImageSizeEven(int width, int height, int maxSide, int maxPixels, int *outW, int *outH) {
    double scale = fmin(1.0, sqrt((double)maxPixels / ((double)width * height)));
    scale = fmin(scale, (double)maxSide / (width > height ? width : height));
    int w = (int)(width * scale), h = (int)(height * scale);
    *outW = (w < 1 ? 1 : w) & ~1;
    *outH = (h < 1 ? 1 : h) & ~1;
    if (*outW < 2) *outW = 2;
    if (*outH < 2) *outH = 2;
}

/* Area-averaging resize of a grey image; also stretches when the target is larger. */
static unsigned char *resizeArea(const unsigned char *src, int sw, int sh, int dw, int dh) {
    float *tmp = malloc(sizeof(float) * dw * sh);
    unsigned char *dst = malloc((size_t)dw * dh);
    double fx = (double)sw / dw, fy = (double)sh / dh;
    for (int x = 0; x < dw; x++) {
        double x0 = x * fx, x1 = x0 + fx;
        for (int y = 0; y < sh; y++) {
            double sum = 0;
            for (int sx = (int)x0; sx < x1 && sx < sw; sx++) {
                double a = fmin(x1, sx + 1) - fmax(x0, sx);
                sum += a * src[(size_t)y * sw + sx];
            }
            tmp[(size_t)y * dw + x] = (float)(sum / fx);
        }
    }
    for (int y = 0; y < dh; y++) {
        double y0 = y * fy, y1 = y0 + fy;
        for (int x = 0; x < dw; x++) {
            double sum = 0;
            for (int sy = (int)y0; sy < y1 && sy < sh; sy++)
                sum += (fmin(y1, sy + 1) - fmax(y0, sy)) * tmp[(size_t)sy * dw + x];
            int v = (int)(sum / fy + 0.5);
            dst[(size_t)y * dw + x] = v > 255 ? 255 : v < 0 ? 0 : v;
        }
    }
    free(tmp);
    return dst;
}

/* Applies an EXIF orientation; orientations 5..8 swap width and height. */
static unsigned char *orient(const unsigned char *src, int w, int h, int orientation) {
    unsigned char *dst = malloc((size_t)w * h);
    int ow = orientation >= 5 ? h : w, oh = orientation >= 5 ? w : h;
    for (int oy = 0; oy < oh; oy++) {
        for (int ox = 0; ox < ow; ox++) {
            int ix, iy;
            switch (orientation) {
            case 2: ix = w - 1 - ox; iy = oy; break;
            case 3: ix = w - 1 - ox; iy = h - 1 - oy; break;
            case 4: ix = ox; iy = h - 1 - oy; break;
            case 5: ix = oy; iy = ox; break;
            case 6: ix = oy; iy = h - 1 - ox; break;
            case 7: ix = w - 1 - oy; iy = h - 1 - ox; break;
            case 8: ix = w - 1 - oy; iy = ox; break;
            default: ix = ox; iy = oy; break;
            }
            dst[(size_t)oy * ow + ox] = src[(size_t)iy * w + ix];
        }
    }
    return dst;
}

/*
 * Decodes a JPEG to grey at the size the bounds give (after orientation when applyExif); NULL with an exception
 * pending when the data is not a JPEG. maxPixels <= 0 means no bounds.
 */
static unsigned char *decodeGrey(JNIEnv *env, jbyteArray data, int maxSide, int maxPixels, int applyExif,
                                 int *outW, int *outH) {
    if (data == NULL) {
        throwJni(env, "No JPEG data");
        return NULL;
    }
    jsize size = (*env)->GetArrayLength(env, data);
    unsigned char *bytes = (unsigned char *)(*env)->GetByteArrayElements(env, data, NULL);
    unsigned char *result = NULL, *decoded = NULL;
    tjhandle tj = tjInitDecompress();
    int w, h, subsamp, colorspace;
    if (size < 4 || bytes[0] != 0xFF || bytes[1] != 0xD8
            || tjDecompressHeader3(tj, bytes, size, &w, &h, &subsamp, &colorspace) != 0) {
        throwJni(env, "Not a JPEG image");
        goto done;
    }
    int tw = w, th = h;
    if (maxPixels > 0)
        calcImageSizeEven(w, h, maxSide, maxPixels, &tw, &th);
    /* Decodes at the smallest built-in scale still at least the target size, then averages down. */
    int n, dw = w, dh = h;
    tjscalingfactor *factors = tjGetScalingFactors(&n);
    for (int i = 0; i < n; i++) {
        int sw = TJSCALED(w, factors[i]), sh = TJSCALED(h, factors[i]);
        if (sw >= tw && sh >= th && sw * (long)sh < dw * (long)dh) {
            dw = sw;
            dh = sh;
        }
    }
    decoded = malloc((size_t)dw * dh);
    if (tjDecompress2(tj, bytes, size, decoded, dw, dw, dh, TJPF_GRAY, TJFLAG_ACCURATEDCT) != 0
            && tjGetErrorCode(tj) == TJERR_FATAL) {
        throwJni(env, tjGetErrorStr2(tj));
        goto done;
    }
    result = (dw == tw && dh == th) ? decoded : resizeArea(decoded, dw, dh, tw, th);
    if (result == decoded)
        decoded = NULL;
    int orientation = applyExif ? exifOrientation(bytes, size) : 1;
    if (orientation != 1) {
        unsigned char *oriented = orient(result, tw, th, orientation);
        free(result);
        result = oriented;
    }
    *outW = orientation >= 5 ? th : tw;
    *outH = orientation >= 5 ? tw : th;
done:
    free(decoded);
    tjDestroy(tj);
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *)bytes, JNI_ABORT);
    return result;
}

JNIEXPORT void JNICALL Java_com_raltarix_pencilsketchcamera_PencilSketchCameraJni_setInputJpeg(
        JNIEnv *env, jclass cls, jbyteArray data, jint maxSide, jint maxPixels) {
    int w, h;
    unsigned char *image = decodeGrey(env, data, maxSide, maxPixels, 1, &w, &h);
    if (image == NULL)
        return;
    free(input);
    input = image;
    inputWidth = w;
    inputHeight = h;
}

JNIEXPORT jint JNICALL Java_com_raltarix_pencilsketchcamera_PencilSketchCameraJni_getImageWidth(JNIEnv *env, jclass cls) {
    return inputWidth;
}

JNIEXPORT jint JNICALL Java_com_raltarix_pencilsketchcamera_PencilSketchCameraJni_getImageHeight(JNIEnv *env, jclass cls) {
    return inputHeight;
}

JNIEXPORT void JNICALL Java_com_raltarix_pencilsketchcamera_PencilSketchCameraJni_setTextureJpeg(
        JNIEnv *env, jclass cls, jbyteArray data) {
    int w, h;
    unsigned char *image = decodeGrey(env, data, 0, 0, 0, &w, &h);
    if (image == NULL)
        return;
    /* Half of the darkness follows the texel's darkness relative to the texture's mean. */
    long sum = 0;
    for (long i = 0; i < (long)w * h; i++)
        sum += image[i];
    int meanDark = 255 - (int)(sum / ((long)w * h));
    free(texture);
    texture = malloc(sizeof(unsigned short) * w * h);
    for (long i = 0; i < (long)w * h; i++) {
        int f = 128 + 128 * (256 - image[i]) / (meanDark + 1);
        texture[i] = f > 512 ? 512 : f;
    }
    free(image);
    textureWidth = w;
    textureHeight = h;
}

/* Box blur of radius r, horizontal then vertical, edges clamped. */
static void boxBlur(const unsigned char *src, unsigned char *dst, int w, int h, int r) {
    unsigned char *tmp = malloc((size_t)w * h);
    int n = 2 * r + 1, inv = 65536 / n; /* multiplying by inv >> 16 divides by n, never above 255 */
    for (int y = 0; y < h; y++) {
        const unsigned char *row = src + (size_t)y * w;
        int sum = 0;
        for (int i = -r; i <= r; i++)
            sum += row[i < 0 ? 0 : i >= w ? w - 1 : i];
        for (int x = 0; x < w; x++) {
            tmp[(size_t)y * w + x] = (unsigned char)((sum * inv + 32768) >> 16);
            int out = x - r, in = x + r + 1;
            sum += row[in >= w ? w - 1 : in] - row[out < 0 ? 0 : out];
        }
    }
    /* Vertical pass row by row, with a running sum per column. */
    int *sums = calloc(w, sizeof(int));
    for (int i = -r; i <= r; i++) {
        const unsigned char *row = tmp + (size_t)(i < 0 ? 0 : i >= h ? h - 1 : i) * w;
        for (int x = 0; x < w; x++)
            sums[x] += row[x];
    }
    for (int y = 0; y < h; y++) {
        int out = y - r, in = y + r + 1;
        const unsigned char *rowOut = tmp + (size_t)(out < 0 ? 0 : out) * w;
        const unsigned char *rowIn = tmp + (size_t)(in >= h ? h - 1 : in) * w;
        for (int x = 0; x < w; x++) {
            dst[(size_t)y * w + x] = (unsigned char)((sums[x] * inv + 32768) >> 16);
            sums[x] += rowIn[x] - rowOut[x];
        }
    }
    free(sums);
    free(tmp);
}

/*
 * Renders the sketch of a w x h grey image into the bitmap (same size) through Bitmap.setPixels.
 * params[0] Strokes: stroke width, the radius of the edge detection (thin at 0, broad at 1).
 * params[1] Shading: how much of the picture's tone is kept under the strokes (0 line drawing only, 1 full shading).
 * params[2] Brightness: a gamma on the result (0 dark, 0.5 neutral, 1 light).
 * Strokes are where a pixel is darker than its neighbourhood (dark side of edges); flat areas stay light.
 * The pencil texture, tiled, scales the darkness (a plain texture leaves it unchanged).
 */
static void renderSketch(JNIEnv *env, const unsigned char *grey, int w, int h, jobject bitmap, jfloatArray params) {
    float p[3] = {0.5f, 0.5f, 0.5f};
    if (params != NULL && (*env)->GetArrayLength(env, params) >= 3)
        (*env)->GetFloatArrayRegion(env, params, 0, 3, p);
    for (int i = 0; i < 3; i++)
        p[i] = p[i] < 0 ? 0 : p[i] > 1 ? 1 : p[i];
    double base = (w > h ? w : h) / 400.0;
    int radius = (int)lround((base < 1 ? 1 : base) * (0.5 + 2.5 * p[0]));
    if (radius < 1)
        radius = 1;
    unsigned char lut[256];
    double gamma = exp2((0.5 - p[2]) * 2);
    for (int i = 0; i < 256; i++)
        lut[i] = (unsigned char)lround(255 * pow(i / 255.0, gamma));
    unsigned char *blur = malloc((size_t)w * h);
    boxBlur(grey, blur, w, h, radius);
    boxBlur(blur, blur, w, h, radius);
    jintArray pixels = (*env)->NewIntArray(env, w * h);
    jint *out = (*env)->GetIntArrayElements(env, pixels, NULL);
    int shade = (int)(p[1] * 0.8f * 256);
    for (int y = 0; y < h; y++) {
        const unsigned short *tex = texture ? texture + (size_t)(y % textureHeight) * textureWidth : NULL;
        for (int x = 0, tx = 0; x < w; x++, tx = tx + 1 == textureWidth ? 0 : tx + 1) {
            size_t i = (size_t)y * w + x;
            int g = grey[i];
            int stroke = (blur[i] - g - 2) * 4;              /* darkness 0..255 */
            stroke = stroke < 0 ? 0 : stroke > 255 ? 255 : stroke;
            int tone = (255 - g) * shade >> 8;
            int dark = 255 - (255 - stroke) * (255 - tone) / 255;
            if (tex)
                dark = dark * tex[tx] >> 8;
            int v = lut[255 - (dark > 255 ? 255 : dark)];
            out[i] = (jint)(0xFF000000u | (unsigned)v << 16 | v << 8 | v);
        }
    }
    free(blur);
    (*env)->ReleaseIntArrayElements(env, pixels, out, 0);
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, setPixels, pixels, 0, w, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, pixels);
}

static void bitmapSize(JNIEnv *env, jobject bitmap, int *w, int *h) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
}

JNIEXPORT void JNICALL Java_com_raltarix_pencilsketchcamera_PencilSketchCameraJni_generateResultBitmap(
        JNIEnv *env, jclass cls, jobject bitmap, jfloatArray params) {
    int w, h;
    bitmapSize(env, bitmap, &w, &h);
    if (input == NULL || w != inputWidth || h != inputHeight) {
        throwJni(env, "No input image of the bitmap's size");
        return;
    }
    renderSketch(env, input, w, h, bitmap, params);
}

JNIEXPORT void JNICALL Java_com_raltarix_pencilsketchcamera_PencilSketchCameraJni_processNV21ToBitmap(
        JNIEnv *env, jclass cls, jbyteArray data, jobject bitmap, jfloatArray params) {
    int w, h;
    bitmapSize(env, bitmap, &w, &h);
    if (data == NULL || (*env)->GetArrayLength(env, data) < w * h * 3 / 2) {
        throwJni(env, "NV21 frame smaller than the bitmap");
        return;
    }
    /* The Y plane of NV21 is the grey picture. */
    unsigned char *grey = malloc((size_t)w * h);
    (*env)->GetByteArrayRegion(env, data, 0, w * h, (jbyte *)grey);
    renderSketch(env, grey, w, h, bitmap, params);
    free(grey);
}

JNIEXPORT void JNICALL Java_com_raltarix_pencilsketchcamera_PencilSketchCameraJni_crop(
        JNIEnv *env, jclass cls, jint x, jint y, jint w, jint h, jfloat angle) {
    if (input == NULL) {
        throwJni(env, "No input image");
        return;
    }
    /* The canvas is the bounding box of the input rotated clockwise by angle about its centre. */
    double c = cos(angle), s = sin(angle);
    double fw = inputWidth * fabs(c) + inputHeight * fabs(s), fh = inputWidth * fabs(s) + inputHeight * fabs(c);
    int cw = (int)lround(fw), ch = (int)lround(fh);
    /* The rectangle is intersected with the canvas, keeping at least one pixel. */
    long x1 = (long)x + w, y1 = (long)y + h;
    x = x < 0 ? 0 : x > cw - 1 ? cw - 1 : x;
    y = y < 0 ? 0 : y > ch - 1 ? ch - 1 : y;
    w = (int)(x1 <= x ? 1 : x1 > cw ? cw - x : x1 - x);
    h = (int)(y1 <= y ? 1 : y1 > ch ? ch - y : y1 - y);
    unsigned char *dst = malloc((size_t)w * h);
    for (int j = 0; j < h; j++) {
        for (int i = 0; i < w; i++) {
            double dx = x + i + 0.5 - fw / 2, dy = y + j + 0.5 - fh / 2;
            /* Inverse rotation back into the input, pixel centres at integer + 0.5. */
            double sx = dx * c + dy * s + inputWidth / 2.0 - 0.5;
            double sy = -dx * s + dy * c + inputHeight / 2.0 - 0.5;
            int v = 255;
            if (sx >= -0.5 && sy >= -0.5 && sx <= inputWidth - 0.5 && sy <= inputHeight - 0.5) {
                int x0 = (int)floor(sx), y0 = (int)floor(sy);
                double ax = sx - x0, ay = sy - y0;
                int xa = x0 < 0 ? 0 : x0, xb = x0 + 1 >= inputWidth ? inputWidth - 1 : x0 + 1;
                int ya = y0 < 0 ? 0 : y0, yb = y0 + 1 >= inputHeight ? inputHeight - 1 : y0 + 1;
                const unsigned char *ra = input + (size_t)ya * inputWidth, *rb = input + (size_t)yb * inputWidth;
                double top = ra[xa] + (ra[xb] - ra[xa]) * ax, bottom = rb[xa] + (rb[xb] - rb[xa]) * ax;
                v = (int)lround(top + (bottom - top) * ay);
            }
            dst[(size_t)j * w + i] = (unsigned char)v;
        }
    }
    free(input);
    input = dst;
    inputWidth = w;
    inputHeight = h;
}
