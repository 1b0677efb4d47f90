/*
 * Stand-in for the ej.annotation library, which is not to be had here: the annotation only, no
 * checker reads it.
 */
package ej.annotation;

/**
 * Marks a package whose elements are not {@code null} unless marked {@link Nullable}.
 */
public @interface NonNullByDefault {
}
