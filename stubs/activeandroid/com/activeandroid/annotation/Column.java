// Stands in for ActiveAndroid's com.activeandroid.annotation.Column (ActiveAndroid is not on Maven
// Central); written from the app's calls only.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a Model field as a table column; the column's SQL type follows the field's Java type. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean notNull() default false;
}
