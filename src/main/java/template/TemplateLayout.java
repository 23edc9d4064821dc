/*
 * Turns the "layout" object of campaign contents into a flat set of public fields and carries them
 * between components as a Parcelable. fromJson fills every field from JSON with defaults that
 * equal the field initialisers, converting the two delays from seconds to milliseconds, while
 * fullScreen builds a preset without JSON. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order, with enums passed by ordinal and booleans as 1 or 0.
 * Adding, removing or reordering a field or an enum constant therefore has to change both of them
 * together.
 */
package template;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import org.json.JSONObject;

/**
 * How an in-app template is laid out and animated, read from the "layout" object of the
 * campaign contents. Sizes and paddings are in dp, durations of animations in seconds, delays in
 * milliseconds.
 */
public class TemplateLayout implements Parcelable {

    /**
     * How the template is presented; only popups and full-screen templates are shown by the SDK.
     */
    public enum DisplayType {
        POPUP, FULLSCREEN, BANNER, EMBEDDED
    }

    /**
     * Where the template is placed in the app.
     */
    public enum TemplateType {
        OVERLAY, BANNER, EMBEDDED
    }

    /**
     * Whether the card fills the screen or has the given width and height.
     */
    public enum SizeMode {
        FULLSCREEN, CUSTOM
    }

    /**
     * Defaults match those fromJson uses for absent keys, so a layout parsed from an empty layout
     * object equals new TemplateLayout().
     */
    public DisplayType displayType = DisplayType.POPUP;
    public TemplateType templateType = TemplateType.OVERLAY;
    public SizeMode mode = SizeMode.FULLSCREEN;
    public int gravity = Gravity.CENTER;
    public float elevation;
    public double width;
    public double height;

    /**
     * 0 rounds the card's corners by cornerRadius; any other value keeps them square.
     */
    public int radiusMode;
    public float cornerRadius;
    public boolean closeButtonEnabled;
    /**
     * Milliseconds once fromJson has multiplied the seconds of "close_button_delay" by 1000.
     */
    public long closeButtonDelay;

    /**
     * When true, the template can only be closed once its close button is shown.
     */
    public boolean closeable;

    /**
     * Closes the template after this many milliseconds; 0 keeps it open.
     */
    public long delay;
    public double paddingLeft;
    public double paddingTop;
    public double paddingRight;
    public double paddingBottom;
    public String animationType;
    public double animationDuration;
    public String exitAnimation;
    public double exitAnimationDuration;

    public TemplateLayout() {
    }

    /**
     * The layout in the campaign contents' "layout" object: "display_type", "template_type",
     * "size_mode" ("fullscreen" or "custom"), "gravity" ("top", "bottom" or "center"), "elevation",
     * "width", "height", "radius_mode", "corner_radius", "close_button", "close_button_delay" and
     * "delay" (seconds), "closeable", "padding" {left, top, right, bottom}, "animation" and
     * "exit_animation" {type, duration}. Null when the contents have no layout.
     */
    public static TemplateLayout fromJson(JSONObject contents) {
        JSONObject json = contents.optJSONObject("layout");
        if (json == null) {
            return null;
        }
        TemplateLayout layout = new TemplateLayout();
        // An absent key gives the default name; a present name is upper-cased and must equal a
        // constant, e.g. "fullscreen" becomes FULLSCREEN, while an unknown name makes valueOf
        // throw IllegalArgumentException out of fromJson.
        layout.displayType = DisplayType.valueOf(json.optString("display_type", "popup").toUpperCase());
        layout.templateType = TemplateType.valueOf(json.optString("template_type", "overlay").toUpperCase());
        layout.mode = SizeMode.valueOf(json.optString("size_mode", "fullscreen").toUpperCase());
        String gravity = json.optString("gravity", "center");
        // Only "top" and "bottom" change the placement, and both stay centred horizontally; any
        // other text, including an unknown one, falls back to Gravity.CENTER.
        layout.gravity = "top".equals(gravity) ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                : "bottom".equals(gravity) ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        layout.elevation = (float) json.optDouble("elevation", 0);
        layout.width = json.optDouble("width", 0);
        layout.height = json.optDouble("height", 0);
        layout.radiusMode = json.optInt("radius_mode", 0);
        layout.cornerRadius = (float) json.optDouble("corner_radius", 0);
        layout.closeButtonEnabled = json.optBoolean("close_button", false);
        // Seconds to milliseconds, truncated by the cast: 1.5 gives 1500 and 0.0005 gives 0.
        layout.closeButtonDelay = (long) (json.optDouble("close_button_delay", 0) * 1000);
        layout.closeable = json.optBoolean("closeable", false);
        layout.delay = (long) (json.optDouble("delay", 0) * 1000);
        // Without a padding object all four paddings stay 0; inside it, each missing side is 0 on
        // its own.
        JSONObject padding = json.optJSONObject("padding");
        if (padding != null) {
            layout.paddingLeft = padding.optDouble("left", 0);
            layout.paddingTop = padding.optDouble("top", 0);
            layout.paddingRight = padding.optDouble("right", 0);
            layout.paddingBottom = padding.optDouble("bottom", 0);
        }
        JSONObject animation = json.optJSONObject("animation");
        if (animation != null) {
            // A missing animation object or type leaves animationType null and its duration 0; the
            // duration stays in seconds, unconverted.
            layout.animationType = animation.optString("type", null);
            layout.animationDuration = animation.optDouble("duration", 0);
        }
        JSONObject exit = json.optJSONObject("exit_animation");
        if (exit != null) {
            layout.exitAnimation = exit.optString("type", null);
            layout.exitAnimationDuration = exit.optDouble("duration", 0);
        }
        return layout;
    }

    /**
     * The layout of a URL campaign: full screen, with or without a close button.
     */
    public static TemplateLayout fullScreen(boolean closeButton) {
        // Every field not set here keeps its initial value: overlay template, full-screen size
        // mode, centred, no delays and no animations.
        TemplateLayout layout = new TemplateLayout();
        layout.displayType = DisplayType.FULLSCREEN;
        layout.closeButtonEnabled = closeButton;
        return layout;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; enums come back through
     * values()[ordinal], so a parcel written with a different constant order yields another
     * constant or an ArrayIndexOutOfBoundsException.
     */
    protected TemplateLayout(Parcel in) {
        displayType = DisplayType.values()[in.readInt()];
        templateType = TemplateType.values()[in.readInt()];
        mode = SizeMode.values()[in.readInt()];
        gravity = in.readInt();
        elevation = in.readFloat();
        width = in.readDouble();
        height = in.readDouble();
        radiusMode = in.readInt();
        cornerRadius = in.readFloat();
        // Booleans travel as ints, and any non-zero value is read back as true.
        closeButtonEnabled = in.readInt() != 0;
        closeButtonDelay = in.readLong();
        closeable = in.readInt() != 0;
        delay = in.readLong();
        paddingLeft = in.readDouble();
        paddingTop = in.readDouble();
        paddingRight = in.readDouble();
        paddingBottom = in.readDouble();
        // readString gives back null where writeString wrote null, so an unset animation stays
        // null across the parcel.
        animationType = in.readString();
        animationDuration = in.readDouble();
        exitAnimation = in.readString();
        exitAnimationDuration = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayType.ordinal());
        dest.writeInt(templateType.ordinal());
        dest.writeInt(mode.ordinal());
        dest.writeInt(gravity);
        dest.writeFloat(elevation);
        dest.writeDouble(width);
        dest.writeDouble(height);
        dest.writeInt(radiusMode);
        dest.writeFloat(cornerRadius);
        dest.writeInt(closeButtonEnabled ? 1 : 0);
        dest.writeLong(closeButtonDelay);
        dest.writeInt(closeable ? 1 : 0);
        dest.writeLong(delay);
        dest.writeDouble(paddingLeft);
        dest.writeDouble(paddingTop);
        dest.writeDouble(paddingRight);
        dest.writeDouble(paddingBottom);
        dest.writeString(animationType);
        dest.writeDouble(animationDuration);
        dest.writeString(exitAnimation);
        dest.writeDouble(exitAnimationDuration);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The Creator that Android's Parcelable mechanism uses to rebuild a layout through the Parcel
     * constructor; newArray only allocates an empty array of the given size.
     */
    public static final Creator<TemplateLayout> CREATOR = new Creator<TemplateLayout>() {
        @Override
        public TemplateLayout createFromParcel(Parcel in) {
            return new TemplateLayout(in);
        }

        @Override
        public TemplateLayout[] newArray(int size) {
            return new TemplateLayout[size];
        }
    };

    @Override
    public String toString() {
        // Only the display type, size mode and dimensions are printed; the other fields are left
        // out of the text.
        return "TemplateLayout{displayType=" + displayType + ", mode=" + mode + ", width=" + width + ", height=" + height + "}";
    }
}
