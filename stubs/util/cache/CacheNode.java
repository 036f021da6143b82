/*
 * Stand-in for the node of the library fragment util.cache.ObjectCache: a key, its value and the
 * entry added before it.
 */
package util.cache;

import java.util.Map;

public class CacheNode implements Map.Entry {

    final Object key;
    public Object value;
    public Map.Entry entry;

    CacheNode(Object key, Object value, Map.Entry entry) {
        this.key = key;
        this.value = value;
        this.entry = entry;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        Object old = this.value;
        this.value = value;
        return old;
    }
}
