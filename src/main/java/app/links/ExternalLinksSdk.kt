@file:JvmName("ExternalLinks")
@file:JvmMultifileClass

package app.links

import android.util.Log
import dorbevex.core.DorbeVexSdk
import sdk.Analytics as AnalyticsSdk

var sdk: DorbeVexSdk? = null

/**
 * Reading sdk once keeps the null check and the call on the same instance; onReady runs while
 * the lock is held.
 */
@Synchronized
fun runWithAnalytics(listener: ConfigListener): Boolean {
    val analytics = sdk
    return if (analytics == null) {
        Log.d(AnalyticsSdk::class.java.name, "FollowAnalytics SDK is not initialised.")
        false
    } else {
        listener.onSdkReady(analytics)
        true
    }
}
