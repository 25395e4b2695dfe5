/*
 * Lists the three audiences an app can declare for its content.
 */
package galnofen.android;

/**
 * The audience an app is rated for. A Mixed app starts as Child and may move to Adult once.
 */
public enum AgeRating {
    Child,
    Adult,
    Mixed
}
