package galnofen.android;

/**
 * Base of every callback an app registers with Galnofen, either globally through
 * {@link Callbacks} or inline on a command.
 */
public interface Callback {
}
