/*
 * Stand-in for the ej.annotation library, which is not to be had here: the annotation only, no
 * checker reads it.
 */
package ej.annotation;

/**
 * Marks an element that may be {@code null}.
 */
public @interface Nullable {
}
