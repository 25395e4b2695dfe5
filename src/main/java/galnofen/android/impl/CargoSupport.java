/*
 * Gives shared access to an object's attached free-form JSON data.
 */
package galnofen.android.impl;

import org.json.JSONObject;

/**
 * Implemented by objects that carry a cargo, free-form JSON set by the app or the cloud.
 */
public interface CargoSupport {

    JSONObject getCargo();
}
