/*
 * libzenneTia: the engine's native helpers behind com.zenneTia.native_libs.NativeLib.
 * Buffers are direct; copies start at the buffer's base address, whatever its position.
 */
#include <jni.h>
#include <string.h>

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_zenneTia_native_1libs_NativeLib_##name

/* Copies len floats from arrSrc into destMemBuff, offset floats from its start. */
static void copyFloats(JNIEnv *env, jfloatArray arrSrc, jobject destMemBuff, jint offset, jint len)
{
	jfloat *dest = (jfloat *)(*env)->GetDirectBufferAddress(env, destMemBuff);
	if (dest == NULL || len <= 0)
		return;
	(*env)->GetFloatArrayRegion(env, arrSrc, 0, len, dest + offset);
}

NATIVE(void, copyArrToDirectBuff___3FLjava_nio_Buffer_2I)(JNIEnv *env, jclass cls, jfloatArray arrSrc, jobject destMemBuff, jint len)
{
	copyFloats(env, arrSrc, destMemBuff, 0, len);
}

NATIVE(void, copyArrToDirectBuff___3FLjava_nio_Buffer_2II)(JNIEnv *env, jclass cls, jfloatArray arrSrc, jobject destMemBuff, jint offsetDestMemBuff, jint len)
{
	copyFloats(env, arrSrc, destMemBuff, offsetDestMemBuff, len);
}

/* Copies len floats between the starts of two direct buffers. */
NATIVE(void, copyDirectBuffToDirectBuff)(JNIEnv *env, jclass cls, jobject srcMemBuff, jobject destMemBuff, jint len)
{
	void *src = (*env)->GetDirectBufferAddress(env, srcMemBuff);
	void *dest = (*env)->GetDirectBufferAddress(env, destMemBuff);
	if (src != NULL && dest != NULL && len > 0)
		memmove(dest, src, (size_t)len * sizeof(jfloat));
}

/*
 * The font mapping holds int[0] = the int count (chars + 1), then one char code per int.
 * Gives the 0-based index of ch among the chars, or -1 when the font lacks it.
 */
static jint charToID(const jint *mapping, jint ch)
{
	jint i, count = mapping[0] - 1;
	for (i = 0; i < count; i++) {
		if (mapping[i + 1] == ch)
			return i;
	}
	return -1;
}

NATIVE(jint, fontCharToID)(JNIEnv *env, jclass cls, jobject fontMapping, jint ch)
{
	const jint *mapping = (const jint *)(*env)->GetDirectBufferAddress(env, fontMapping);
	return mapping == NULL ? -1 : charToID(mapping, ch);
}

/* Replaces the first count char codes of idOut by their indexes, as fontCharToID gives them. */
NATIVE(void, fontCharToIDs)(JNIEnv *env, jclass cls, jobject fontMapping, jintArray idOut, jint count)
{
	const jint *mapping = (const jint *)(*env)->GetDirectBufferAddress(env, fontMapping);
	jint i, *ids;
	if (mapping == NULL || count <= 0)
		return;
	ids = (*env)->GetIntArrayElements(env, idOut, NULL);
	for (i = 0; i < count; i++)
		ids[i] = charToID(mapping, ids[i]);
	(*env)->ReleaseIntArrayElements(env, idOut, ids, 0);
}

/*
 * Knot vector of a clamped uniform B-spline over control points 0..n, of order t (t points
 * weigh on each part of the curve): t zeros, then 1, 2, ..., and n - t + 2 repeated at the end.
 * It fills n + t + 1 entries, and the curve parameter runs from 0 to n - t + 2.
 */
static void knots(jint *u, jint n, jint t)
{
	jint j;
	for (j = 0; j <= n + t; j++) {
		if (j < t)
			u[j] = 0;
		else if (j <= n)
			u[j] = j - t + 1;
		else
			u[j] = n - t + 2;
	}
}

/* Cox-de Boor: the weight of control point k at parameter v, a term with a zero span counting 0. */
static float blend(const jint *u, jint k, jint t, float v)
{
	float value = 0.0f;
	if (t == 1)
		return (u[k] <= v && v < u[k + 1]) ? 1.0f : 0.0f;
	if (u[k + t - 1] != u[k])
		value += (v - u[k]) / (u[k + t - 1] - u[k]) * blend(u, k, t - 1, v);
	if (u[k + t] != u[k + 1])
		value += (u[k + t] - v) / (u[k + t] - u[k + 1]) * blend(u, k + 1, t - 1, v);
	return value;
}

NATIVE(void, compute_1intervalsBSpline__Ljava_nio_Buffer_2II)(JNIEnv *env, jclass cls, jobject intervals, jint n, jint t)
{
	jint *u = (jint *)(*env)->GetDirectBufferAddress(env, intervals);
	if (u != NULL)
		knots(u, n, t);
}

NATIVE(void, compute_1intervalsBSpline___3III)(JNIEnv *env, jclass cls, jintArray intervals, jint n, jint t)
{
	jint *u = (*env)->GetIntArrayElements(env, intervals, NULL);
	knots(u, n, t);
	(*env)->ReleaseIntArrayElements(env, intervals, u, 0);
}

NATIVE(jfloat, blendBSpline___3IIIF)(JNIEnv *env, jclass cls, jintArray intervals, jint k, jint t, jfloat v)
{
	jint *u = (*env)->GetIntArrayElements(env, intervals, NULL);
	float value = blend(u, k, t, v);
	(*env)->ReleaseIntArrayElements(env, intervals, u, JNI_ABORT);
	return value;
}

NATIVE(jfloat, blendBSpline__Ljava_nio_Buffer_2IIF)(JNIEnv *env, jclass cls, jobject intervals, jint k, jint t, jfloat v)
{
	const jint *u = (const jint *)(*env)->GetDirectBufferAddress(env, intervals);
	return u == NULL ? 0.0f : blend(u, k, t, v);
}
