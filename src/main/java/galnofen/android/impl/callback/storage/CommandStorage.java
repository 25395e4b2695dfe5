/*
 * Stores Command objects in a Storage named "cmd" and takes each back out with the key carried
 * inside a JSON cargo, removing it from storage as it is read.
 */
package galnofen.android.impl.callback.storage;

import galnofen.android.impl.Command;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandStorage extends Storage<Command> {

    private static final String STORAGE_NAME = "cmd";
    private static final Logger LOGGER = new Logger(CommandStorage.class);

    public CommandStorage() {
        super(STORAGE_NAME);
    }

    /**
     * Returns null when the cargo lacks the key or nothing is stored under it. The cargo's key
     * entry and the stored command are both consumed, so a second call with the same cargo gives
     * null.
     */
    public <T extends Command> T getCommandByCargo(Class<T> clz, JSONObject cargo) {
        Key key = null;
        Command command = null;
        try {
            key = new Key(cargo, STORAGE_NAME);
            try {
                command = this.getAndFreeStorage(key);
            } catch (Throwable t) {
                LOGGER.e("Cannot get command from storage", t);
            }
        } catch (JSONException ex) {
            LOGGER.e("Cannot get command storage key", ex);
        }
        return (T) command;
    }

    public <T extends Command> Key storeCommand(T command) {
        return super.put(command);
    }

}
