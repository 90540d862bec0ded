/*
 * Function type listed by ClassReference after ValueProvider, Transformer and UiAction.
 */
package unnamed;

public interface Function19 {}
