/*
 * Holds one app session: its local id and start time, app and device details captured at creation,
 * a closed flag and, when loaded, its logs. Instances come from three constructors: a new session
 * built from the current time and device state, a row read from the sessions table, and a Parcel
 * written by writeToParcel. saveToDatabase inserts a new row. getEndDate derives the end time from
 * whatever logs are loaded, which LogProcessor uses when closing sessions.
 */
package app.session;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import dorbevex.core.DeviceState;
import logging.Logger;
import agent.storage.CampaignDatabase;

/**
 * Saved session
 */
public final class Session implements Parcelable {
    public final Logger logger = new Logger(Session.class);

    /**
     * Stays null for new sessions; only the Cursor and Parcel constructors assign it.
     */
    public String sessionId = null;
    /**
     * Set to 0 for new sessions and read from the _id column otherwise; equals and hashCode both
     * start from this value.
     */
    public final long databaseId;
    /**
     * For a new session this is the creation time in milliseconds, and the same value becomes the
     * start date.
     */
    public final long sessionLocalId;

    /**
     * Same as sessionLocalId.
     */
    public final long localId;
    public final Date startDate;
    public boolean closed = false;
    /**
     * Null unless assigned, since the Cursor constructor does not load logs; getActiveLogs and
     * getEndDate treat null as having no logs.
     */
    public List<LogEntry> logs;
    public final String appVersion;
    public final int sessionTimeOut;
    public final int buildNumber;
    public final String osVersion;
    public final String languageCode;
    public final String countryCode;
    public final int timeZoneOffset;
    public final String timeZoneName;
    public final String sdkVersion;
    public final int mobileCountryCode;
    public final int mobileNetworkCode;
    /**
     * Filled only by the Parcel constructor or by getEndDate, which computes it and stores the
     * result.
     */
    public Date endDate;

    public Session(int sessionTimeOut) {
        this.databaseId = 0;
        // One clock reading is used for both the local id and the start date, so the two always
        // match for a new session.
        this.sessionLocalId = System.currentTimeMillis();
        this.localId = this.sessionLocalId;
        this.startDate = new Date(this.sessionLocalId);

        PackageInfo packageInfo = DeviceState.INSTANCE.getPackageInfo();
        this.appVersion = packageInfo != null ? packageInfo.versionName : null;

        this.sessionTimeOut = sessionTimeOut;

        packageInfo = DeviceState.INSTANCE.getPackageInfo();
        this.buildNumber = packageInfo != null ? packageInfo.versionCode : -1;
        this.osVersion = DeviceState.osVersion;
        this.languageCode = DeviceState.getLocale();
        this.countryCode = DeviceState.getCountryCode();
        long now = new Date().getTime();
        // getOffset returns milliseconds for the given instant, including any daylight saving then
        // in effect, so dividing by 1000 gives seconds. A zone two hours ahead gives 7200000 /
        // 1000 = 7200.
        this.timeZoneOffset = TimeZone.getDefault().getOffset(now) / 1000;
        this.timeZoneName = TimeZone.getDefault().getID();
        this.sdkVersion = "7.0.1";
        // Country and network codes come from the current resource configuration, where Android
        // reports 0 when a code is undefined.
        this.mobileCountryCode = DeviceState.INSTANCE.context.getResources().getConfiguration().mcc;
        this.mobileNetworkCode = DeviceState.INSTANCE.context.getResources().getConfiguration().mnc;
    }

    /**
     * Returns a new list of the logs whose sent flag is false, in stored order. When logs is null
     * the result is an empty list, never null.
     */
    public List<LogEntry> getActiveLogs() {
        List<LogEntry> activeLogs = new ArrayList<>();
        if (this.logs == null) {
            return activeLogs;
        }
        for (LogEntry log : this.logs) {
            if (!log.sent) {
                activeLogs.add(log);
            }
        }
        return activeLogs;
    }

    /**
     * Get the end date of the session
     * The date of the end session log, else of the last log of the session, or if empty, the session start date
     *
     * @return the end date of the session
     */
    public Date getEndDate() {
        // Starts from the start date. For logs at 10:00 and 10:05 with no end-session log, the
        // result is 10:05. An end-session log anywhere in the list is returned at once. Otherwise
        // the last log in list order wins, not the latest date, and the result is also stored in
        // endDate.
        long endDate = this.startDate.getTime();
        if (this.logs == null || this.logs.isEmpty()) {
            this.logger.log("empty session found with id : " + this.sessionLocalId, 4);
        } else {
            for (LogEntry l : this.logs) {
                if ("FALogNameEndSession".equals(l.name)) {
                    this.endDate = l.date;
                    return this.endDate;
                }
                endDate = l.date.getTime();
            }
        }
        this.endDate = new Date(endDate);
        return this.endDate;
    }

    /**
     * Constructor for a Session from a database Cursor.
     *
     * @param cursor The Cursor from which to create the session.
     */
    public Session(Cursor cursor) {
        // Each column is looked up by name. logs and endDate are left unset, so callers must load
        // logs before getEndDate can give more than the start date.
        this.databaseId = cursor.getLong(cursor.getColumnIndex("_id"));
        this.sessionLocalId = cursor.getLong(cursor.getColumnIndex("session_local_id"));
        this.localId = this.sessionLocalId;
        this.sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
        this.startDate = new Date(cursor.getLong(cursor.getColumnIndex("start_date")));
        this.closed = cursor.getInt(cursor.getColumnIndex("closed")) > 0;
        this.appVersion = cursor.getString(cursor.getColumnIndex("appVersion"));
        this.sessionTimeOut = cursor.getInt(cursor.getColumnIndex("sessionTimeOut"));
        this.buildNumber = cursor.getInt(cursor.getColumnIndex("buildNumber"));
        this.osVersion = cursor.getString(cursor.getColumnIndex("osVersion"));
        this.languageCode = cursor.getString(cursor.getColumnIndex("languageCode"));
        this.countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
        this.timeZoneOffset = cursor.getInt(cursor.getColumnIndex("timeZoneOffset"));
        this.timeZoneName = cursor.getString(cursor.getColumnIndex("timeZoneName"));
        this.sdkVersion = cursor.getString(cursor.getColumnIndex("sdkVersion"));
        this.mobileCountryCode = cursor.getInt(cursor.getColumnIndex("mobileCountryCode"));
        this.mobileNetworkCode = cursor.getInt(cursor.getColumnIndex("mobileNetworkCode"));
    }

    /*
        Parcelable
     */

    public Session(Parcel in) {
        this.databaseId = in.readLong();
        this.sessionLocalId = in.readLong();
        this.localId = this.sessionLocalId;
        this.sessionId = in.readString();
        this.startDate = new Date(in.readLong());

        // The flag byte is 1 when endDate is null, the opposite of how closed is encoded. Each
        // read here must follow the order of writeToParcel exactly, or every later field is
        // misread.
        byte isNull = in.readByte();
        this.endDate = isNull == 1 ? null : new Date(in.readLong());

        this.closed = in.readInt() == 1;

        ArrayList<LogEntry> temp = new ArrayList<>();
        // readList uses the LogEntry class loader so that parcelled LogEntry objects can be
        // recreated.
        in.readList(temp, LogEntry.class.getClassLoader());
        this.logs = temp;

        this.appVersion = in.readString();
        this.sessionTimeOut = in.readInt();
        this.buildNumber = in.readInt();
        this.osVersion = in.readString();
        this.languageCode = in.readString();
        this.countryCode = in.readString();
        this.timeZoneOffset = in.readInt();
        this.timeZoneName = in.readString();
        this.sdkVersion = in.readString();
        this.mobileCountryCode = in.readInt();
        this.mobileNetworkCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.databaseId);
        dest.writeLong(this.sessionLocalId);
        dest.writeString(this.sessionId);
        dest.writeLong(this.startDate.getTime());
        // The null flag is written before the optional date, matching the read order in the Parcel
        // constructor.
        dest.writeByte((byte) (this.endDate == null ? 1 : 0));
        if (this.endDate != null) {
            dest.writeLong(this.endDate.getTime());
        }
        dest.writeInt(this.closed ? 1 : 0);
        dest.writeList(this.logs);
        dest.writeString(this.appVersion);
        dest.writeInt(this.sessionTimeOut);
        dest.writeInt(this.buildNumber);
        dest.writeString(this.osVersion);
        dest.writeString(this.languageCode);
        dest.writeString(this.countryCode);
        dest.writeInt(this.timeZoneOffset);
        dest.writeString(this.timeZoneName);
        dest.writeString(this.sdkVersion);
        dest.writeInt(this.mobileCountryCode);
        dest.writeInt(this.mobileNetworkCode);
    }

    /**
     * Used when a Session is read back from a Bundle, as LogProcessor does with the "Session" key.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Session.class != o.getClass()) return false;

        Session session = (Session) o;

        // Compares databaseId first and skips the other fields when it differs; startDate is
        // compared by its millisecond value.
        boolean result = this.databaseId == session.databaseId;
        if (result) {
            result = sessionLocalId == session.sessionLocalId &&
                    closed == session.closed &&
                    sessionTimeOut == session.sessionTimeOut &&
                    buildNumber == session.buildNumber &&
                    timeZoneOffset == session.timeZoneOffset &&
                    mobileCountryCode == session.mobileCountryCode &&
                    mobileNetworkCode == session.mobileNetworkCode &&
                    (sessionId != null ? sessionId.equals(session.sessionId) : session.sessionId == null) &&
                    startDate.getTime() == session.startDate.getTime() &&
                    (endDate != null ? endDate.equals(session.endDate) : session.endDate == null) &&
                    (logs != null ? logs.equals(session.logs) : session.logs == null) &&
                    (appVersion != null ? appVersion.equals(session.appVersion) : session.appVersion == null) &&
                    osVersion.equals(session.osVersion) &&
                    languageCode.equals(session.languageCode) &&
                    (countryCode != null ? countryCode.equals(session.countryCode) : session.countryCode == null) &&
                    timeZoneName.equals(session.timeZoneName) &&
                    sdkVersion.equals(session.sdkVersion);
        }

        return result;
    }

    /**
     * Equal sessions have the same database id, so they hash alike.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(this.databaseId);
    }

    /**
     * Save session in the database
     *
     * @param database the database to work with.
     * @return true if success false if fail
     */
    public boolean saveToDatabase(CampaignDatabase database) {
        // Locks the database so this insert does not interleave with other writers that
        // synchronize on the same object. insert returns -1 on failure, which gives false here.
        // databaseId is final and is not updated with the new row id.
        synchronized (database) {
            ContentValues values = new ContentValues();
            values.put("start_date", this.startDate.getTime());
            values.put("session_local_id", this.sessionLocalId);
            values.put("closed", this.closed ? 1 : 0);
            values.put("appVersion ", this.appVersion);
            values.put("sessionTimeOut ", this.sessionTimeOut);
            values.put("buildNumber ", this.buildNumber);
            values.put("osVersion ", this.osVersion);
            values.put("languageCode ", this.languageCode);
            values.put("countryCode ", this.countryCode);
            values.put("timeZoneOffset ", this.timeZoneOffset);
            values.put("timeZoneName ", this.timeZoneName);
            values.put("sdkVersion ", this.sdkVersion);
            values.put("mobileCountryCode ", this.mobileCountryCode);
            values.put("mobileNetworkCode ", this.mobileNetworkCode);

            return database.getDatabase().insert("sessions", null, values) != -1;
        }
    }

    @Override
    public String toString() {
        return "FASession{" +
                "databaseId=" + this.databaseId +
                ", sessionLocalId=" + this.sessionLocalId +
                ", sessionId='" + this.sessionId + '\'' +
                ", startDate=" + this.startDate.toString() +
                ", endDate=" + this.endDate +
                ", closed=" + this.closed +
                ", logs=" + this.logs +
                ", appVersion=" + this.appVersion +
                ", sessionTimeOut=" + this.sessionTimeOut +
                ", buildNumber=" + this.buildNumber +
                ", osVersion=" + this.osVersion +
                ", languageCode=" + this.languageCode +
                ", countryCode=" + this.countryCode +
                ", timeZoneOffset=" + this.timeZoneOffset +
                ", timeZoneName=" + this.timeZoneName +
                ", sdkVersion=" + this.sdkVersion +
                ", mobileCountryCode=" + this.mobileCountryCode +
                ", mobileNetworkCode=" + this.mobileNetworkCode +
                '}';
    }

    /**
     * Same as getActiveLogs.
     */
    public List<LogEntry> getUnsentLogs() {
        return getActiveLogs();
    }
}
