package java.lang.annotation;

/**
 * The common interface of all annotation types.
 */
public interface Annotation {
}
