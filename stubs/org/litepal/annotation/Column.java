// Stand-in for LitePal's @Column (LitePal is not served here): marks a field as a NOT NULL column
// (nullable = false) or leaves it out of the table (ignore = true).
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    boolean nullable() default true;

    boolean ignore() default false;
}
