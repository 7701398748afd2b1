// Replacement for the runtime-permission helper's "failed" annotation, kept under the shrunk name the home screens use.
package b.a.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method b.a.a.a.a_2 calls when a permission request with the request code {@link #a()}
 * was not fully granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface a_2 {
    /** The request code. */
    int a();
}
