/*
 * Common type of the class references JsonArrayCache.createDelegate returns.
 */
package unnamed;

public interface ClassReferenceBase {}
