/*
 * Abstract subclass of StopStorage that adds no members of its own.
 */
package unnamed;

public abstract class StopStorageExtensions extends StopStorage {}
