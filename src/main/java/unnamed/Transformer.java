/*
 * One-method function interface mapping a value to a result, as used by joinToString.
 */
package unnamed;

public interface Transformer {
    Object transform(Object p);
}
