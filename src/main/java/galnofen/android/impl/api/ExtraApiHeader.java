/*
 * One method that returns the JSON fields to add; the app class supplies their values.
 */
package galnofen.android.impl.api;

import org.json.JSONObject;

/**
 * Implemented by an optional app class (galnofen.android.impl.DefaultExtraApiHeader) whose values
 * are merged into every request header.
 */
public interface ExtraApiHeader {

    JSONObject getExtraApiHeader();
}
