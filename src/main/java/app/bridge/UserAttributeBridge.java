package app.bridge;

import android.webkit.JavascriptInterface;

import util.DateFormats;
import attributes.AttributeFlag;
import attributes.AttributeType;
import profile.UserProfile;
import sdk.Analytics;
import agent.storage.CampaignDatabase;

import java.util.Date;

/**
 * JavaScript bridge for user attributes. Most methods do nothing unless
 * FollowAnalytics.isInitialized(FollowAnalytics.sdk) is true. The number and gender setters call
 * FollowAnalytics.Attributes directly and skip that check.
 */
public class UserAttributeBridge
{
    /**
     * Adds a value to the attribute key (set).
     * @param key   Specify the key to create and update.
     * @param value Specify the value to add.
     */
    @JavascriptInterface
    public void addToSet(String key, String value)
    {
        // The single value is wrapped in an array so the per-item loop can handle it. The array
        // always holds exactly one element, which may be null.
        String[] values = {value};
        boolean success = Analytics.isInitialized(Analytics.sdk);
        if (success)
        {
            for (String item : values)
            {
                // The pending SET_REMOVE is deleted before the value is checked. A null or too
                // long value therefore still cancels an earlier removeFromSet of the same value,
                // even though it is not added.
                UserProfile profile = Analytics.sdk.userProfile;
                // Drop any pending removal of this value before adding it
                profile.database.deleteAttributeAction(key, profile.identifier, AttributeFlag.SET_REMOVE, item);
                boolean added;
                if (item == null)
                {
                    UserProfile.logger.log("Cannot add value null to set: " + key);
                    added = false;
                }
                else if (profile.isValidLength(item))
                {
                    // Only values that pass isValidLength are recorded, as a SET_ADD string action
                    // for this key.
                    added = profile.setAttribute(key, item, AttributeFlag.SET_ADD, AttributeType.STRING);
                }
                else
                {
                    // A value that fails isValidLength is only logged and is not added.
                    UserProfile.logger.log("Cannot add value : " + item + " from this set : " + key
                            + ". Due to limitation in length restrictions : 256.");
                    added = false;
                }
                success = success && added;
            }
        }
    }

    /**
     * Clear the attribute key.
     * @param key          Specify the key to update.
     */
    @JavascriptInterface
    public void clear(String key)
    {
        // Deletes only the rows for this key and customer whose action_type is "none". Rows with
        // other action types for the same key are kept. A null value with flag NONE is then
        // recorded.
        if (Analytics.isInitialized(Analytics.sdk))
        {
            UserProfile profile = Analytics.sdk.userProfile;
            CampaignDatabase database = profile.database;
            String customerId = profile.identifier;
            AttributeFlag flag = AttributeFlag.NONE;
            // The delete holds the lock on the shared database object, so it cannot interleave
            // with other code that locks the same object.
            synchronized (database)
            {
                String[] args = {key, customerId, "none"};
                database.getDatabase().delete("user_attribute", "attribute_key = ? and  customer_id = ? and  action_type =  ?   ", args);
            }
            // Recorded after the delete has finished, outside the lock.
            profile.setAttribute(key, null, flag, null);
        }
    }

    /**
     * Clear the attribute key (set).
     * @param key          Specify the key to update.
     */
    @JavascriptInterface
    public void clearSet(String key)
    {
        // Unlike clear, this deletes every row for the key and customer whatever its action type.
        // Pending SET_ADD and SET_REMOVE rows are discarded, and SET_EMPTY is recorded afterwards.
        if (Analytics.isInitialized(Analytics.sdk))
        {
            UserProfile profile = Analytics.sdk.userProfile;
            CampaignDatabase database = profile.database;
            String customerId = profile.identifier;
            synchronized (database)
            {
                String[] args = {key, customerId};
                database.getDatabase().delete("user_attribute", "attribute_key = ? and  customer_id = ?   ", args);
            }
            profile.setAttribute(key, null, AttributeFlag.SET_EMPTY, null);
        }
    }

    /**
     * Removes a value from the attribute key (set).
     * @param key   Specify the key to update.
     * @param value Specify the value to remove.
     */
    @JavascriptInterface
    public void removeFromSet(String key, String value)
    {
        // Same shape as addToSet with the flags swapped. The pending SET_ADD for this value is
        // deleted first, even when the value is then rejected as null or too long.
        String[] values = {value};
        boolean success = Analytics.isInitialized(Analytics.sdk);
        if (success)
        {
            for (String item : values)
            {
                UserProfile profile = Analytics.sdk.userProfile;
                // Drop any pending addition of this value before removing it
                profile.database.deleteAttributeAction(key, profile.identifier, AttributeFlag.SET_ADD, item);
                boolean removed;
                if (item == null)
                {
                    UserProfile.logger.log("Cannot remove value null from set: " + key);
                    removed = false;
                }
                else if (profile.isValidLength(item))
                {
                    removed = profile.setAttribute(key, item, AttributeFlag.SET_REMOVE, AttributeType.STRING);
                }
                else
                {
                    UserProfile.logger.log("Cannot remove value : " + item + " from this set : " + key
                            + ". Due to limit length restrictions : 256.");
                    removed = false;
                }
                success = success && removed;
            }
        }
    }

    /**
     * Set a property value for the attribute key.
     * @param key          Specify the key to create and update.
     * @param value        Specify the value to set.
     */
    @JavascriptInterface
    public void __setBoolean(String key, boolean value)
    {
        Boolean boxedValue = value;
        if (Analytics.isInitialized(Analytics.sdk))
        {
            UserProfile profile = Analytics.sdk.userProfile;
            profile.setAttribute(key, boxedValue, AttributeFlag.NONE, AttributeType.BOOLEAN);
        }
    }

    /**
     * Set a property value for the attribute key.
     * @param key          Specify the key to create and update.
     * @param value        Specify the value to set.
     */
    @JavascriptInterface
    public void __setDate(String key, long value)
    {
        // value is in milliseconds since the epoch, as Date(long) expects. For example, 86400000
        // is one day after the epoch.
        Date date = new Date(value);
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.userProfile.setDate(key, date);
        }
    }

    /**
     * Set a property date of birth of user for attribute key date_of_birth.
     *
     * @param value        Specify the value to set.
     */
    @JavascriptInterface
    public void __setDateOfBirth(long value)
    {
        Date date = new Date(value);
        if (Analytics.isInitialized(Analytics.sdk))
        {
            // Stored under the fixed key "date_of_birth" through the same setDate path as
            // __setDate.
            Analytics.sdk.userProfile.setDate("date_of_birth", date);
        }
    }

    /**
     * Set a property value for the attribute key.
     * @param key          Specify the key to create and update.
     * @param value        Specify the value to set.
     */
    @JavascriptInterface
    public void __setDateTime(String key, long value)
    {
        // Unlike __setDate, this stores the date as a STRING attribute formatted by DateFormats
        // rather than going through setDate.
        Date date = new Date(value);
        if (Analytics.isInitialized(Analytics.sdk))
        {
            UserProfile profile = Analytics.sdk.userProfile;
            String formatted = DateFormats.format(date);
            profile.setAttribute(key, formatted, AttributeFlag.NONE, AttributeType.STRING);
        }
    }

    /**
     * Set a number property for the attribute key.
     * @param key          Specify the key to create and update.
     * @param value        Specify the value to set.
     */
    @JavascriptInterface
    public void __setNumber(String key, double value)
    {
        // The number overloads delegate to FollowAnalytics.Attributes directly, without the
        // isInitialized check. The overload is picked by parameter type: double, int or long,
        // primitive or boxed.
        Analytics.UserAttributes.setDouble(key, value);
    }

    /**
     * Set a number property for the attribute key.
     * @param key          Specify the key to create and update.
     * @param value        Specify the value to set.
     */
    @JavascriptInterface
    public void __setNumber(String key, int value)
    {
        Analytics.UserAttributes.setInteger(key, value);
    }

    /**
     * Set a number property for the attribute key.
     * @param key          Specify the key to create and update.
     * @param value        Specify the value to set.
     */
    @JavascriptInterface
    public void __setNumber(String key, long value)
    {
        Analytics.UserAttributes.setLong(key, value);
    }

    /**
     * Set a number property for the attribute key.
     * @param key          Specify the key to create and update.
     * @param value        Specify the value to set.
     */
    @JavascriptInterface
    public void __setNumber(String key, Double value)
    {
        Analytics.UserAttributes.setDouble(key, value);
    }

    /**
     * Set a number property for the attribute key.
     * @param key          Specify the key to create and update.
     * @param value        Specify the value to set.
     */
    @JavascriptInterface
    public void __setNumber(String key, Integer value)
    {
        Analytics.UserAttributes.setInteger(key, value);
    }

    /**
     * Set a number property for the attribute key.
     * @param key          Specify the key to create and update.
     * @param value        Specify the value to set.
     */
    @JavascriptInterface
    public void __setNumber(String key, Long value)
    {
        Analytics.UserAttributes.setLong(key, value);
    }

    /**
     * Set the user's city.
     * @param city The user city.
     */
    @JavascriptInterface
    public void setCity(String city)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.userProfile.setString("city", city);
        }
    }

    /**
     * Set the user's country.
     * @param country The user country.
     */
    @JavascriptInterface
    public void setCountry(String country)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.userProfile.setString("country", country);
        }
    }

    /**
     * Set the user's email.
     * @param email The user email.
     */
    @JavascriptInterface
    public void setEmail(String email)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.userProfile.setString("email", email);
        }
    }

    /**
     * Set the user's first name.
     * @param first_name The user first name.
     */
    @JavascriptInterface
    public void setFirstName(String first_name)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.userProfile.setString("first_name", first_name);
        }
    }

    /**
     * Set the user's gender.
     * @param gender The user gender.
     */
    @JavascriptInterface
    public void setGender(int gender)
    {
        // 0 is passed on as null and any other value is boxed. For example, 0 becomes null and 1
        // becomes 1.
        Analytics.UserAttributes.setGender(gender == 0 ? null : Integer.valueOf(gender));
    }

    /**
     * Set the user's gender.
     * @param gender The user gender.
     */
    @JavascriptInterface
    public void setGender(Integer gender)
    {
        // Same mapping for the boxed overload: null and 0 both become null, and any other value
        // passes through unchanged.
        Analytics.UserAttributes.setGender(gender == null || gender != 0 ? gender : null);
    }

    /**
     * Set the user's last name.
     * @param last_name The user last name.
     */
    @JavascriptInterface
    public void setLastName(String last_name)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.userProfile.setString("last_name", last_name);
        }
    }

    /**
     * Set an attribute for the user.
     * @param key   User property's key.
     * @param value User property's value.
     */
    @JavascriptInterface
    public void setString(String key, String value)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.userProfile.setString(key, value);
        }
    }

    /**
     * Sets the user's profile picture url.
     * @param picture_url The user's profile picture url.
     */
    @JavascriptInterface
    public void setProfilePictureUrl(String picture_url)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.userProfile.setString("profile_picture_url", picture_url);
        }
    }

    /**
     * Sets the user's region.
     * @param region The region of the user.
     */
    @JavascriptInterface
    public void setRegion(String region)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.userProfile.setString("region", region);
        }
    }

    /**
     * Sets the user's id.
     * @param user_id User's id value.
     */
    @JavascriptInterface
    public void setUserId(String user_id)
    {
        // Delegates directly, with no isInitialized check.
        Analytics.setUserId(user_id);
    }
}
