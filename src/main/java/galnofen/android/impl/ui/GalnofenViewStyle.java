/*
 * Mutable style object: fields start at defaults, mergeConfig overwrites them key by key from
 * loosely typed JSON through the private parse helpers, and the getters give GalnofenActivity the
 * final values. Each key is parsed in its own try block, so a bad value for one key does not stop
 * the keys after it.
 */
package galnofen.android.impl.ui;

import android.graphics.Color;

import java.util.Iterator;

import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

/**
 * How GalnofenActivity presents a takeover view. Values come from a style JSON (the plugin
 * envars, the API answer or a page's "setStyle" call), where numbers and booleans may arrive as
 * strings:
 * <pre>
 * {
 *   "theme": "16973840",               // style resource id for the activity
 *   "wrapContent": "true",             // size the view to its content, centred
 *   "scrollable": "false",             // let the user scroll web content
 *   "backgroundColor": "#80000000",    // colour around the view: #RRGGBB, #AARRGGBB, 0x.., name or int
 *   "enterAnimation": "fade_in",       // fade_in, fade_out, slide_in_left, slide_out_right or an anim id
 *   "exitAnimation": "fade_out",
 *   "dim": "80%",                      // share of the screen, "NN%", or a size in pixels, "WxH"
 *   "borderWidth": "2",                // pixels
 *   "borderColor": "white",
 *   "borderRadius": "8"                // pixels
 * }
 * </pre>
 * A key that is absent or has a value that cannot be read keeps the current value.
 */
public class GalnofenViewStyle {

    private static final Logger LOGGER = new Logger(GalnofenViewStyle.class);

    /**
     * Parallel with ANIMATION_IDS; names match case-insensitively after trimming.
     */
    private static final String[] ANIMATION_NAMES = { "fade_in", "fade_out", "slide_in_left",
            "slide_out_right" };
    private static final int[] ANIMATION_IDS = { android.R.anim.fade_in, android.R.anim.fade_out,
            android.R.anim.slide_in_left, android.R.anim.slide_out_right };

    private int theme = android.R.style.Theme_Translucent_NoTitleBar;
    private boolean wrapContent = true;
    private boolean scrollable = true;
    /**
     * Defaults to a half-transparent black: alpha 0x80 is 128 of 255.
     */
    private int backgroundColor = 0x80000000;
    private int enterAnimation = android.R.anim.fade_in;
    private int exitAnimation = android.R.anim.fade_out;
    /**
     * Kept as raw text; this class only trims it and never checks the "NN%" or "WxH" forms.
     */
    private String dim = "100%";
    private int borderWidth = 0;
    private int borderColor = Color.WHITE;
    private float borderRadius = 0;

    private static int parseAnimation(Object value) {
        // String.valueOf turns any JSON value into text, so a numeric id misses the names and goes
        // to parseInt as is.
        String text = String.valueOf(value).trim();
        for (int i = 0; i < ANIMATION_NAMES.length; i++) {
            if (ANIMATION_NAMES[i].equalsIgnoreCase(text)) {
                return ANIMATION_IDS[i];
            }
        }
        return parseInt(value);
    }

    private static boolean parseBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any non-zero number is true, e.g. 2 or 0.5.
            return ((Number) value).doubleValue() != 0;
        }
        String text = String.valueOf(value).trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        // Unrecognised text such as "yes" throws; mergeConfig catches it and keeps the old value.
        throw new IllegalArgumentException("not a boolean: " + value);
    }

    /**
     * A number is taken as ARGB; text as "#RRGGBB", "#AARRGGBB", "0xAARRGGBB", a decimal number
     * or a colour name.
     */
    private static int parseColor(Object value) {
        if (value instanceof Number) {
            // longValue then the int cast keeps the low 32 bits, so 0xFF000000 written as
            // 4278190080 becomes opaque black.
            return (int) ((Number) value).longValue();
        }
        String text = String.valueOf(value).trim();
        if (text.startsWith("0x") || text.startsWith("0X")) {
            // Parsed as long because 0xAARRGGBB with alpha above 7F overflows Integer.parseInt;
            // the cast keeps the bits, e.g. 0x80000000 becomes the default background.
            return (int) Long.parseLong(text.substring(2), 16);
        }
        // A signed decimal is taken as the raw int; "#..." forms and names go to Color.parseColor,
        // which throws on unknown text.
        if (text.matches("-?\\d+")) {
            return (int) Long.parseLong(text);
        }
        return Color.parseColor(text);
    }

    private static float parseFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        // e.g. "8px" and " 8 " both give 8.0.
        return Float.parseFloat(stripPx(String.valueOf(value)));
    }

    private static int parseInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Parsing as double then truncating turns "2.7px" into 2.
        return (int) Double.parseDouble(stripPx(String.valueOf(value)));
    }

    private static String stripPx(String text) {
        text = text.trim();
        // Only a trailing "px" of any case is removed, so "8PX" gives "8"; other units stay and
        // make parsing fail.
        return text.toLowerCase().endsWith("px") ? text.substring(0, text.length() - 2).trim() : text;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public String getDim() {
        return dim;
    }

    public int getEnterAnimation() {
        return enterAnimation;
    }

    public int getExitAnimation() {
        return exitAnimation;
    }

    public int getTheme() {
        return theme;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * Takes the keys present in the config (see the class comment); null does nothing.
     */
    public synchronized void mergeConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        // Unknown keys pass through the chain below untouched.
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = config.opt(key);
            // JSON null is skipped so an explicit null keeps the current value instead of becoming
            // the text "null".
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            try {
                if ("theme".equals(key)) {
                    theme = parseInt(value);
                } else if ("wrapContent".equals(key)) {
                    // e.g. "TRUE", 1 and true all give true.
                    wrapContent = parseBoolean(value);
                } else if ("scrollable".equals(key)) {
                    scrollable = parseBoolean(value);
                } else if ("backgroundColor".equals(key)) {
                    backgroundColor = parseColor(value);
                } else if ("enterAnimation".equals(key)) {
                    enterAnimation = parseAnimation(value);
                } else if ("exitAnimation".equals(key)) {
                    exitAnimation = parseAnimation(value);
                } else if ("dim".equals(key)) {
                    // Any value, numbers included, is stored as text, e.g. 80 becomes "80".
                    dim = String.valueOf(value).trim();
                } else if ("borderWidth".equals(key)) {
                    // Negative widths are clamped, e.g. "-3" gives 0.
                    borderWidth = Math.max(0, parseInt(value));
                } else if ("borderColor".equals(key)) {
                    borderColor = parseColor(value);
                } else if ("borderRadius".equals(key)) {
                    // Same clamp for the radius, e.g. "-1.5px" gives 0.
                    borderRadius = Math.max(0, parseFloat(value));
                }
            } catch (Exception e) {
                // Any parse failure, including NumberFormatException and the colour parser's
                // exception, lands here.
                LOGGER.w("style: invalid value for " + key + ": " + value, e);
            }
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setShouldWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    public boolean shouldWrapContent() {
        return wrapContent;
    }
}
