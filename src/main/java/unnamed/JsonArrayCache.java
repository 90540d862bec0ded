/*
 * Caches stop-visit lookups by stop ID. transform returns the JSONArray already held in the shared
 * HashMap; when none is held, it fetches one with TransitApi.fetchStopVisits using baseUrl and
 * stores it. Equality and hashing ignore both the map and baseUrl, and rely only on version and
 * the object returned by createDelegate.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Cache de résultats de l'API de visites, indexé par ID d'arrêt.
 */
public final class JsonArrayCache implements Transformer, Serializable {
    public transient JsonArrayCache funclazz;
    public final HashMap cache;
    public final String baseUrl;
    public final boolean strict;
    public final int version;

    public final ClassReferenceBase createDelegate() {
        // The constructor sets strict to false, so every instance it builds gets a
        // ClassReference.
        if (this.strict) {
            Reflection.factory.getClass();
            return new SingleClassReference();
        }
        Reflection.factory.getClass();
        return new ClassReference();
    }

    @Override
    public final Object transform(Object stopName) {
        String stopId = (String) stopName;
        stopId.getClass();
        HashMap cache = this.cache;
        Object cached = cache.get(stopId);
        // A stored null cannot be told apart from a missing entry, so that stop is fetched again
        // on the next call.
        if (cached == null) {
            cached = TransitApi.fetchStopVisits(this.baseUrl, stopId);

            cache.put(stopId, cached);
        }

        return (JSONArray) cached;
    }

    @Override
    public final String toString() {
        JsonArrayCache reflected = this.funclazz;
        // funclazz is set lazily to this instance, after which toString returns the fixed text.
        if (reflected == null) {
            Reflection.factory.getClass();
            this.funclazz = this;
            reflected = this;
        }
        if (reflected != this) {
            return reflected.toString();
        }
        return "function visits (Kotlin reflection is not available)";
    }

    @Override
    public final int hashCode() {
        this.createDelegate();
        // The hash is derived from the delegate's hash and fixed constants, which keeps it in line
        // with equals, since equals also relies on the delegate.
        return (this.createDelegate().hashCode() * 31 - 816227192) * 31 - 429498632;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof JsonArrayCache)) {
            return false;
        } else {
            JsonArrayCache that = (JsonArrayCache) other;
            if (this.version != that.version) {
                return false;
            } else if (!this.createDelegate().equals(that.createDelegate())) {
                return false;
            } else {
                return true;
            }
        }
    }

    public JsonArrayCache(HashMap cache, String baseUrl) {
        this.cache = cache;
        this.baseUrl = baseUrl;
        this.strict = false;
        this.version = 0;
    }
}
