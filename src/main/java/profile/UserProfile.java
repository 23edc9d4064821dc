/*
 * Checks attribute values and writes each change as one row of the user_attribute table, tagged
 * with identifier and identifierType. The typed setters check the value with isValid, then call
 * setAttribute. setAttribute builds the row and, holding the database lock, deletes an older plain
 * row for the same key and customer before inserting the new one. After a successful insert it
 * asks pendingActionManager, when set, to schedule the upload. identifier and identifierType are
 * read on every write.
 */
package profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import agent.storage.CampaignDatabase;
import app.links.SdkConfig;
import app.sync.PendingActionManager;
import attributes.AttributeFlag;
import attributes.AttributeType;
import dorbevex.core.DeviceState;
import logging.Logger;
import util.DateFormats;

/**
 * The user's attributes: each change is stored in the user_attribute table under the current
 * customer (the user id, or the device id when no user id is set) and uploaded by the sync
 * worker.
 */
public class UserProfile {

    public static final Logger logger = new Logger(UserProfile.class);

    /**
     * Longest attribute text accepted.
     */
    public static final int MAX_LENGTH = 2048;

    public final Context context;
    public final CampaignDatabase database;
    public final SdkConfig config;

    public String identifier;
    public String identifierType;

    /**
     * Set by the sync worker when it is created; told to upload after each change.
     */
    public PendingActionManager pendingActionManager;

    public UserProfile(Context context, CampaignDatabase database, SdkConfig config) {
        this.context = context;
        this.database = database;
        this.config = config;
        // A customer id made only of spaces counts as missing, so the device id is used instead.
        String customerId = DeviceState.getCustomerId();
        if (customerId != null && customerId.trim().length() > 0) {
            identifier = customerId;
            identifierType = "user_id";
        } else {
            identifier = DeviceState.getDeviceId();
            identifierType = "device_id";
        }
    }

    public boolean isValidLength(String value) {
        return value != null && value.length() <= MAX_LENGTH;
    }

    /**
     * Null, booleans, finite numbers and texts of at most MAX_LENGTH characters are valid.
     */
    public boolean isValid(Object value) {
        // Null passes, so a setter may store a null value, which setAttribute writes as a null
        // attribute_value.
        if (value == null || value instanceof Boolean) {
            return true;
        }
        // Only Double and Float can be NaN or infinite. For example, 1.5f passes and Double.NaN
        // fails.
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                logger.log("Attribute value must be a finite number", 4);
                return false;
            }
            return true;
        }
        // Other numbers, such as Integer or Long, are always finite and pass.
        if (value instanceof Number) {
            return true;
        }
        // Anything else is judged by the length of its toString: 2048 characters pass, 2049 fail.
        if (!isValidLength(value.toString())) {
            logger.log("Attribute value longer than " + MAX_LENGTH + " characters", 4);
            return false;
        }
        return true;
    }

    public boolean setIntegerAttribute(String key, Integer value) {
        return isValid(value) && setAttribute(key, value, AttributeFlag.NONE, AttributeType.INTEGER);
    }

    public boolean setString(String key, String value) {
        return isValid(value) && setAttribute(key, value, AttributeFlag.NONE, AttributeType.STRING);
    }

    /**
     * Stores the date as ISO text.
     */
    public boolean setDate(String key, Date date) {
        // isValid is skipped here. The formatted text is stored with type STRING, so it is read
        // back as a string attribute.
        return setAttribute(key, DateFormats.format(date), AttributeFlag.NONE, AttributeType.STRING);
    }

    /**
     * Stores one change. A plain value (NONE) replaces the value waiting for upload under the same
     * key; set changes accumulate. Returns false for a blank key or when the row is not written.
     */
    public boolean setAttribute(String key, Object value, AttributeFlag flag, AttributeType type) {
        if (key == null || key.trim().length() == 0) {
            logger.log("Attribute key must not be empty", 4);
            return false;
        }
        // A null flag is treated as NONE, both for the stored action_type and for the delete
        // below.
        AttributeFlag action = flag != null ? flag : AttributeFlag.NONE;
        ContentValues values = new ContentValues();
        values.put("customer_id", identifier);
        values.put("customer_id_type", identifierType);
        values.put("attribute_key", key);
        values.put("attribute_value", value != null ? value.toString() : null);
        values.put("attribute_type", type != null ? type.name() : null);
        values.put("attribute_added_time", System.currentTimeMillis());
        values.put("action_type", action.value);
        long row;
        // Locking the database object keeps the delete and the insert of one change together,
        // against other writers that lock the same object.
        synchronized (database) {
            SQLiteDatabase db = database.getWritableDatabase();
            // The delete matches key, customer_id and action_type. Example: setString of key color
            // twice leaves one NONE row holding the second value, while set actions skip the
            // delete and add a row each time.
            if (action == AttributeFlag.NONE) {
                db.delete("user_attribute", "attribute_key = ? AND customer_id = ? AND action_type = ?",
                        new String[] {key, String.valueOf(identifier), action.value});
            }
            row = db.insertWithOnConflict("user_attribute", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // insertWithOnConflict returns -1 when the row cannot be written. No upload is scheduled
        // in that case.
        if (row == -1) {
            logger.log("Cannot store attribute " + key, 4);
            return false;
        }
        logger.debug("Attribute " + key + " stored");
        // With no manager set yet, the row is still stored but no upload is scheduled by this
        // call.
        if (pendingActionManager != null) {
            pendingActionManager.scheduleExecutePending();
        }
        return true;
    }
}
