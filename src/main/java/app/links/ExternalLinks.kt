/*
 * Routes links to other apps, reads the external-link and image sections of a JSON config, and
 * adds small view and number helpers. Config parsing runs from parseExternalLinks through
 * parseMatcher and parseLinkPolicy down to the typed JsonObject getters, which turn a value of the
 * wrong JSON kind into a TypeMismatchException. Link opening builds an intent and checks that some
 * activity resolves it. If none does, it shows a toast, or for intent URLs loads a fallback page.
 * The analytics tracker sits in a mutable top-level property that runWithAnalytics reads under a
 * lock.
 */
@file:JvmName("ExternalLinks")

package app.links

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.WithHint
import com.google.gson.JsonObject
import sdk.Analytics as AnalyticsSdk
import app.config2.ConfigExternalLinkPoliticsSet
import app.config2.ConfigUrl
import app.config2.CustomLinkPolitic
import app.config2.LinkPoliticsRule
import app.config2.LocalConfigImage
import app.config2.RemoteConfigImage
import app.errors.TypeMismatchException
import image.ConfigImage
import dorbevex.core.DorbeVexSdk as Tracker
import logging.LogRouter
import com.hudsonsbay.android.R

/**
 * Stays null until assigned from outside; runWithAnalytics treats null as not initialised.
 */
@get:JvmName("getSdk")
@set:JvmName("setSdk")
var tracker: Tracker? = null

/**
 * Each quote is stripped on its own, so "\"abc" and "abc\"" both give abc, and only one quote is
 * removed from each end.
 */
fun String.unquote(): String {
    var txt = removePrefix("\"")
    txt = txt.removeSuffix("\"")
    return txt
}

@JvmName("startsWithExternalScheme")
fun String.startsWithExternalSchemas(): Boolean {
    // Only these four prefixes count, and case matters, so "TEL:123" returns false.
    return startsWith("tel:") || startsWith("sms:") || startsWith("mailto:") || startsWith("whatsapp:")
}

fun String.isIntentUrl() = startsWith("intent")

fun openIntentUrl(context: Context?, webView: WebView?, url: String) {
    LogRouter.warn("openInIntentScheme $url")

    try {
        // Clearing component and selector drops any explicit target named in the URL, so
        // resolution goes through intent filters, and BROWSABLE limits matches to activities that
        // accept links from a browser.
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        // A null packageManager counts as no matching activity, which leads to the fallback
        // branch.
        val isIntentAvailable = context!!.packageManager?.let {intent.resolveActivity(it) != null} ?: false

        if (isIntentAvailable) {
            context.startActivity(intent)
        } else {
            // Without this extra, or with one that is not an http or https URL, nothing is opened.
            val browserFallbackUrl = intent.getStringExtra("browser_fallback_url")
            browserFallbackUrl?.takeIf { URLUtil.isNetworkUrl(it) }?.let {
                LogRouter.warn("openInIntentScheme $browserFallbackUrl")
                webView!!.loadUrl(browserFallbackUrl)
            }
        }
    } catch (e: Exception) {
        // Any exception from parsing, resolving or starting the activity ends here, so a malformed
        // URL shows the toast instead of crashing.
        LogRouter.error(e)
        Toast.makeText(context, R.string.no_app_to_open_link, Toast.LENGTH_LONG).show()
    }
}

fun openUri(context: Context, url: String?) {
    // ACTION_VIEW on the parsed URI lets the system choose the app, and the toast covers the case
    // where no activity can handle it.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        Toast.makeText(context, R.string.no_app_to_open_link, Toast.LENGTH_LONG).show()
    }
}

@Synchronized
fun runWithAnalytics(listener: ConfigListener): Boolean {
    val analytics = tracker
    return if (analytics == null) {
        Log.d(AnalyticsSdk::class.java.name, "FollowAnalytics SDK is not initialised.")
        false
    } else {
        listener.onSdkReady(analytics)
        true
    }
}

fun parseExternalLinks(config: JsonObject): ConfigExternalLinkPoliticsSet {
    val modalWebview = LinkPoliticsRule.MODAL_WEBVIEW
    val currentWebview = LinkPoliticsRule.CURRENT_WEBVIEW

    // A missing "external_links" object yields the defaults: current webview for the same domain,
    // modal webview for other domains, and no custom rules.
    val externalLinksConfig = config.getAsJsonObject("external_links") ?:
        return ConfigExternalLinkPoliticsSet(currentWebview, modalWebview, listOf())

    val customList = if (externalLinksConfig.has("custom"))
        externalLinksConfig.getAsJsonArray("custom").map { item ->
            val element = item as JsonObject
            val urlMatcher = parseMatcher(element).toPattern()
            // Both keys are required. parseLinkPolicy returns non-null or throws for any non-null
            // string, so the !! never fires.
            val presentationMode = parseLinkPolicy(element.getConfigString("presentation_mode"))!!

            CustomLinkPolitic(urlMatcher, presentationMode)
        }
    else null

    // Example: {"same_domain":"outside_of_app"} gives OUTSIDE_OF_APP for the same domain,
    // MODAL_WEBVIEW for other domains, and an empty custom list.
    val sameDomain = parseLinkPolicy(externalLinksConfig.getConfigNullableString("same_domain"))
        ?: currentWebview
    val differentDomain = parseLinkPolicy(externalLinksConfig.getConfigNullableString("different_domain"))
        ?: modalWebview
    val custom = customList
        ?: listOf()

    return ConfigExternalLinkPoliticsSet(sameDomain, differentDomain, custom)
}

fun parseMatcher(config: JsonObject): ConfigUrl {
    val expression = config.getConfigString("expression")
    val matchTypeString = config.getConfigString("match_type")
    // Only these four lowercase values are accepted; any other value, such as "Prefix", makes the
    // function throw IllegalArgumentException.
    val matchType = when (matchTypeString) {
        "prefix" -> ConfigUrl.MatchType.Prefix
        "suffix" -> ConfigUrl.MatchType.Suffix
        "equal" -> ConfigUrl.MatchType.Equal
        "substring" -> ConfigUrl.MatchType.Substring
        else -> null
    }

    if (matchType != null) {
        return ConfigUrl(expression, matchType)
    } else throw IllegalArgumentException("Wrong pre login matcher type - ${matchTypeString}")
}

fun parseLinkPolicy(params: String?): LinkPoliticsRule? {
    // A missing value returns null so callers can use their default, but an unknown non-null value
    // throws.
    if (params == null) return null

    return when (params) {
        "outside_of_app" -> LinkPoliticsRule.OUTSIDE_OF_APP
        "inapp_browser" -> LinkPoliticsRule.INAPP_BROWSER
        "modal_webview" -> LinkPoliticsRule.MODAL_WEBVIEW
        "current_webview" -> LinkPoliticsRule.CURRENT_WEBVIEW
        else -> throw IllegalArgumentException("Unsupported external link politic ${params}")
    }
}

fun parseImage(config: JsonObject, key: String): ConfigImage {
    val imageObj = config.getAsJsonObject(key)
    val imageType = imageObj.getConfigString("type")
    // The "type" field decides which key is read next: "url" for remote and "filename" for local.
    return when (imageType) {
        "remote" -> RemoteConfigImage(imageObj.getConfigString("url"))
        "local" -> LocalConfigImage(imageObj.getConfigString("filename"))
        else -> throw IllegalArgumentException("Wrong image type value!")
    }
}

@JvmName("getRequiredString")
fun JsonObject.getConfigString(name: String) : String {
    // A missing key throws NoSuchElementException. A JSON null or an object fails in asString and
    // becomes a TypeMismatchException, for example "found JsonNull".
    requireField(name)
    return getTypedValue(name, "String") { get(name).asString }
}

@JvmName("getNullableString")
fun JsonObject.getConfigNullableString(name: String) : String? {
    // Only an absent key gives null. An explicit JSON null is present, so it raises a type
    // mismatch.
    if (!has(name)) return null

    return getTypedValue(name, "String?") { get(name).asString }
}

@JvmName("getNullableFloat")
fun JsonObject.getConfigNullableFloat(name: String) : Float? {
    if (!has(name)) return null

    return getTypedValue(name, "Float?") { get(name).asFloat }
}

fun JsonObject.getRequiredInt(key: String) : Int {
    requireField(key)
    return getTypedValue(key, "Int") { get(key).asInt }
}

fun JsonObject.getRequiredBoolean(key: String) : Boolean {
    requireField(key)
    return getTypedValue(key, "Boolean") { get(key).asBoolean }
}

fun JsonObject.getBooleanOrDefault(key: String, default: Boolean) : Boolean {
    // The default is used only when the key is absent. A present value that is not a boolean still
    // throws.
    if (!has(key)) return default

    return getTypedValue(key, "Boolean?") { get(key).asBoolean }
}

fun JsonObject.getNullableImage(key: String) : ConfigImage? {
    // The presence check keeps parseImage from running on a key that is missing.
    return if (has(key)) parseImage(this, key)
    else null
}

fun JsonObject.requireField(key: String) {
    if (!this.has(key)) throw NoSuchElementException("Can't find field named '$key'")
}

// Runs the getter and reports Gson type errors as a type mismatch of the field.
fun <T> JsonObject.getTypedValue(key: String, typeName: String, getter: () -> T): T {
    try {
        return getter.invoke()
    } catch (e: UnsupportedOperationException) {
        throw typeMismatchError(key, typeName)
    } catch (e: ClassCastException) {
        throw typeMismatchError(key, typeName)
    }
}

/**
 * The message names the runtime class of the stored element, such as JsonObject or JsonArray.
 */
fun JsonObject.typeMismatchError(key: String, typeName: String): TypeMismatchException
    = TypeMismatchException("Expected field '$key' as $typeName but found ${get(key)::class.java.simpleName}")

// Iterates over a copy, so the action may change the list.
@JvmName("forEachModificationSafe")
fun <E> List<E>.modificationSafeForEach(action: (E) -> Unit) {
    // Items added or removed by the action do not affect this loop; an item removed mid-way is
    // still visited.
    for (e in this.toList()) action(e)
}

fun TextView.setTopMargin(dpUnit: Int){
    (this.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dpUnit
    // Reassigning layoutParams makes the view request a new layout, so the changed margin takes
    // effect.
    this.layoutParams = this.layoutParams
}

// Gives an editor without hint text the hint of the nearest parent view that provides one.
fun setHintFromParent(connection: InputConnection?, info: EditorInfo, view: View): InputConnection? {
    if (connection != null && info.hintText == null) {
        var parent: ViewParent? = view.parent
        // The walk stops at the first parent that is not a View, such as the view root. The
        // connection is returned unchanged, and only info is updated.
        while (parent is View) {
            if (parent is WithHint) {
                info.hintText = parent.hint
                return connection
            }
            parent = parent.parent
        }
        return connection
    }
    return connection
}

fun Int.checkNonNegative() = also {
    // Returns the receiver, so 5 gives 5, while -1 throws an IllegalArgumentException with no
    // message.
    if (it < 0) throw IllegalArgumentException()
}

/**
 * Expects min <= max. For example, 15.clamp(0, 10) gives 10 and -3.clamp(0, 10) gives 0.
 */
fun Int.clamp(min: Int, max: Int) = when {
    this < min -> min
    this > max -> max
    else -> this
}

fun Float.dpToPx(context: Context): Int {
    val scale = context.resources.displayMetrics.density
    // toInt truncates, so 1.5f at density 2.75 gives 4.125 and then 4.
    return (this * scale).toInt()
}

fun <T: Any> T?.requireNonNullWith(message: Any?): T = when {
    // The message goes through a string template, so a null message produces "null" as the
    // exception text.
    this == null -> throw NullPointerException("$message")
    else -> this
}
