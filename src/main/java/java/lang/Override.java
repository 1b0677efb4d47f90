package java.lang;

/**
 * Marks a method that overrides a method of a super type.
 */
public @interface Override {
}
