/*
 * Builds the method-2 request that uploads sessions. buildBody joins device identity, platform,
 * SDK version and the current time with the array from sessionsToJson, which maps each session
 * through sessionToJson; that serializes the session's active logs through logsToJson. Errors are
 * logged at each level and the partly filled object is still used, so one bad log does not drop
 * its session.
 */
package app.network;

import app.core.HttpBody;

import app.session.LogEntry;
import app.session.Session;

import dorbevex.core.DeviceState;

import util.DateFormats;

import java.net.URL;
import java.util.Date;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.AnalyticsSdk;

public class SessionsRequest extends BaseRequest {

    public static final Logger LOGGER = new Logger(SessionsRequest.class);

    public SessionsRequest(AnalyticsSdk.Environment env, List<Session> sessions, URL logUrl) {
        super(env, 2, logUrl, new HttpBody(buildBody(sessions)));
    }

    private static JSONObject buildBody(List<Session> sessions) {
        // requestDate is the time buildBody runs, which is during construction of the request.
        JSONObject body = new JSONObject();
        // The sessions array is built before the try, so errors are handled inside the helpers and
        // never skip the envelope fields.
        JSONArray sessionsJson = sessionsToJson(sessions);
        try {
            //FAID
            body.put("FAID", DeviceState.getAppKey());
            //Device ID
            body.put("deviceId", DeviceState.getDeviceId());
            //Platform
            body.put("sdkPlatform", "Android");
            //Lib Version
            body.put("sdkVersion", "7.0.1");
            //Request Date
            body.put("requestDate", DateFormats.format(new Date()));
            //Package Name
            body.put("packageName", DeviceState.getPackageName());
            //Sessions
            body.put("sessions", sessionsJson);
        } catch (JSONException e) {
            LOGGER.error("Cannot write JSON for Subdomain request", e);
        }
        return body;
    }

    public static JSONArray logsToJson(List<LogEntry> logs) {

        JSONArray logsJSON = new JSONArray();
        for (LogEntry log : logs) {
            // logType is sent as its ordinal, which follows the enum's declaration order, so
            // reordering its constants changes the numbers sent.
            JSONObject logJSON = new JSONObject();
            try {
                // Date
                logJSON.put("logDate", DateFormats.format(log.date));
                // Type
                logJSON.put("logType", log.logType.ordinal());
                // User ID
                logJSON.put("logUserId", log.userId);
                // Details
                Object details = !"{}".equals(log.details.json.toString())
                        ? (log.details.hasOnlyEmptyKey() ? log.details.json.get("") : log.details.json)
                        : null;
                // Empty details ({}) give null, and put with null removes the key, so logDetails
                // is then absent; details holding only the "" key send that key's value alone, and
                // any others send the whole object.
                logJSON.put("logDetails", details);
                // Name
                logJSON.put("logName", log.name);
            } catch (JSONException e) {
                log.logger.error("Cannot of JSON of FALog", e);
            }
            // Runs even after a JSON error, so a partly filled log object is still added.
            logsJSON.put(logJSON);
        }
        return logsJSON;
    }

    public static JSONObject sessionToJson(Session session) {
        JSONObject sessionJSON = new JSONObject();
        try {
            sessionJSON.put("sessionId", session.sessionId);
            sessionJSON.put("logs", logsToJson(session.getActiveLogs()));
        } catch (JSONException e) {
            LOGGER.error("Cannot of JSON of FASession", e);
        }
        return sessionJSON;
    }

    public static JSONArray sessionsToJson(List<Session> sessions) {
        JSONArray sessionsJSON = new JSONArray();
        for (Session session : sessions) {
            sessionsJSON.put(sessionToJson(session));
        }
        return sessionsJSON;
    }
}
