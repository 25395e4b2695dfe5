package galnofen.android.impl.optout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin as allowed to load under a child age rating.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ChildSafe {

    /**
     * Fully qualified names of classes that must all be loadable for the plugin to load under a
     * child age rating; empty for none.
     */
    String[] childSafeClasses() default {};
}
