/*
 * Creates Handlers whose messages can be asynchronous on the given looper, and keeps one for the
 * main looper as a coroutine dispatcher. The API route is taken from level 28, the hidden
 * constructor below it, and a plain Handler is the last resort.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * runCatching leaves mainHandler null if creating the handler or the dispatcher throws, for
 * example when the reflective lookup fails.
 */
private val mainHandler = runCatching {
    createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher(null)
}.getOrNull()

fun createHandler(looper: Looper, async: Boolean): Handler {
    if (!async) return Handler(looper)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // API 28+ offers Handler.createAsync
        val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        return method.invoke(null, looper) as Handler
    }
    try {
        // Older versions: the hidden Handler(looper, callback, async) constructor
        return Handler::class.java.getDeclaredConstructor(
            Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
        ).newInstance(looper, null, true)
    } catch (e: NoSuchMethodException) {
        // Without that constructor a plain Handler(looper) is used
        return Handler(looper)
    }
}
