/*
 * Holds one analytics log as immutable fields: its type, time, name, JSON details, user id, owning
 * session and storage state. Entries come from a database row through fromCursor, from a parcel,
 * or from the factory methods and the full constructor. The constructor fills defaults and, when
 * no size is given, computes one from the content. isValid decides whether an entry may be stored
 * by checking the name and the details' size and value types. The parcel writer and reader must
 * keep the same field order.
 */
package app.session;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import text.StringBuilderFactory;
import util.DateFormats;

public class LogEntry implements Parcelable {

    /**
     * Instance logger used by isValid; the static helpers log through LogPayload.logger instead.
     */
    public final Logger logger = new Logger(LogEntry.class);
    public final LogType logType;
    public final Date date;
    public final String name;
    /**
     * The factory methods give either an empty object or one whose only key is empty.
     */
    public final LogPayload details;

    /**
     * SessionManager fills this with its session id; it may be null, and the parcel format records
     * that with a flag byte.
     */
    public final String userId;

    /**
     * True only when the log_sent column is 1 or a caller passes true; a null argument in the
     * constructor becomes false.
     */
    public final boolean sent;
    /**
     * Row id from the _id column; entries built outside the database hold 0.
     */
    public final long databaseId;
    public final long sessionLocalId;
    /**
     * Size in bytes of the entry's content, read from the byte_size column or computed by the
     * constructor.
     */
    public final long numberOfCharacters;

    /**
     * Reads each column by its name, so the column order of the query does not matter.
     */
    public static LogEntry fromCursor(Cursor cursor) {
        long databaseId = cursor.getLong(cursor.getColumnIndex("_id"));
        long sessionLocalId = cursor.getLong(cursor.getColumnIndex("session_local_id"));
        // An ordinal unknown to LogType gives a null log type.
        LogType logType = LogType.fromOrdinal(cursor.getInt(cursor.getColumnIndex("log_type")));
        Date date = new Date(cursor.getLong(cursor.getColumnIndex("log_date")));
        String name = cursor.getString(cursor.getColumnIndex("log_name"));
        String detailsString = cursor.getString(cursor.getColumnIndex("log_details"));
        JSONObject detailsJson;
        // A details string that does not parse is logged, and the payload then wraps null instead
        // of failing the read.
        try {
            detailsJson = new JSONObject(detailsString);
        } catch (JSONException e) {
            LogPayload.logger.log("Problem with unserializing the Details string : " + detailsString, 3);
            detailsJson = null;
        }
        LogPayload details = new LogPayload(detailsJson);
        String userId = cursor.getString(cursor.getColumnIndex("log_user_id"));
        boolean sent;
        // Any value other than 1, such as 0 or 2, reads as not sent.
        if (cursor.getInt(cursor.getColumnIndex("log_sent")) == 1) {
            sent = true;
        } else {
            sent = false;
        }

        return new LogEntry(databaseId, sessionLocalId, logType, date, name, details, userId, sent, cursor.getLong(cursor.getColumnIndex("byte_size")));
    }

    /**
     * Builds a new, unsaved entry with empty details; database id, sent flag and size are passed
     * as null so the constructor fills 0, false and a computed size.
     */
    public static LogEntry forSession(Session session, LogType logType, Date date, String name, String userId) {
        return new LogEntry(null, Long.valueOf(session.sessionLocalId), logType, date, name, new LogPayload(new JSONObject()), userId, null, null);
    }

    public static LogEntry forSessionWithDetail(Session session, LogType logType, Date date, String name, String detail, String userId) {
        Long sessionLocalId = session.sessionLocalId;
        JSONObject object = new JSONObject();
        try {
            // The detail goes under an empty key, which LogPayload.hasOnlyEmptyKey recognises so
            // that toString prints only the detail. A put that throws is just logged, leaving the
            // details empty.
            object.put("", detail);
        } catch (JSONException e) {
            LogPayload.logger.debug(e.getLocalizedMessage());
        }
        return new LogEntry(null, sessionLocalId, logType, date, name, new LogPayload(object), userId, null, null);
    }

    public boolean isSessionStart() {
        return "FALogNameStartSession".equals(name);
    }

    /**
     * Returns false for a null or blank name, or for any details value whose type is outside the
     * accepted list, such as a JSONArray. A measured size over 65535 also gives false, but only
     * once every value has passed the type check. A name longer than 255 bytes is only logged and
     * does not fail the check; the field keeps its full value.
     */
    public boolean isValid() {
        String logName = name;
        if (logName != null && logName.trim().length() != 0) {
            if (logName.getBytes().length > 255) {
                logger.log("Name is too long; truncating name " + logName, 3);
                logName = logName.substring(0, Math.min(255, logName.length()));
            }
        } else {
            logger.log("This log has a null or empty name, this should not happen, this log will not be saved.\n", 4);
            logName = null;
        }

        if (logName == null) {
            return false;
        }

        LogPayload payload = this.details;
        boolean withinLimit;
        // The size check does not return early, so a wrongly typed value found below still logs
        // its own message.
        if (payload.measureSize(payload.json) > 65535) {
            LogPayload.logger.log("Maximum size limit exceeded. FollowAnalytics SDK limit is 65535 of characters", 4);
            withinLimit = false;
        } else {
            withinLimit = true;
        }

        Iterator<String> keys = payload.json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = payload.json.get(key);
                // Example: {"n": 3, "tags": ["a"]} passes the Integer and then fails on the
                // JSONArray. A nested JSONObject is accepted without its own values being checked.
                if (value instanceof Boolean || value instanceof Double || value instanceof Float
                        || value instanceof Integer || value instanceof Date || value instanceof String
                        || value instanceof Long || value instanceof JSONObject) {
                    continue;
                }
                LogPayload.logger.log("The value : " + value + " associated to the following key " + key
                        + " is not correctly typed\n FollowAnalytics SDK only accepts those types : ", 4);
            } catch (JSONException e) {
                continue;
            }
            return false;
        }

        return withinLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor, since a parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.databaseId);
        parcel.writeLong(this.sessionLocalId);
        parcel.writeInt(this.logType.ordinal());
        parcel.writeLong(this.date.getTime());
        parcel.writeString(this.name);
        parcel.writeParcelable(this.details, flags);
        // A flag byte of 1 marks a null user id, so the reader can restore null rather than a
        // string.
        parcel.writeByte((byte) (this.userId == null ? 1 : 0));
        parcel.writeString(this.userId);
        parcel.writeInt(this.sent ? 1 : 0);
        parcel.writeLong(this.numberOfCharacters);
    }

    public static final Parcelable.Creator<LogEntry> CREATOR = new Parcelable.Creator<LogEntry>() {
        @Override
        public final LogEntry createFromParcel(Parcel parcel) {
            return new LogEntry(parcel);
        }

        @Override
        public final LogEntry[] newArray(int size) {
            return new LogEntry[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public LogEntry(Parcel parcel) {
        this.databaseId = parcel.readLong();
        this.sessionLocalId = parcel.readLong();
        this.logType = LogType.fromOrdinal(parcel.readInt());
        this.date = new Date(parcel.readLong());
        this.name = parcel.readString();
        this.details = parcel.readParcelable(LogPayload.class.getClassLoader());
        boolean userIdIsNull;
        if (parcel.readByte() == 1) {
            userIdIsNull = true;
        } else {
            userIdIsNull = false;
        }

        String readUserId = parcel.readString();
        if (userIdIsNull) {
            readUserId = null;
        }

        this.userId = readUserId;
        boolean readSent = parcel.readInt() == 1;
        this.sent = readSent;
        this.numberOfCharacters = parcel.readLong();
    }

    /**
     * Fills defaults for the boxed arguments: no database id gives 0, no date gives the current
     * time, and no sent flag gives false. With no size given, it adds the byte lengths of the type
     * name, the formatted date, the name, the details as LogPayload measures them, and the user
     * id, skipping nulls. Example: type CUSTOM (6), name "tap" (3), details {"k":"v"} (1 + 1) and
     * no user id give 11 plus the byte count of the formatted date. sessionLocalId is unboxed, so
     * it must not be null.
     */
    public LogEntry(Long databaseId, Long sessionLocalId, LogType logType, Date date, String name, LogPayload details, String userId, Boolean sent, Long numberOfCharacters) {
        if (databaseId != null) {
            this.databaseId = databaseId;
        } else {
            this.databaseId = 0L;
        }

        this.sessionLocalId = sessionLocalId;
        this.logType = logType;
        // The date is replaced before the size is computed, so a null date still adds the
        // formatted length of the current time.
        if (date == null) {
            date = new Date();
        }

        this.date = date;
        this.name = name;
        this.details = details;
        this.userId = userId;
        boolean isSent;
        if (sent != null) {
            isSent = sent;
        } else {
            isSent = false;
        }

        this.sent = isSent;
        long size;
        if (numberOfCharacters != null) {
            size = numberOfCharacters;
        } else {
            String typeName = String.valueOf(logType);
            long typeSize = typeName.getBytes().length + 0L;
            String formattedDate = DateFormats.format(date);
            size = typeSize;
            if (formattedDate != null) {
                size = typeSize + (long) formattedDate.getBytes().length;
            }

            size += name != null ? (long) name.getBytes().length : 0L;
            size += (long) details.measureSize(details.json);
            size += userId != null ? (long) userId.getBytes().length : 0L;
        }

        this.numberOfCharacters = size;
    }

    /**
     * Compares every field except the logger, comparing the date by its millisecond value and
     * treating two null user ids as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other != null) {
            Class<?> otherClass = other.getClass();
            if (LogEntry.class == otherClass) {
                LogEntry entry = (LogEntry) other;
                boolean sameDatabaseId;
                if (this.databaseId == entry.databaseId) {
                    sameDatabaseId = true;
                } else {
                    sameDatabaseId = false;
                }

                boolean sameSessionLocalId;
                if (this.sessionLocalId == entry.sessionLocalId) {
                    sameSessionLocalId = true;
                } else {
                    sameSessionLocalId = false;
                }

                boolean sameSent;
                if (this.sent == entry.sent) {
                    sameSent = true;
                } else {
                    sameSent = false;
                }

                boolean sameSize;
                if (this.numberOfCharacters == entry.numberOfCharacters) {
                    sameSize = true;
                } else {
                    sameSize = false;
                }

                boolean sameLogType;
                if (this.logType == entry.logType) {
                    sameLogType = true;
                } else {
                    sameLogType = false;
                }

                boolean sameDate;
                if (this.date.getTime() == entry.date.getTime()) {
                    sameDate = true;
                } else {
                    sameDate = false;
                }

                boolean sameName = this.name.equals(entry.name);
                boolean sameDetails = this.details.equals(entry.details);
                String ownUserId = this.userId;
                String otherUserId = entry.userId;
                boolean sameUserId;
                if (ownUserId != null) {
                    sameUserId = ownUserId.equals(otherUserId);
                } else {
                    sameUserId = otherUserId == null;
                }

                if (!sameDatabaseId || !sameSessionLocalId || !sameSent || !sameSize || !sameLogType || !sameDate || !sameName || !sameDetails || !sameUserId) {
                    return false;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Equal entries have the same database id, so they hash alike.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(this.databaseId);
    }

    /**
     * Builds a one-line debug form; the details print through LogPayload.toString, so a single
     * detail under an empty key shows as bare text.
     */
    @Override
    public String toString() {
        StringBuilder builder = StringBuilderFactory.create("FALog{databaseId=");
        builder.append(this.databaseId);
        builder.append(", sessionLocalId=");
        builder.append(this.sessionLocalId);
        builder.append(", logType=");
        builder.append(this.logType);
        builder.append(", date=");
        builder.append(this.date);
        builder.append(", name='");
        builder.append(this.name);
        builder.append('\'');
        builder.append(", details='");
        builder.append(this.details);
        builder.append('\'');
        builder.append(", userId='");
        builder.append(this.userId);
        builder.append('\'');
        builder.append(", sent='");
        builder.append(this.sent);
        builder.append('\'');
        builder.append(", numberOfCharacters='");
        builder.append(this.numberOfCharacters);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }

    public enum LogType {
        SYSTEM,
        ERROR,
        CUSTOM,
        AUTOMATIC;

        /**
         * Searches the constants in turn; any ordinal outside 0 to 3, such as 4 or -1, returns
         * null.
         */
        public static LogEntry.LogType fromOrdinal(int ordinal) {
            LogEntry.LogType[] types;
            int count = (types = values()).length;

            for (int index = 0; index < count; ++index) {
                LogEntry.LogType type;
                if ((type = types[index]).ordinal() == ordinal) {
                    return type;
                }
            }

            return null;
        }

        private LogType() {
        }
    }
}
