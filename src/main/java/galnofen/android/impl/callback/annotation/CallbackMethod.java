/*
 * Kept at run time so the buffer can read it by reflection from each method; it can be placed on
 * methods only.
 */
package galnofen.android.impl.callback.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a callback method for the persistent buffer, which stores and finds calls by this name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CallbackMethod {

    String name();

}
