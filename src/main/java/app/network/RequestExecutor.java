/*
 * Sends a BaseRequest over HttpURLConnection with up to ten attempts and returns a RequestBody or
 * null. Each attempt opens a fresh connection stored on the request, sets method and headers,
 * writes a JSON payload or a file for the matching method codes, and then reads the response,
 * either as JSON through readJson or, for in-app template requests, as a file saved by
 * downloadFile. A body whose type is -1 or a 400–599 status is retried after a growing sleep; any
 * other status ends the loop. downloadFile keeps its target directory in a field and rejects names
 * that resolve outside it.
 */
package app.network;

import android.content.Context;

import util.EnumCodes;
import logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestExecutor {

    // Directory where downloaded templates are stored
    public File downloadDir = null;
    /**
     * Used only to locate the external cache directory in downloadFile.
     */
    public final Context context;

    public static final Logger log = new Logger(RequestExecutor.class);

    /**
     * Total number of attempts: the loop runs i from 0 to 9, so the first try counts as one of the
     * ten.
     */
    public static final int maxRetries = 10;

    public RequestExecutor(Context context) {
        this.context = context;
    }

    /**
     * Returns the body on a non-error status with content; returns null when such a status has no
     * content, when the thread is interrupted while waiting, or after all attempts fail.
     */
    public RequestBody execute(BaseRequest request) {
        HttpURLConnection connection;

        // Attempt to execute the request
        for (int i = 0; i < maxRetries; ++i) {

            URL url = request.url;
            log.info("[" + url + "] Launch request " + i);

            // Trace outgoing data
            if (EnumCodes.matches(request.method, 2)) {
                JSONObject content = (JSONObject) request.body.content;
                if (content != null) {
                    String payload;
                    try {
                        // The two-space indented form is for the log only; the compact form is
                        // what gets sent.
                        payload = content.toString(2);
                    } catch (JSONException ex) {
                        // Just in case the formatting raise an exception
                        payload = content.toString();
                    }
                    log.info("[" + url + "] Payload to send :\n" + payload);
                }
            }

            // Reset the connection object before each attempt
            request.connection = null;

            OutputStream outputStream = null;
            try {
                // If openConnection throws, request.connection stays null and the attempt is
                // recorded as a connection error below; a failure after this line leaves the
                // connection set, so the attempt still goes on to connect.
                request.connection = (HttpURLConnection) request.url.openConnection();

                // The 25000 ms connect timeout applies to each attempt separately.
                request.connection.setConnectTimeout(25000);

                // Set method type
                request.connection.setRequestMethod(EnumCodes.getMethodName(request.method));

                // Headers are rebuilt through buildHeaders on every attempt.
                for (Map.Entry<String, String> entry : request.headers.buildHeaders().entrySet()) {
                    request.connection.setRequestProperty(entry.getKey(), entry.getValue());
                }

                // Initialize the outputStream in order to send the request payload
                if (EnumCodes.matches(request.method, 2) && (JSONObject) (request.body.content) != null) {
                    // setDoOutput must precede getOutputStream, which otherwise throws a
                    // ProtocolException.
                    request.connection.setDoOutput(true);
                    outputStream = request.connection.getOutputStream();
                    outputStream.write(((JSONObject) request.body.content).toString().getBytes());
                    outputStream.flush();
                } else if (EnumCodes.matches(request.method, 3) && (File) (request.body.file) != null) {
                    request.connection.setDoOutput(true);
                    outputStream = request.connection.getOutputStream();

                    // Write data from the file in this outputStream
                    FileInputStream fileStream = new FileInputStream((File) request.body.file);
                    BufferedInputStream fileInputStream = new BufferedInputStream(fileStream);

                    // Copies the file in 1 MiB chunks so the whole file is never held in memory.
                    final int BUFFER_SIZE = 1048576;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int bytesRead;
                    while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    fileInputStream.close();
                    fileStream.close();
                }

            } catch (IOException e) {
                // ProtocolException is a subclass of IOException, raised for example by
                // setRequestMethod when the method name is not accepted.
                if (e instanceof ProtocolException) {
                    request.logger.log("Invalid HTTP protocol ", 4);
                } else {
                    request.logger.error("Cannot open connection", e);
                }
            } finally {
                // Only the output stream is closed here; the connection stays open so its response
                // can be read below.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            connection = request.connection;

            // Connect and get body
            RequestBody body;
            // Null only when openConnection itself failed during this attempt.
            if (connection == null) {
                // Error occurred opening connection
                body = new RequestBody();
                log.log("Error occurred connecting to server.", 4);

            } else {
                try {

                    // connect is ignored when getOutputStream has already connected.
                    connection.connect();

                    int type = connection.getResponseCode();
                    // Example: 404 becomes JsonBody(404, null) and is retried by the check below,
                    // while 304 becomes JsonBody(304, null), falls outside the retry range and
                    // ends with null.
                    if ((type >= HttpURLConnection.HTTP_BAD_REQUEST && type < 600) || type == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        // The request failed or returned "no changes"
                        body = new RequestBody.JsonBody(type, null);

                    } else if (request instanceof CampaignRequest.InAppTemplateRequest) {
                        // Acquired resource
                        File file = downloadFile(((CampaignRequest.InAppTemplateRequest) request).template.identifier, connection);
                        // downloadFile returns null on failure, and that null is passed on as the
                        // file.
                        body = new RequestBody.FileBody(type, file);

                    } else {
                        // Acquired resource
                        JSONObject response = readJson(connection);
                        // An unreadable body counts as a failed attempt and is retried.
                        body = response != null ? new RequestBody.JsonBody(type, response) : new RequestBody();
                    }

                } catch (Exception ex) {
                    // Any failure while connecting or reading yields an empty RequestBody, which
                    // the type check below decides on.
                    body = new RequestBody();
                    log.error("Error occurred connecting to server.", ex);
                }
            }

            // Disconnect
            if (connection != null) {
                // Disconnecting only after readJson or downloadFile has consumed the stream keeps
                // the response readable.
                connection.disconnect();
            }

            int responseCode = body.type;
            log.info("[" + url + "] HTTP code status : " + responseCode);
            // A 2xx or 3xx status, including 304, leaves the loop on this attempt without
            // retrying.
            if (responseCode == -1 || (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST && responseCode < 600)) {

                // The request failed
                // Set delay for the next request
                int delay = (Math.min((i + 1) * 5000 * (i + 1), 300 * 1000));

                // delay is min(5000·(i+1)², 300000) ms: attempt 0 waits 5 s, attempt 1 waits 20 s,
                // attempt 2 waits 45 s, and from attempt 7 on (320000) the wait is capped at 300
                // s; it also sleeps after the last attempt before the loop ends.
                log.info("[" + url + "] Request attempt n°" + i + " failed. Will retry in " + (delay * 1.0 / 1000) + " seconds");
                try {
                    // The sleep blocks the calling thread for the whole delay.
                    Thread.sleep(delay);
                } catch (InterruptedException ex) {
                    log.error("Exception while waiting for next retry", ex);
                    // Interruption abandons the remaining attempts.
                    return null;
                }

            } else {
                // The request have succeeded
                if (body.content != null) {

                    String result;
                    try {
                        // Content that is not a JSONObject, such as a downloaded File, is routed
                        // to the catch so it is logged through its toString.
                        if (!(body.content instanceof JSONObject)) {
                            throw new JSONException("Response is not a JSON object");
                        }
                        result = ((JSONObject) body.content).toString(2);
                    } catch (JSONException ex) {
                        // Just in case the formatting raise an exception
                        result = body.content.toString();
                    }

                    log.info("[" + url + "] Response received :\n" + result);
                    return body;
                } else {
                    log.info("[" + url + "] No response received");
                }

                // A non-error status without content returns null at once instead of retrying.
                return null;
            }
        }

        // Reached only when every attempt failed.
        return null;
    }

    /**
     * @param connection Connection Object
     * @return http response in json format, or null when it cannot be read or parsed
     */
    public final JSONObject readJson(HttpURLConnection connection) {
        final int INPUT_BUFFER_SIZE = 1024;

        StringBuilder stringBuilder = new StringBuilder(INPUT_BUFFER_SIZE);

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            // getInputStream throws for 4xx and 5xx statuses, but execute only calls this method
            // for other statuses.
            inputStream = new BufferedInputStream(connection.getInputStream());
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String line;
            // readLine drops line breaks, which JSON does not need between tokens, so the joined
            // text still parses.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            if (e instanceof SocketTimeoutException) {
                log.error("Timeout raised from reading the result of the following request " + connection.getURL(), e);
            } else {
                log.error("I/O error exception occurred.", e);
            }
            // execute turns this null into a failed attempt.
            return null;
        } finally {

            // Closing the reader also closes the wrapped streams, so the later closes repeat it.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                log.log(e.toString(), 4);
            }
        }

        // Parse response to JSONObject
        JSONObject response;
        try {
            // An empty body or a top-level JSON array fails to parse here and yields null.
            response = new JSONObject(new JSONTokener(stringBuilder.toString()));
        } catch (JSONException ex) {
            log.error("Failed to parse the server response for the following request " + connection.getURL(), ex);
            response = null;
        }

        return response;
    }

    /**
     * Saves the response body into a file named fileId inside the template directory and returns
     * it. Returns null when the directory is unavailable, when the name resolves outside it, or
     * when copying fails. When the file already exists it is left untouched and its path is still
     * returned.
     */
    public final File downloadFile(String fileId, HttpURLConnection connection) {

        // The directory is resolved once and kept in the field, and resolved again if it is no
        // longer a directory.
        if (downloadDir == null || !downloadDir.isDirectory()) {

            downloadDir = new File(context.getExternalCacheDir(), "DownloadsAcmeMetrics");
            log.info("InApp template download directory : " + downloadDir.getAbsolutePath());

            if (!downloadDir.exists()) {
                // A mkdirs failure is only logged here; the isDirectory check below then returns
                // null.
                if (!downloadDir.mkdirs()) {
                    // Log error
                    log.log("Couldn't create InApp template directory. InApp template campaigns will not be displayed", 4);
                }
            }
        }

        if (!downloadDir.isDirectory()) {
            // Error retrieving download directory
            return null;
        }

        File destination = new File(downloadDir, fileId);
        log.info("File destination : " + destination.getAbsolutePath());

        // Example: fileId "../x" resolves to the parent of downloadDir, fails the prefix check and
        // is refused.
        if (!isInsideDirectory(downloadDir, destination)) {
            log.log("Invalid file destination : " + destination.getAbsolutePath(), 4);
            return null;
        }

        boolean success;
        try {
            // createNewFile returns false when the file already exists, which skips the download
            // below.
            success = destination.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            success = false;
        }

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (success) {
                inputStream = connection.getInputStream();
                outputStream = new FileOutputStream(destination);

                byte[] buffer = new byte[64 * 1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                // Close input and output stream
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                log.info("Downloaded campaign file with success.");
            } else {
                log.log("Error in creating the file to the following destination : " + destination.getAbsolutePath() + ". File already exists.", 4);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            log.info("Error in downloading campaign file:" + ex.getMessage());
            // A partial file is deleted so a failed download leaves nothing behind, and null is
            // returned.
            if (destination.exists()) {
                destination.delete();
            }
            destination = null;
        } finally {
            // Close input and output stream
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (Exception e) {
                log.log(e.toString(), 4);
            }
        }
        return destination;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Appending the separator
     * keeps "/cache/dl" from matching "/cache/dlx/f", and the directory itself, such as fileId
     * ".", counts as outside. A canonicalization error also counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }
}
