/*
 * Runtime-retained class annotation read at discovery; its elements gate registration by class
 * presence and API level and flag preloading. Both API bounds are exclusive, so the defaults 0 and
 * Integer.MAX_VALUE admit every API level above 0.
 */
package galnofen.android.impl.plugin.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class in galnofen.android.impl.plugins as a plugin and carries what discovery checks
 * before registering it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {

    /**
     * Empty when not given.
     */
    String version() default "";

    /**
     * Listed among the plugins loaded right after discovery.
     */
    boolean preload() default false;

    /**
     * Fully qualified name of a class that must be loadable for the plugin to register; empty for
     * none.
     */
    String ensureExist() default "";

    /**
     * The plugin registers only when the API level is above this value.
     */
    int minimumOSVersion() default 0;

    /**
     * The plugin registers only when the API level is below this value.
     */
    int maximumOSVersion() default Integer.MAX_VALUE;
}
