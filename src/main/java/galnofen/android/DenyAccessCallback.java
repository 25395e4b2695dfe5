/*
 * Gives the app the exception that explains why the cloud denied it access.
 */
package galnofen.android;

/**
 * Told when the Galnofen cloud refuses this app access; also told at once when added while access
 * is already denied.
 */
public interface DenyAccessCallback extends Callback {

    void onDenyAccess(GalnofenException exception);
}
