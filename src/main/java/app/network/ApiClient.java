/*
 * Sends the SDK's side requests through one RequestExecutor, each named with the environment taken
 * from the core's config, and reads the JSON "success" flag of each answer. User attributes go out
 * as a single post. For in-app templates, each missing campaign is downloaded, moved into the
 * resource cache and unpacked, and is judged ready by its index.html. Heap dump calls all go
 * through heapDumpResult, which throws unless the answer succeeded. SdkCore sets sessionManager
 * after construction, and campaign errors and download logs use it only once it is set.
 */
package app.network;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.campaign.InAppTemplateCampaign;
import app.session.LogEntry;
import app.session.SessionManager;
import attributes.UserAttribute;
import dorbevex.core.SdkCore;
import dorbevex.core.UrlManager;
import logging.Logger;
import sdk.Analytics;

/**
 * Talks to the SDK's backend for the parts of the SDK that are not the sync worker's own
 * requests: user attributes, in-app template files, heap dumps and the country code the backend
 * reports. Also reports campaigns of a response that could not be read.
 */
public class ApiClient implements ParseErrorHandler, HeapDumpClient {

    public static final Logger LOG = new Logger(ApiClient.class);

    /**
     * Keeps the country code the deployment response reports.
     */
    public interface CountryCodeStore {
        void save(String countryCode);
    }

    public final Context context;
    public final UrlManager urlManager;
    public final RequestExecutor requestExecutor;

    /**
     * The environment every request names in its headers.
     */
    public final Analytics.Environment credentials;

    public final CountryCodeStore countryCodeStore;

    /**
     * Set by SdkCore once the session manager exists; campaign errors are logged through it.
     */
    public SessionManager sessionManager;

    public ApiClient(final SdkCore core) {
        this.context = core.context;
        this.urlManager = core.urlManager;
        this.requestExecutor = new RequestExecutor(core.context);
        this.credentials = core.config.environment;
        // Forwards the deployment's country code to the core that built this client, so the core
        // keeps the value rather than this client.
        this.countryCodeStore = new CountryCodeStore() {
            @Override
            public void save(String countryCode) {
                core.updateCountryCode(countryCode);
            }
        };
    }

    @Override
    public void onError(String campaignId, String message) {
        // Before SdkCore sets the session manager, an error is only written to the local log and
        // is not recorded for the campaign.
        if (sessionManager != null) {
            sessionManager.logCampaignError(campaignId, message);
        } else {
            LOG.log(message, 4);
        }
    }

    /**
     * Posts the attributes; true when the backend answered with success.
     */
    public boolean sendUserAttributes(List<UserAttribute> attributes, String customerId) {
        try {
            URL url;
            // Builds the URL while holding the lock on urlManager, so this step cannot interleave
            // with other code that locks the same manager.
            synchronized (urlManager) {
                url = urlManager.buildUrl("/api/userAttributes");
            }
            return isSuccess(requestExecutor.execute(new UserAttributesRequest(credentials, attributes, url, customerId)));
        } catch (JSONException e) {
            LOG.error("Cannot build user attributes request", e);
            return false;
        }
    }

    /**
     * Downloads and unpacks the template of each campaign whose files are not in the cache yet;
     * true when every template is ready afterwards. With logDownload, a download is logged as
     * FALogNameInAppTemplatesDownloaded with the campaign ids.
     */
    public boolean loadInAppResources(List<InAppTemplateCampaign> campaigns, boolean logDownload) {
        // Creates the cache folders before any readiness check or download uses them.
        ResourceCache.initDirectories(context);
        boolean allReady = true;
        List<String> downloaded = new ArrayList<>();
        for (InAppTemplateCampaign campaign : campaigns) {
            // A campaign that is already cached counts as ready and is not downloaded again.
            if (ResourceCache.isCampaignReady(campaign)) {
                continue;
            }
            File file = null;
            try {
                RequestBody body = requestExecutor.execute(new CampaignRequest.InAppTemplateRequest(credentials, campaign));
                // Only a File body counts as a download; a null body or a JSON body leaves file
                // null, and the campaign fails.
                if (body != null && body.content instanceof File) {
                    file = (File) body.content;
                }
            } catch (IOException e) {
                LOG.error("Cannot build template request for campaign " + campaign.identifier, e);
            }
            // A failed campaign sets allReady to false, but the loop still goes on with the rest.
            // For example, with one campaign cached, one downloaded and one failing, the method
            // returns false and logs only the downloaded id.
            if (file != null && unpack(file, campaign.identifier)) {
                downloaded.add(campaign.identifier);
            } else {
                allReady = false;
            }
        }
        // Logs only when something was actually downloaded; ArrayList.toString gives the ids in
        // the form "[a, b]".
        if (logDownload && !downloaded.isEmpty() && sessionManager != null) {
            sessionManager.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNameInAppTemplatesDownloaded", downloaded.toString());
        }
        return allReady;
    }

    /**
     * Moves the downloaded zip into the cache and extracts it into the campaign's folder. Entries
     * whose path would leave that folder are skipped.
     */
    public final boolean unpack(File download, String identifier) {
        File zip = ResourceCache.zipFile(identifier);
        // A download already stored at the cache path is unpacked where it is.
        if (!zip.equals(download)) {
            // Removes any older zip first, because renameTo may not replace an existing file.
            zip.delete();
            if (!download.renameTo(zip)) {
                LOG.log("Cannot move template of campaign " + identifier, 4);
                // The failed download is deleted so it does not stay behind outside the cache.
                download.delete();
                return false;
            }
        }
        File output = ResourceCache.outputFile(identifier);
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The trailing separator stops a sibling folder from passing the check. For example,
            // with an output folder /c/ab, the path /c/abc/x does not start with "/c/ab/".
            String base = output.getCanonicalPath() + File.separator;
            java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(output, entry.getName());
                // Canonical paths resolve "..", so an entry named "../../x" resolves outside the
                // output folder and is skipped.
                if (!target.getCanonicalPath().startsWith(base)) {
                    LOG.log("Skipped template entry " + entry.getName(), 4);
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Creates the parent folders in case the zip lists a file before its folder or has
                // no folder entries.
                target.getParentFile().mkdirs();
                // FileOutputStream truncates an existing target; files from an earlier unpack that
                // this zip lacks are left in place.
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            LOG.error("Cannot unpack template of campaign " + identifier, e);
            return false;
        }
        // Readiness depends only on index.html, so a zip that unpacks without error but has no
        // index.html still returns false.
        return new File(output, "index.html").exists();
    }

    /**
     * Asks the backend's heap dump endpoint; its result says whether dumps are wanted
     * ("authorized").
     */
    @Override
    public boolean isHeapDumpAuthorized() throws Exception {
        // A null date asks about dumps in general; a missing "authorized" counts as not wanted.
        return heapDumpResult(null).optBoolean("authorized", false);
    }

    /**
     * The "chunks" the backend lists for the dump of this date; null when dumps are no longer
     * wanted.
     */
    @Override
    public String[] getUploadedChunks(Date date) throws Exception {
        JSONObject result = heapDumpResult(date);
        // Authorization is checked again on every call, so an upload in progress stops as soon as
        // the server withdraws it.
        if (!result.optBoolean("authorized", false)) {
            return null;
        }
        JSONArray chunks = result.optJSONArray("chunks");
        // Without a "chunks" array the result is an empty array, meaning the server holds nothing
        // of this dump yet.
        String[] names = new String[chunks != null ? chunks.length() : 0];
        for (int i = 0; i < names.length; i++) {
            names[i] = chunks.getString(i);
        }
        return names;
    }

    @Override
    public boolean uploadChunk(Date date, File chunk, String checksum) {
        try {
            // A failure to build the request is reported as a failed upload, not thrown.
            return isSuccess(requestExecutor.execute(new HeapDumpChunkRequest(credentials, urlManager.getHeapDumpUrl(), date, checksum, chunk)));
        } catch (IOException e) {
            LOG.error("Cannot build heap dump chunk request", e);
            return false;
        }
    }

    /**
     * The "result" object of a successful heap dump answer.
     */
    public final JSONObject heapDumpResult(Date date) throws Exception {
        RequestBody body = requestExecutor.execute(new HeapDumpRequest(credentials, urlManager.getHeapDumpUrl(), date));
        // Throws when the body is missing, is not JSON or lacks success true, so callers never
        // confuse a failed request with "not authorized".
        if (body == null || !(body.content instanceof JSONObject) || !((JSONObject) body.content).optBoolean("success", false)) {
            throw new IOException("No heap dump answer from the server");
        }
        JSONObject result = ((JSONObject) body.content).optJSONObject("result");
        // A missing "result" becomes an empty object, and every optBoolean that callers read from
        // it then gives false.
        return result != null ? result : new JSONObject();
    }

    /**
     * True only for a JSON body whose "success" is true; a null body, a file body or a missing
     * flag all give false.
     */
    public static boolean isSuccess(RequestBody body) {
        return body != null && body.content instanceof JSONObject && ((JSONObject) body.content).optBoolean("success", false);
    }
}
