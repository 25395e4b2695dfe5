/*
 * Gives a bundled resource's name, its only required member.
 */
package galnofen.android.impl.ui.resource;

/**
 * A named resource bundled with the SDK; the name is also the file name it is installed under.
 */
public interface Resource {

    String getName();
}
