/*
 * Keeps cache nodes in a HashMap keyed by the caller's key and builds them with the inherited
 * createNode. Lookups and putIfAbsent go through that map, and remove clears the key from both the
 * base cache and the map.
 */
package util.cache;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache
    extends BaseCache {
  //======== Fields =========
  private HashMap entries;

  //======== Constructors =========
  public ObjectCache(){
    entries = new HashMap();
  }

  //======== Methods =========
  public Map.Entry getEntry(Object key){
    return contains(key) ? ((CacheNode) entries.get(key)).entry : null;
  }

  @Override
  protected CacheNode getNode(Object key){
    return (CacheNode) entries.get(key);
  }

  public boolean contains(Object key){
    return entries.containsKey(key);
  }

  @Override
  public Object putIfAbsent(Object key, Object value){
    CacheNode node = getNode(key);
    // An existing key keeps its node: the stored value is returned and the new value is dropped.
    if(node != null)return node.value;

    entries.put(key, createNode(key, value));
    return null;
  }

  @Override
  public Object remove(Object obj){
    // The base removal runs while the key is still in the map, and its result is what the caller
    // gets.
    Object res = super.remove(obj);
    entries.remove(obj);
    return res;
  }
}
