package java.io;

/**
 * Marks a class whose instances may be serialized.
 */
public interface Serializable {
}
