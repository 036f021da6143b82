/*
 * Checks that putIfAbsent keeps the first value stored under a key and returns it on later calls,
 * and that remove returns that value and leaves the key absent.
 */
package util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ObjectCacheTest {

    @Test
    public void aKeyKeepsItsFirstValueUntilRemoved() {
        ObjectCache cache = new ObjectCache();
        assertNull(cache.putIfAbsent("a", 1));
        cache.putIfAbsent("b", 2);
        // The second put for "a" stores nothing and hands back the kept value, 1 rather than 3.
        assertEquals(1, cache.putIfAbsent("a", 3));
        assertEquals("a", cache.getEntry("b").getKey());

        assertEquals(1, cache.remove("a"));
        assertFalse(cache.contains("a"));
        assertNull(cache.getEntry("b"));
        assertNull(cache.getEntry("a"));
    }
}
