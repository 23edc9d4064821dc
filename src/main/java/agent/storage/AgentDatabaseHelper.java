/*
 * Carries the agent's local SQLite database from any earlier schema version up to version 19.
 * Creation, upgrade and downgrade all call migrate. Migrate runs each numbered step whose version
 * is above the old version and at or below the new one, in ascending order, so a new database
 * passes through every step. The version-11 step drops and recreates the tables. Later steps add
 * columns, backfill session metadata, rewrite and size log details, re-key and flag push messages,
 * mark geofencing areas and prune trigger rows of campaigns that no longer exist. The nested
 * LogDetailsHelper supplies device, locale and time-zone values, JSON unwrapping and size
 * estimation to the version-14 step.
 */
package agent.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import logging.Logger;

import util.DateFormats;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentDatabaseHelper extends SQLiteOpenHelper
{
  /**
   * Logger for this class.
   */
  public static final Logger logger = new Logger(AgentDatabaseHelper.class);

  /**
   * Current version.
   */
  public final int version;

  /**
   * Current context.
   */
  public final Context context;

  /**
   * Constructs a new instance of {@link AgentDatabaseHelper}.
   */
  public AgentDatabaseHelper(Context context)
  {
    // The name and version 19 given to the framework decide whether onCreate, onUpgrade or
    // onDowngrade runs when the database is opened. The version field below must hold the same
    // number, because onCreate migrates up to it.
    super(context, "faagent", null, 19);

    this.version = 19;
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    // On a new database every step from 0 up to version runs in order, so the later ALTER and
    // backfill steps act on tables that were just created and their row updates touch no rows.
    migrate(db, 0, version);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Only steps above oldVersion and at or below newVersion run; for example, oldVersion 16 and
    // newVersion 19 runs steps 17, 18 and 19.
    migrate(db, oldVersion, newVersion);
  }

  /**
   * Because oldVersion is passed as 0, a newVersion of 11 or more runs the version-11 step, which
   * drops every table, so a downgrade discards all stored rows.
   */
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Rebuild from scratch up to the requested version.
    migrate(db, 0, newVersion);
  }

  @Override
  public synchronized void close()
  {
    super.close();
  }

  /**
   * Upgrades database to newer version.
   *
   * @param db               Database to upgrade.
   * @param currentOldDbVersion Old db version.
   * @param currentNewDbVersion New db version.
   */
  public final void migrate(final SQLiteDatabase db, final int currentOldDbVersion, final int currentNewDbVersion)
  {
    // Update all to version 11.
    if (currentOldDbVersion < 11 && currentNewDbVersion >= 11)
    {
      // Drop all previous tables and recreate them.
      SqlExecutor.execute(
        db,
        "DROP TABLE IF EXISTS sessions",
        "DROP TABLE IF EXISTS logs",
        "DROP TABLE IF EXISTS campaigns",
        "DROP TABLE IF EXISTS triggers_confs"
      );
      // The drops continue across several calls, and all of them come before the CREATE
      // statements, which have no IF NOT EXISTS and would fail on a table left from an earlier
      // version.
      SqlExecutor.execute(
        db,
        "DROP TABLE IF EXISTS unless_event",
        "DROP TABLE IF EXISTS triggers",
        "DROP TABLE IF EXISTS event_conf",
        "DROP TABLE IF EXISTS events"
      );
      SqlExecutor.execute(
        db,
        "DROP TABLE IF EXISTS geofencing_areas",
        "DROP TABLE IF EXISTS user_attribute",
        "DROP TABLE IF EXISTS fa_push_message",
        "DROP TABLE IF EXISTS data_wallet"
      );
      // gdpr and data_wallet are dropped here but not recreated in this step; gdpr is created
      // again in the version-13 step.
      SqlExecutor.execute(
        db,
        "DROP TABLE IF EXISTS gdpr",
        "CREATE TABLE sessions(_id INTEGER PRIMARY KEY , session_local_id INTEGER , session_id TEXT , start_date INTEGER NOT NULL , id_date INTEGER , closed INTEGER);",
        "CREATE TABLE logs(_id INTEGER PRIMARY KEY , session_local_id INTEGER NOT NULL , log_type INTEGER NOT NULL , log_details TEXT , log_name TEXT NOT NULL , log_user_id TEXT , log_date INTEGER NOT NULL , log_sent INTEGER NOT NULL);",
        "CREATE TABLE campaigns(_id INTEGER PRIMARY KEY , identifier TEXT UNIQUE ON CONFLICT FAIL , has_trigger INTEGER , name TEXT , start_date INTEGER , end_date INTEGER , type TEXT , content TEXT , viewed INTEGER NOT NULL , triggered INTEGER NOT NULL , canceled INTEGER NOT NULL , in_app_delay INTEGER NOT NULL);"
      );
      SqlExecutor.execute(
        db,
        "CREATE TABLE triggers_confs(_id INTEGER PRIMARY KEY , campaign_identifier TEXT UNIQUE ON CONFLICT FAIL , every_time INTEGER , boolean_logic TEXT);",
        "CREATE TABLE unless_event(_id INTEGER PRIMARY KEY , trigger_conf_identifier INTEGER UNIQUE ON CONFLICT FAIL , campaign_identifier TEXT , boolean_logic TEXT);",
        "CREATE TABLE triggers(_id INTEGER PRIMARY KEY , trigger_conf_identifier TEXT , campaign_identifier TEXT , boolean_logic TEXT , app_launch_count INTEGER);",
        "CREATE TABLE event_conf(_id INTEGER PRIMARY KEY , trigger_identifier TEXT , campaign_identifier TEXT , identifier TEXT , threshold INTEGER , count INTEGER , operator TEXT);"
      );
      // The user_attribute key spans four columns, so one customer and key may hold several rows
      // that differ by value or action type. fa_push_message is keyed by id alone, the value that
      // the version-15 step rewrites.
      SqlExecutor.execute(
        db,
        "CREATE TABLE events(_id INTEGER PRIMARY KEY , event_conf_identifier TEXT , campaign_identifier TEXT , name TEXT , is_unless_event INTEGER , type INTEGER , detail_string TEXT , unless_event_triggered INTEGER);",
        "CREATE TABLE geofencing_areas(_id INTEGER PRIMARY KEY , trigger_conf_identifier TEXT , campaign_identifier TEXT , area_id TEXT , latitude REAL , longitude REAL , radius INTEGER);",
        "CREATE TABLE user_attribute(customer_id TEXT , customer_id_type TEXT , attribute_key TEXT , attribute_value TEXT , attribute_type TEXT , attribute_added_time INTEGER , action_type TEXT ,  PRIMARY KEY ( customer_id , attribute_key , attribute_value , action_type) );",
        "CREATE TABLE fa_push_message(id TEXT , type TEXT , data TEXT , state INTEGER , added_time TEXT ,  PRIMARY KEY ( id) );"
      );
    }

    if (currentOldDbVersion < 13 && currentNewDbVersion >= 13)
    {
      // IF NOT EXISTS keeps this step from failing when the table is already present.
      db.execSQL("CREATE TABLE IF NOT EXISTS gdpr ( token TEXT PRIMARY KEY NOT NULL , type TEXT NOT NULL , date TEXT NOT NULL , identifier TEXT);");
    }

    // Update to version 14.
    if (currentOldDbVersion < 14 && currentNewDbVersion >= 14)
    {
      // Supplies the device, locale and time-zone values used to backfill every existing session
      // row below.
      LogDetailsHelper logDetailHelper = new LogDetailsHelper(context);
      PackageInfo pInfo = null;
      try
      {
        // Package info fills appVersion and buildNumber from versionName and versionCode; when the
        // package cannot be found, both are written as null and the step carries on.
        pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      }
      catch(PackageManager.NameNotFoundException e)
      {
        logger.debug("cannot load version name " + e.toString());
      }

      // Eleven columns are added to sessions across these statements, and all must exist before
      // the UPDATE below names them.
      SqlExecutor.execute(
        db,
        "ALTER TABLE sessions ADD COLUMN appVersion TEXT;",
        "ALTER TABLE sessions ADD COLUMN sessionTimeOut INTEGER;",
        "ALTER TABLE sessions ADD COLUMN buildNumber INTEGER;",
        "ALTER TABLE sessions ADD COLUMN osVersion TEXT;"
      );
      SqlExecutor.execute(
        db,
        "ALTER TABLE sessions ADD COLUMN languageCode TEXT;", 
        "ALTER TABLE sessions ADD COLUMN countryCode TEXT;", 
        "ALTER TABLE sessions ADD COLUMN timeZoneOffset INTEGER;", 
        "ALTER TABLE sessions ADD COLUMN timeZoneName TEXT;"
      );
      db.execSQL("ALTER TABLE sessions ADD COLUMN sdkVersion TEXT;");
      db.execSQL("ALTER TABLE sessions ADD COLUMN mobileCountryCode INTEGER;");
      db.execSQL("ALTER TABLE sessions ADD COLUMN mobileNetworkCode INTEGER;");

      // With no WHERE clause, every existing session receives the same current-device values,
      // including a fixed session time-out of 120 and a null country code.
      db.execSQL(
        "UPDATE sessions SET appVersion =?, sessionTimeOut=?, buildNumber=?, osVersion=?, languageCode=?, countryCode=?, timeZoneOffset=?, timeZoneName=?, sdkVersion=?, mobileCountryCode=?, mobileNetworkCode=?",
        new Object[]
          {
            (pInfo != null) ? pInfo.versionName : null,
            120,
            (pInfo != null) ? pInfo.versionCode : null,
            Build.VERSION.RELEASE,
            logDetailHelper.getLocaleCode(),
            logDetailHelper.getUserCountryCode(),
            logDetailHelper.getTimeZoneOffset(),
            logDetailHelper.getTimeZoneName(),
            logDetailHelper.getSDKVersion(),
            logDetailHelper.getMCC(),
            logDetailHelper.getMNC()
          }
      );

      Cursor logsCursor = null;

      // Clean logs structure.
      try
      {
        // Cleaning all logs.
        logsCursor = db.query("logs", new String[] { "_id", "log_details" }, null, null, null, null, null, null);
        // Each log row's log_details is rewritten from its wrapped TYPE/DETAILS form into the
        // plain object returned by unwrapDetails.
        if (logsCursor != null)
        {
          while (logsCursor.moveToNext())
          {
            int logId = logsCursor.getInt(logsCursor.getColumnIndex("_id"));
            String logDetailsString = logsCursor.getString(logsCursor.getColumnIndex("log_details"));
            JSONObject logDetailsJson = null;
            try
            {
              // A value that is not valid JSON leaves logDetailsJson null; unwrapDetails then
              // yields an empty object, so that row is stored as {}.
              logDetailsJson = new JSONObject(logDetailsString);
            }
            catch(Exception e)
            {
              logger.debug(e.toString());
            }

            logDetailsJson = logDetailHelper.unwrapDetails(logDetailsJson);
            ContentValues values = new ContentValues(1);
            values.put("log_details", logDetailsJson.toString());
            String whereClause = "_id=?";
            String[] whereArgs = {String.valueOf(logId)};

            // Each row is updated by its _id while the query cursor is still open.
            db.update("logs", values, whereClause, whereArgs);
          }
        }
      }
      finally
      {
        if (logsCursor != null)
        {
          logsCursor.close();
        }
      }

      // Add byte_size column to logs
      db.execSQL("ALTER TABLE logs ADD COLUMN byte_size INTEGER;");

      // Compute the estimate log event size.
      Cursor estimateCursor = null;
      try
      {
        // Runs after the unwrap loop above, so sizes are computed from the rewritten details;
        // byte_size was added just before.
        estimateCursor = db.rawQuery("SELECT * FROM logs", null);
        if (estimateCursor != null)
        {
          while (estimateCursor.moveToNext())
          {
            int id = estimateCursor.getInt(estimateCursor.getColumnIndex("_id"));

            // Counts the decimal digits of log_type; for example, type 12 gives 2.
            long typeValue = String.valueOf(estimateCursor.getLong(estimateCursor.getColumnIndex("log_type"))).length();
            Date logDate = new Date(estimateCursor.getLong(estimateCursor.getColumnIndex("log_date")));
            String formattedDate = DateFormats.format(logDate);
            // The length of the log date as formatted by DateFormats, or 0 when formatting returns
            // null.
            long dateValue = (formattedDate != null) ? formattedDate.length() : 0;
            long nameValue = estimateCursor.getString(estimateCursor.getColumnIndex("log_name")).length();

            long userIdValue = 0;
            try
            {
              String logDetailsString = estimateCursor.getString(estimateCursor.getColumnIndex("log_details"));
              JSONObject logDetailsJson = new JSONObject(logDetailsString);
              // Although named after the user id, this value is the estimated size of the details
              // JSON; details that fail to parse add 0.
              userIdValue = logDetailHelper.estimateByteSize(logDetailsJson);
            }
            catch(JSONException e)
            {
              logger.debug(e.getLocalizedMessage());
            }

            String logUserId = estimateCursor.getString(estimateCursor.getColumnIndex("log_user_id"));
            long logUserIdValue = (logUserId != null) ? logUserId.length() : 0;
            // Worked example: type 3 gives 1, a 24-character formatted date gives 24, the name
            // "open" gives 4, details {"k":"vv"} give 1+2=3 and a null user id gives 0, so
            // byte_size is 32.
            long byteSize = typeValue + dateValue + nameValue + userIdValue + logUserIdValue;

            db.execSQL("UPDATE logs SET byte_size = " + byteSize + " WHERE _id = " + id + ";");
          }
        }
      }
      finally
      {
        if (estimateCursor != null)
        {
          estimateCursor.close();
        }
      }
    }

    // Update to version 15.
    if (currentOldDbVersion < 15 && currentNewDbVersion >= 15)
    {
      Cursor messages = null;
      try
      {
        // Step 15 re-keys each archived push message from its inbox_id to the inbox_campaignId
        // held in its data JSON.
        messages = db.rawQuery("SELECT * FROM fa_push_message", null);
        if (messages != null)
        {
          while (messages.moveToNext())
          {
            try
            {
              String dataString = messages.getString(messages.getColumnIndex("data"));
              JSONObject dataJson = new JSONObject(dataString);

              // optString returns an empty string when a key is absent, so a message without
              // inbox_id matches only a row whose id is empty, and one without inbox_campaignId
              // gets an empty id.
              String inboxId = dataJson.optString("inbox_id");
              String inboxCampaignId = dataJson.optString("inbox_campaignId");

              // With OR REPLACE, if another row already holds the new id, that row is deleted, so
              // the rewrite does not fail on the primary key.
              String query = "UPDATE OR REPLACE fa_push_message SET id = ? WHERE id = ?;";
              db.execSQL(query, new Object[]{inboxCampaignId, inboxId});
            } catch (JSONException e)
            {
              // A row whose data is not valid JSON is logged and skipped, and the loop goes on
              // with the next row.
              logger.error("Upgrading Database error : cannot read archived message raw data", e);
            }
          }

        }
      }
      finally
      {
        if (messages != null)
        {
          messages.close();
        }
      }
    }

    // Update to version 16.
    if (currentOldDbVersion < 16 && currentNewDbVersion >= 16)
    {
      Cursor messages = null;
      try
      {
        // Step 16 marks silent messages by adding is_silent_push to the stored data JSON.
        messages = db.rawQuery("SELECT * FROM fa_push_message", null);
        if (messages != null)
        {
          while (messages.moveToNext())
          {
            try
            {
              String dataString = messages.getString(messages.getColumnIndex("data"));
              JSONObject dataJson = new JSONObject(dataString);
              JSONObject inboxParamsJson = dataJson.optJSONObject("inbox_params");

              // Only messages flagged fa_silence are rewritten. Other rows, and rows without inbox
              // parameters, are left as they are.
              if (inboxParamsJson != null && inboxParamsJson.has("fa_silence"))
              {
                dataJson.put("is_silent_push", true);
                String inboxId = messages.getString(messages.getColumnIndex("id"));

                String query = dataJson.toString();
                ContentValues values = new ContentValues();
                values.put("data", query);
                // The row is located by its own id, which version 15 may have changed from inbox_id.
                db.update("fa_push_message", values, "id=?", new String[]{inboxId});
              }
            } catch (JSONException | SQLiteException e)
            {
              // Parse and update failures are both logged per row, so one bad message does not
              // stop the others.
              logger.error("Upgrading Database error : cannot update archived message", e);
            }
          }
        }
      }
      finally
      {
        if (messages != null)
        {
          messages.close();
        }
      }
    }

    // Update to version 17.
    if (currentOldDbVersion < 17 && currentNewDbVersion >= 17)
    {
      // Existing event rows get null in both new columns.
      db.execSQL("ALTER TABLE events ADD COLUMN detail_key TEXT;");
      db.execSQL("ALTER TABLE events ADD COLUMN detail_values TEXT;");
    }

    // Update to version 18.
    if (currentOldDbVersion < 18 && currentNewDbVersion >= 18)
    {
      // Step 18 adds monitored, then fills it from the area ids named by IsInArea events.
      db.execSQL("ALTER TABLE geofencing_areas ADD COLUMN monitored INTEGER;");
      ArrayList<String> areaIdArray = new ArrayList<>();
      Cursor areaIds = null;
      try
      {
        areaIds = db.rawQuery("SELECT * FROM events WHERE name='IsInArea'", null);
        if (areaIds != null)
        {
          while (areaIds.moveToNext())
          {
            // Each detail_string is wrapped in double quotes so the list can be spliced into the
            // IN clauses below.
            areaIdArray.add("\"" + areaIds.getString(areaIds.getColumnIndex("detail_string")) + "\"");
          }
        }
      }
      finally
      {
        if (areaIds != null)
        {
          areaIds.close();
        }
      }
      if (!areaIdArray.isEmpty())
      {
        // ArrayList.toString joins items with ", " inside square brackets; swapping the brackets
        // for parentheses gives an SQL list, so areas z1 and z2 become ("z1", "z2").
        String idArrayString = areaIdArray.toString().replace("[", "(").replace("]", ")");
        // Areas named by an IsInArea event get 0 and all others get 1. When no such event exists,
        // both updates are skipped and monitored stays null on every row.
        db.execSQL("UPDATE geofencing_areas SET monitored=0 WHERE area_id IN " + idArrayString);
        db.execSQL("UPDATE geofencing_areas SET monitored=1 WHERE area_id NOT IN " + idArrayString);
      }
    }

    // Update to version 19.
    if (currentOldDbVersion < 19 && currentNewDbVersion >= 19)
    {
      try
      {
        // The ALTER and the DROP share one try, so any failure is ignored; if the ALTER throws,
        // the DROP is skipped as well, while the rest of the step still runs. DEFAULT 0 gives
        // existing rows a value for the NOT NULL column.
        db.execSQL("ALTER TABLE event_conf ADD COLUMN triggered INTEGER NOT NULL DEFAULT 0");
        db.execSQL("DROP TABLE IF EXISTS data_wallet");
      }
      catch(Exception ignored)
      {
      }

      ArrayList<String> campaignIdArray = new ArrayList<>();
      Cursor campaigns = null;
      try
      {
        // Collects every campaign identifier, quoted in the same way as the area ids of step 18.
        campaigns = db.rawQuery("SELECT * FROM campaigns", null);
        if (campaigns != null)
        {
          while (campaigns.moveToNext())
          {
            campaignIdArray.add("\"" + campaigns.getString(campaigns.getColumnIndex("identifier")) + "\"");
          }
        }
      }
      finally
      {
        if (campaigns != null)
        {
          campaigns.close();
        }
      }

      // Campaigns A and B yield ("A", "B"); with no campaigns the list is (), which SQLite accepts
      // as an empty list, so NOT IN then matches every row.
      String campaignIdArrayString = campaignIdArray.toString().replace("[", "(").replace("]", ")");
      // Across the six trigger-related tables, rows whose campaign_identifier is not among the
      // stored campaigns are deleted, so no trigger data refers to a removed campaign.
      db.execSQL("DELETE FROM triggers_confs WHERE campaign_identifier NOT IN " + campaignIdArrayString);
      db.execSQL("DELETE FROM unless_event WHERE campaign_identifier NOT IN " + campaignIdArrayString);
      db.execSQL("DELETE FROM triggers WHERE campaign_identifier NOT IN " + campaignIdArrayString);
      db.execSQL("DELETE FROM event_conf WHERE campaign_identifier NOT IN " + campaignIdArrayString);
      db.execSQL("DELETE FROM events WHERE campaign_identifier NOT IN " + campaignIdArrayString);
      db.execSQL("DELETE FROM geofencing_areas WHERE campaign_identifier NOT IN " + campaignIdArrayString);
    }
  }

  /**
   * Helper for log details.
   */
  public static class LogDetailsHelper
  {
    /**
     * Current context.
     */
    public final Context context;

    /**
     * Constructs a new instance of {@link LogDetailsHelper}.
     *
     * @param context Current context.
     */
    public LogDetailsHelper(Context context)
    {
      this.context = context;
    }

    /**
     * Unwrap details.
     *
     * @param jsonDetailsRaw Json row details.
     *
     * @return Json details.
     */
    public JSONObject unwrapDetails(JSONObject jsonDetailsRaw)
    {
      // Starts from an empty object, so a null input, a missing or unrecognised TYPE, or missing
      // DETAILS all return {} rather than null, and the caller's toString is always safe to call.
      JSONObject jsonDetails = new JSONObject();
      if (jsonDetailsRaw != null)
      {
        String logDetailsType = jsonDetailsRaw.optString("TYPE");
        // optString gives "" for a missing TYPE; the type is trimmed only when it is matched, so "
        // JSON " counts as JSON.
        if (!"".equals(logDetailsType))
        {
          Object dataDetailsObject = jsonDetailsRaw.opt("DETAILS");
          if ("STRING".equals(logDetailsType.trim()))
          {
            if (dataDetailsObject != null)
            {
              try
              {
                // A STRING detail is kept under the empty key; for example, TYPE STRING with
                // DETAILS "hi" becomes {"":"hi"}.
                jsonDetails = new JSONObject().put("", dataDetailsObject);
              }
              catch(JSONException e)
              {
                logger.debug(e.getLocalizedMessage());
              }
            }
          }
          else if ("JSON".equals(logDetailsType.trim()))
          {
            if (dataDetailsObject != null)
            {
              // A JSON detail is returned as the stored object itself, not a copy.
              jsonDetails = (JSONObject) dataDetailsObject;
            }
          }
        }
      }
      return jsonDetails;
    }

    /**
     * Compute estimated data size.
     * @param obj Json data.
     * @return Data size.
     */
    public final long estimateByteSize(Object obj)
    {
      // Sums recursively. An object adds each key's character count plus its value's size, an
      // array adds its elements' sizes, and any other value adds the byte length of its text in
      // the platform default charset. For example, {"a":[1,"xy"]} gives 1+1+2=4, and a null input
      // gives 0.
      int result = 0;
      if (obj != null)
      {
        if (obj instanceof JSONObject)
        {
          JSONObject jObj = (JSONObject) obj;
          Iterator<?> keys = jObj.keys();
          while (keys.hasNext())
          {
            String key = (String) keys.next();
            try
            {
              // A key whose value cannot be read is skipped and adds nothing.
              result += key.length() + estimateByteSize(jObj.get(key));
            } catch (JSONException ignored)
            {
            }
          }
        }
        else if (obj instanceof JSONArray)
        {
          JSONArray jArray = (JSONArray) obj;
          int length = jArray.length();
          for (int i=0; i<length; i++)
          {
            try
            {
              result += estimateByteSize(jArray.get(i));
            } catch (JSONException ignored)
            {
            }
          }
        }
        else
        {
          result = String.valueOf(obj).getBytes().length;
        }
      }
      return result;
    }


    /**
     * Reads the primary locale of the current configuration, using the single locale field below
     * API 24, where the locale list is unavailable, and returns its text form such as en_US.
     */
    private String getLocaleCode()
    {
      Locale locale;
      if (Build.VERSION.SDK_INT < 24)
      {
        //noinspection deprecation
        locale = this.context.getResources().getConfiguration().locale;
      }
      else
      {
        locale = this.context.getResources().getConfiguration().getLocales().get(0);
      }
      return locale.toString();
    }

    /**
     * Country code of the user; not resolved here.
     *
     * @return Always null.
     */
    private String getUserCountryCode()
    {
      // The sessions backfill therefore writes null to countryCode.
      return null;
    }

    /**
     * Retrieve the offset of the default time zone at the current time,
     * converted to seconds.
     *
     * @return The default TimeZone's offset in seconds.
     */
    private int getTimeZoneOffset()
    {
      // getOffset at the current instant includes any daylight saving then in force; a zone 5 h 30
      // min ahead gives 19800000 ms, returned as 19800.
      return TimeZone.getDefault().getOffset(new Date().getTime()) / 1000;
    }

    /**
     * Get time zone name.
     *
     * @return Time zone name.
     */
    private String getTimeZoneName()
    {
      // Returns the zone id, such as Europe/Paris, which is stored in timeZoneName.
      return TimeZone.getDefault().getID();
    }

    /**
     * Get SDK version.
     *
     * @return SDK version.
     */
    private String getSDKVersion()
    {
      // A fixed string written to sdkVersion on every existing session.
      return "7.0.1";
    }

    /**
     * Get the mobile country code from the current configuration.
     *
     * @return The mobile country code.
     */
    private Integer getMCC()
    {
      // Configuration.mcc is 0 when undefined; the value is boxed to Integer to serve as an UPDATE
      // argument.
      return this.context.getResources().getConfiguration().mcc;
    }

    /**
     * Get the mobile network code from the current configuration.
     *
     * @return The mobile network code.
     */
    private Integer getMNC()
    {
      // Configuration.mnc is 0 when undefined and is boxed to Integer in the same way as the
      // country code.
      return this.context.getResources().getConfiguration().mnc;
    }
  }
}
