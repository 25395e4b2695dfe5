/*
 * Hands the app the envars cargo as JSON whenever it differs, and once on registration.
 */
package galnofen.android;

import org.json.JSONObject;

/**
 * Told when the cargo of the envars changes; also told the current cargo when added once envars
 * are loaded.
 */
public interface DetectEnvarsCargoChangeCallback extends Callback {

    void onDetectEnvarsCargoChange(JSONObject cargo);
}
