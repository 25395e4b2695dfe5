/*
 * Kept at run time so the buffer can read the name by reflection; it applies to types only.
 */
package galnofen.android.impl.callback.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a callback interface for the persistent buffer, which stores its rows under this name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Callback {

    String name();

}
