/*
 * Stand-in for the provider type of the library fragments in app.inject.
 */
package provider;

public interface ValueProvider<T> {
    T get();
}
