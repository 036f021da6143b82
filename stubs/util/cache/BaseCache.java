/*
 * Stand-in for the base of the library fragment util.cache.ObjectCache: the nodes in the order they
 * were added, each linked to the one before it.
 */
package util.cache;

public class BaseCache {

    private CacheNode last;

    protected CacheNode getNode(Object key) {
        for (CacheNode node = last; node != null; node = (CacheNode) node.entry) {
            if (node.key.equals(key)) return node;
        }
        return null;
    }

    protected CacheNode createNode(Object key, Object value) {
        last = new CacheNode(key, value, last);
        return last;
    }

    public Object putIfAbsent(Object key, Object value) {
        CacheNode node = getNode(key);
        if (node != null) return node.value;
        createNode(key, value);
        return null;
    }

    public Object remove(Object key) {
        CacheNode node = getNode(key);
        if (node == null) return null;
        if (node == last) {
            last = (CacheNode) node.entry;
        } else {
            CacheNode after = last;
            while (after.entry != node) after = (CacheNode) after.entry;
            after.entry = node.entry;
        }
        return node.value;
    }
}
