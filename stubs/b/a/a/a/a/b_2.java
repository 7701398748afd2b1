// Replacement for the runtime-permission helper's "granted" annotation, kept under the shrunk name the home screens use.
package b.a.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method b.a.a.a.a_2 calls when every permission of the request with the request code
 * {@link #a()} is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface b_2 {
    /** The request code. */
    int a();
}
