/*
 * Defines the abstract campaign model shared by the display subclasses and builds campaigns from
 * server JSON. parse reads the common fields and hands the type-specific contents to create, which
 * picks a subclass through the CampaignType aliases; parse then builds the optional trigger
 * configuration. parseAll applies parse to every entry of a keyed object. After parsing,
 * triggersConf drives the geofence lookups and checkTriggers, which also updates the per-event
 * triggered flags. Subclasses extend the parcel format by writing their own fields after the base
 * ones and must read them back in that same order.
 */
package app.campaign;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import util.EnumCodes;

import app.network.MessageJson;
import app.network.ParseErrorHandler;
import app.network.ResourceCache;

import agent.storage.CampaignDatabase;

import event.CampaignEvent;
import event.CampaignEventProvider;

import util.DateFormats;
import kotlin.io.FilesKt;
import logging.Logger;

import triggers.ConfEvent;
import triggers.EventConf;
import triggers.GeofencingArea;
import triggers.Trigger;
import triggers.TriggerConf;
import triggers.UnlessEventConf;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Campaign implements Parcelable, CampaignEventProvider {
  public static final Logger LOG = new Logger(Campaign.class);

  /**
   * Maps each campaign kind to the type strings that select it. CLASSIC, EVALUATION, IN_APP_URL
   * and IN_APP_TEMPLATE accept both a plain and an automated_ form. BANNER_VIEW and EMBEDDED_VIEW
   * are not handled by create.
   */
  public enum CampaignType {

    IN_APP_TEMPLATE("faiatemplate", "automated_faiatemplate"), CLASSIC("classic", "automated_classic"),
    IN_APP_URL("rich", "automated_rich"), EVALUATION("evaluation", "automated_evaluation"),
    LOCAL_NOTIFICATION("local_notif"),

    BANNER_VIEW("banner_view"), EMBEDDED_VIEW("embedded_view");

    public final String[] aliases;

    CampaignType(String... aliases) {
      this.aliases = aliases;
    }

    /**
     * Compares input with every alias, ignoring case, and ORs the results, so the loop never stops
     * early; for example "Automated_Rich" matches IN_APP_URL. A null input matches nothing,
     * because equalsIgnoreCase returns false for null.
     */
    public boolean matches(String input) {
      boolean match = false;
      for (String alias : aliases) {
        match |= alias.equalsIgnoreCase(input);
      }
      return match;
    }
  }


  public long databaseId;
  public String identifier;
  public String name, title, body;
  public Date startDate, endDate;
  public JSONObject content;
  public int delay;

  public CampaignType type;

  public boolean viewed;
  public boolean triggered;
  public boolean canceled;

  /**
   * Null unless the JSON carried triggers_conf; checkTriggers and getMonitoredAreas treat null as
   * having no triggers.
   */
  public TriggerConf triggersConf;

  /**
   * Records whether triggers_conf was present at parse time; deleteFromDatabase uses it to decide
   * whether trigger data must also be removed.
   */
  public boolean hasTriggers;


  public Campaign() {
  }


  /**
   * Reads fields in the exact order writeToParcel wrote them: identifier, content JSON text,
   * delay, then the type name. Subclass constructors call this first and then read their own
   * fields. If the content fails to parse as JSON, it is left null and the rest of the read
   * continues.
   */
  public Campaign(Parcel in) {
    identifier = in.readString();
    try {
      content = new JSONObject(in.readString());
    } catch (JSONException e) {
      content = null;
    }
    delay = in.readInt();
    // valueOf needs the exact enum constant name, which writeToParcel stores through name(), not
    // an alias.
    type = CampaignType.valueOf(in.readString());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(identifier);
    dest.writeString(content.toString());
    dest.writeInt(delay);
    dest.writeString(type.name());
  }

  @Override public int describeContents() {
    return 0;
  }


  /* ************************************************************************************* */
  /*                                    STATIC METHODS                                     */
  /* ************************************************************************************* */

  public static Campaign create(String identifier, String type, JSONObject contents) throws Exception {
    // Picks the subclass by testing the type string against each CampaignType's aliases in a fixed
    // order. A local notification becomes a PushCampaign whose message is the raw contents JSON
    // text. Any other type, including banner_view and embedded_view, is logged and thrown as an
    // Exception.
    Campaign campaign;
    if (CampaignType.CLASSIC.matches(type)) {
      campaign = ClassicCampaign.create(identifier, contents);
    } else if (CampaignType.EVALUATION.matches(type)) {
      campaign = EvaluationCampaign.create(identifier, contents);
    } else if (CampaignType.IN_APP_URL.matches(type)) {
      campaign = InAppUrlCampaign.create(identifier, contents);
    } else if (CampaignType.LOCAL_NOTIFICATION.matches(type)) {
      campaign = new PushCampaign();
      campaign.type = CampaignType.LOCAL_NOTIFICATION;
      campaign.identifier = identifier;
      ((PushCampaign) campaign).message = contents.toString();
    } else if (CampaignType.IN_APP_TEMPLATE.matches(type)) {
      campaign = InAppTemplateCampaign.create(identifier, contents);
    } else {
      String message = "Unknown type : " + type;
      LOG.log(message, 4);
      throw new Exception(message);
    }
    // title and body are read from contents for every type and are null when the key is absent.
    // The subclass toPayload methods fall back to their own fields when these are null.
    campaign.title = contents.optString("title", null);
    campaign.body = contents.optString("body", null);
    return campaign;
  }

  /**
   * Turns one campaign JSON object into a Campaign. type, identifier, contents and name are
   * required, as is either start_instant or start_date and either end_instant or end_date. A
   * missing one throws a JSONException, which parseAll reports as a failure of this campaign only.
   */
  public static Campaign parse(JSONObject campaignJson) throws Exception {
    String type = campaignJson.getString("type");
    String identifier = campaignJson.getString("identifier");
    JSONObject contents = campaignJson.getJSONObject("contents");
    Campaign campaign = create(identifier, type, contents);
    campaign.name = campaignJson.getString("name");
    // A start_instant string takes precedence. Otherwise start_date is read as seconds since the
    // epoch and scaled to milliseconds; for example, 1500 becomes new Date(1500000).
    campaign.startDate = campaignJson.has("start_instant") ? DateFormats.parseDate(campaignJson.getString("start_instant"))
        : new Date(campaignJson.getLong("start_date") * 1000L);
    campaign.endDate = campaignJson.has("end_instant") ? DateFormats.parseDate(campaignJson.getString("end_instant"))
        : new Date(campaignJson.getLong("end_date") * 1000L);
    campaign.content = contents;
    campaign.delay = campaignJson.optInt("delay", 0);

    // The trigger section is built only when MessageJson.hasValue reports triggers_conf. Inside
    // it, every_time is required and throws if absent.
    boolean hasTriggers = MessageJson.hasValue(campaignJson, "triggers_conf");
    if (hasTriggers) {
      JSONObject triggersConfJson = campaignJson.optJSONObject("triggers_conf");
      TriggerConf triggersConfig = new TriggerConf();
      triggersConfig.everyTime = triggersConfJson.getBoolean("every_time");
      // checkTriggers later replaces a logic code of 0 with 2, so whatever parseLogic returns for
      // a missing key is handled there.
      triggersConfig.booleanLogic = EnumCodes.parseLogic(triggersConfJson.optString("boolean_logic"));

      if (MessageJson.hasValue(triggersConfJson, "triggers")) {
        JSONArray triggersJA = triggersConfJson.getJSONArray("triggers");
        ArrayList<Trigger> triggers = new ArrayList<>();

        for (int i = 0; i < triggersJA.length(); i++) {
          JSONObject triggerJson = triggersJA.getJSONObject(i);
          Trigger trigger = new Trigger();
          trigger.booleanLogic = EnumCodes.parseLogic(triggerJson.optString("boolean_logic"));

          if (MessageJson.hasValue(triggerJson, "events_conf")) {
            JSONArray eventConfsJA = triggerJson.getJSONArray("events_conf");
            List<EventConf> eventConfigs = new ArrayList<>();

            for (int j = 0; j < eventConfsJA.length(); j++) {
              JSONObject eventConfJson = eventConfsJA.getJSONObject(j);
              EventConf eventConf = new EventConf();
              eventConf.identifier = eventConfJson.optString("identifier");
              // threshold defaults to 1 when absent. The triggered flag starts cleared because
              // checkTriggers only ever sets it and never resets it.
              eventConf.threshold = eventConfJson.optInt("threshold", 1);
              eventConf.operator = EnumCodes.parseOperator(eventConfJson.optString("operator"));
              // The event object is optional; without it, the config can never satisfy the
              // IsInArea branch of checkTriggers.
              JSONObject eventJson = eventConfJson.optJSONObject("event");
              if (eventJson != null) {
                eventConf.event = ConfEvent.parse(eventJson);
              }
              eventConf.triggered = false;
              eventConfigs.add(eventConf);
            }
            trigger.events = eventConfigs;
          }

          triggers.add(trigger);
        }
        triggersConfig.triggers = triggers;
      }

      // Every area needs all five fields; one bad area throws and fails the whole campaign parse.
      if (MessageJson.hasValue(triggersConfJson, "geofencing_areas")) {
        JSONArray geofencingAreasJSONArray = triggersConfJson.getJSONArray("geofencing_areas");
        List<GeofencingArea> geofencingAreas = new ArrayList<>();
        for (int i = 0; i < geofencingAreasJSONArray.length(); i++) {
          JSONObject areaJson = geofencingAreasJSONArray.getJSONObject(i);
          GeofencingArea area = new GeofencingArea();
          area.areaId = areaJson.getString("area_id");
          area.latitude = areaJson.getDouble("latitude");
          area.longitude = areaJson.getDouble("longitude");
          area.radius = areaJson.getInt("radius");
          area.monitored = areaJson.getBoolean("should_be_monitored");
          geofencingAreas.add(area);
        }
        triggersConfig.areas = geofencingAreas;
      }

      // Unless events are parsed with ConfEvent.parse and flagged isUnlessEvent, so they can be
      // told apart from trigger events. Once unless_events is present, its events array is
      // required.
      if (MessageJson.hasValue(triggersConfJson, "unless_events")) {
        JSONObject unlessEventsJson = triggersConfJson.getJSONObject("unless_events");

        UnlessEventConf unlessEvents = new UnlessEventConf();
        unlessEvents.booleanLogic = EnumCodes.parseLogic(unlessEventsJson.optString("boolean_logic"));

        JSONArray eventsJSONArray = unlessEventsJson.getJSONArray("events");
        List<ConfEvent> events = new ArrayList<>();
        for (int i = 0; i < eventsJSONArray.length(); i++) {
          ConfEvent event = ConfEvent.parse(eventsJSONArray.getJSONObject(i));
          event.isUnlessEvent = true;
          events.add(event);
        }
        unlessEvents.events = events;
        triggersConfig.unlessEvent = unlessEvents;
      }
      campaign.triggersConf = triggersConfig;
    }
    // Set even when false, so the flag always reflects the parsed JSON.
    campaign.hasTriggers = hasTriggers;

    return campaign;
  }

  /**
   * Parses each value of a keyed object and uses the key as the label passed to errorHandler. A
   * failing entry is reported and skipped, so the rest still parse. The result holds only the
   * successful campaigns, in the object's key iteration order, and is empty for an empty object.
   */
  public static List<Campaign> parseAll(JSONObject campaignsJson, ParseErrorHandler errorHandler) {
    List<Campaign> campaigns = new ArrayList<>();
    for (Iterator<String> it = campaignsJson.keys(); it.hasNext(); ) {
      String message = it.next();
      try {
        campaigns.add(parse(campaignsJson.getJSONObject(message)));
      } catch (Exception e) {
        errorHandler.onError(message, "An error occurred while parsing " + message + " : " + e.getMessage());
      }
    }
    return campaigns;
  }

  /* ************************************************************************************* */
  /*                                  PUBLIC METHODS                                       */
  /* ************************************************************************************* */

  /**
   * Shows the campaign.
   *
   * @param activityContext the activity that requests the campaign
   */
  public abstract void show(Context activityContext);


  /**
   * Builds the event payload from the base fields and stamps it with the current time. content is
   * the same JSONObject reference the campaign holds. Subclasses call this first and then fill in
   * their type-specific fields.
   */
  public CampaignEvent toPayload() {
    CampaignEvent event = new CampaignEvent();
    event.title = title;
    event.body = body;
    event.date = new Date(System.currentTimeMillis());
    event.identifier = identifier;
    event.content = content;
    return event;
  }

  /**
   * Removes a campaign from databases
   *
   * @param database the campaign database
   * @return true if the campaign was removed, false otherwise
   */
  public boolean deleteFromDatabase(CampaignDatabase database) {
    boolean deleted = false;
    if (database != null) {
      // The row and the trigger data are removed while holding a lock on the database object, so
      // both deletions run as one step relative to any other block that locks the same object.
      synchronized (database) {
        SQLiteDatabase db = database.getDatabase();
        String[] whereArgs = new String[] {String.valueOf(identifier)};
        if (db.delete("campaigns", "identifier=?", whereArgs) != 0) {
          deleted = true;
        }
        // Trigger data is removed whenever hasTriggers is set, even if no campaign row matched.
        if (hasTriggers)
          database.deleteCampaignData(this);
      }
      // File cleanup and the final log happen only when a row was deleted, and they run outside
      // the lock. For template campaigns, both the cached zip and its extracted folder are
      // removed. A failed file deletion is only logged and does not change the return value.
      if (deleted) {
        if (type.equals(CampaignType.IN_APP_TEMPLATE)) {
          String identifier = this.identifier;
          File zip = ResourceCache.zipFile(identifier);
          File outputFile = ResourceCache.outputFile(identifier);
          if (zip.exists()) {
            if (zip.delete()) ResourceCache.log.info("Zip file for this identifier campaign " + identifier + " deleted.");
            else ResourceCache.log.info("Zip file for this identifier campaign " + identifier + " could not be deleted.");
          }
          if (outputFile.exists()) {
            if (FilesKt.deleteRecursively(outputFile)) ResourceCache.log.info("Folder with this identifier campaign " + identifier + " deleted.");
            else ResourceCache.log.info("Folder with this identifier campaign " + identifier + " could not be deleted.");
          }
        }
        LOG.info(new StringBuilder("Campaign ").append(identifier).append(" deleted.").append(" No longer on going.").toString());
      }
    }
    return deleted;
  }


  // Geofencing related methods
  public List<? extends GeofencingArea> getMonitoredAreas() {
    // Returns a new list holding only the areas flagged should_be_monitored. The list is empty
    // when there is no trigger config or no areas.
    if (triggersConf == null)
      return new ArrayList<>();
    List<GeofencingArea> areasToMonitor = new ArrayList<>();
    List<GeofencingArea> areas = triggersConf.areas;
    if (areas != null) {
      for (GeofencingArea area : areas) {
        if (area.monitored) {
          areasToMonitor.add(area);
        }
      }
    }
    return areasToMonitor;
  }

  /**
   * Returns the ids of areas whose centre is strictly closer than the radius, measured in metres
   * by Location.distanceTo. For a radius of 100, a distance of 99.5 is included and exactly 100 is
   * not. A null location yields an empty list.
   */
  public List<String> getAreaIdsNear(Location location) {
    ArrayList<String> areaIds = new ArrayList<>();
    if (location == null) return areaIds;

    List<GeofencingArea> areas = triggersConf.areas;
    if (areas != null) {
      for (GeofencingArea area : areas) {
        Location areaCenter = new Location("CampaignGeofencingArea");
        areaCenter.setLatitude(area.latitude);
        areaCenter.setLongitude(area.longitude);
        if (location.distanceTo(areaCenter) < area.radius) {
          areaIds.add(area.areaId);
        }
      }
    }
    return areaIds;
  }

  /**
   * Evaluates the trigger config by folding results with EnumCodes.combine. Each trigger folds its
   * event configs, starting from EnumCodes.identity of its logic code, and the campaign then folds
   * the trigger results the same way. Every event config is evaluated with no short-circuit, so
   * each one's triggered flag is updated on every call. Returns false when there is no config or
   * no trigger list; an empty trigger list returns the identity value.
   */
  public boolean checkTriggers(Location location, int viewCount) {
    if (triggersConf == null) return false;
    List<Trigger> triggers = triggersConf.triggers;
    if (triggers == null) return false;

    // A logic code of 0 is replaced by 2, both for the campaign and for each trigger.
    int logic = triggersConf.booleanLogic != 0 ? triggersConf.booleanLogic : 2;
    boolean campaignSatisfied = EnumCodes.identity(logic);

    List<String> areaIds = getAreaIdsNear(location);

    for (Trigger trigger : triggers) {
      int triggerLogic = trigger.booleanLogic != 0 ? trigger.booleanLogic : 2;
      boolean triggerSatisfied = EnumCodes.identity(triggerLogic);
      List<EventConf> eventConfigs = trigger.events;
      if (eventConfigs != null) {
        for (EventConf eventConfig : eventConfigs) {
          boolean eventSatisfied;
          // A counted config matches only when its threshold equals viewCount exactly. A location
          // config needs the identifier location_event and an IsInArea event, and it matches when
          // that event's area is among the nearby ids.
          if (eventConfig.isCounted()) {
            eventSatisfied = eventConfig.threshold == viewCount;
          } else if ("location_event".equals(eventConfig.identifier)
              && eventConfig.event != null && "IsInArea".equals(eventConfig.event.name)) {
            eventSatisfied = areaIds.contains(eventConfig.event.areaId);
          } else {
            // The remaining configs compare count with threshold by operator ordinal: 0 tests <=,
            // 1 tests >=, 2 tests <, 3 tests >, and any other value tests equality. For count 3
            // and threshold 2, ordinal 1 is satisfied and ordinal 0 is not.
            switch (EnumCodes.ordinalOf(eventConfig.operator)) {
              case 0:
                eventSatisfied = eventConfig.count <= eventConfig.threshold;
                break;
              case 1:
                eventSatisfied = eventConfig.count >= eventConfig.threshold;
                break;
              case 2:
                eventSatisfied = eventConfig.count < eventConfig.threshold;
                break;
              case 3:
                eventSatisfied = eventConfig.count > eventConfig.threshold;
                break;
              default:
                eventSatisfied = eventConfig.count == eventConfig.threshold;
                break;
            }
          }
          // once satisfied, an event config stays satisfied
          eventConfig.triggered = eventSatisfied ? true : eventConfig.triggered;
          triggerSatisfied = EnumCodes.combine(triggerLogic, triggerSatisfied, eventSatisfied);
        }
      }
      // A trigger with no event configs contributes its starting identity value unchanged.
      campaignSatisfied = EnumCodes.combine(logic, campaignSatisfied, triggerSatisfied);
    }

    return campaignSatisfied;
  }

  /**
   * A null config never has conditions; otherwise TriggerConf.isValid decides.
   */
  public boolean hasTriggerConditions() {
    return triggersConf != null && triggersConf.isValid();
  }


  /* ************************************************************************************* */
  /*                                  OVERRIDE METHODS                                     */
  /* ************************************************************************************* */

  @Override public boolean equals(Object o) {
    // Equality works with the identifier only.
    if (this == o) return true;
    // Equality and hashCode use only identifier. Campaigns of different subclasses with the same
    // identifier are therefore equal and collapse into one entry in sets and maps.
    if (!(o instanceof Campaign)) return false;
    Campaign campaign = (Campaign) o;
    return identifier.equals(campaign.identifier);
  }

  @Override public int hashCode() {
    return identifier.hashCode();
  }

  @Override
  public String toString() {
    // Includes fields that the parcel does not carry, such as name and the dates.
    return "Campaign{" +
        "databaseId=" + databaseId +
        ", identifier='" + identifier + '\'' +
        ", name='" + name + '\'' +
        ", startDate=" + startDate +
        ", endDate=" + endDate +
        ", type=" + type +
        ", content='" + content + '\'' +
        ", isViewed=" + viewed + '\'' +
        ", isTriggered=" + triggered + '\'' +
        ", isCanceled=" + canceled + '\'' +
        ", delay=" + delay + '\'' +
        '}';
  }

}
