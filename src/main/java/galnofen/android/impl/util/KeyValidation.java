/*
 * Rejects keys in a reserved namespace: after trimming and lower-casing, a key is reserved when it
 * starts with any of four fixed prefixes. The validate methods return the key unchanged or throw a
 * ReservedNamespaceException built by ExceptionManager. Null keys are never reserved.
 */
package galnofen.android.impl.util;

import galnofen.android.GalnofenException;
import galnofen.android.ReservedNamespaceException;
import galnofen.android.impl.ExceptionManager;

public class KeyValidation {
	
	public static boolean isReservedKey(String key) {
		boolean result = false;
        if (key != null) {
            final String k = key.trim().toLowerCase();
            if ( k.startsWith("galnofen") ||
                 k.startsWith("playmoca") ||
                 k.startsWith("appxle") ||
                 k.startsWith("appshido")) {
            	result = true;
            }
        }
        return result;
    }

    public static boolean isReservedPrefix(String key) {
    	boolean result = false;
        if (key != null) {
            // Only the text before the first colon is checked, so "abc:x" tests "abc". With no
            // colon, or a colon at position 0, the whole key is tested.
            final int colonalPos = key.trim().indexOf(":");
            if (colonalPos > 0) {
            	result = isReservedKey(key.substring(0, colonalPos));
            } else {
            	result = isReservedKey(key);
            }
        }
        return result;
    }
   
    /**
     * Checks only the key's start, ignoring colons, so a key with a reserved prefix is rejected
     * even when that prefix has no namespace separator.
     */
    public static String validateReservedKey(String key) throws GalnofenException {
        if (isReservedKey(key)) {
            throw ExceptionManager.newException(ReservedNamespaceException.class, "Prefix/namespace in '" + key + "' is reserved");
        }
        return key;
    }

    public static String validateReservedPrefix(String key) throws GalnofenException {
        if (isReservedPrefix(key)) {
            throw ExceptionManager.newException(ReservedNamespaceException.class, "Prefix/namespace in '" + key + "' is reserved");
        }
        return key;
    }
}
