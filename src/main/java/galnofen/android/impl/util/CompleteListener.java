/*
 * One generic callback carrying a result or an error, typed separately by R and E.
 */
package galnofen.android.impl.util;

/**
 * Told once when an asynchronous task ends, with its result or the error that stopped it.
 */
public interface CompleteListener<R, E> {

    void onComplete(R result, E error);

}
