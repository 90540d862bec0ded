/*
 * Holds the factory that JsonArrayCache requires to be present before it builds a class reference.
 */
package unnamed;

public final class Reflection {
    public static final Object factory = new Object();
}
