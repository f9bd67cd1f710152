/*
 * Keeps a forward and a reverse HashMap in step, so a value can be found from its key and a key
 * from its value.
 */
package zallalix;

import java.util.HashMap;

/**
 * Implements a BiMap data structure.
 */

class BiMap<K, V>
{
    HashMap<K, V> direct;
    HashMap<V, K> inverse;

    public BiMap()
    {
        direct = new HashMap<K, V>();
        inverse = new HashMap<V, K>();
    }

    public void  putDirect(K k, V v)
    {
        direct.put(k, v);
        inverse.put(v, k);
    }

    /**
     * Same effect as putDirect with the arguments swapped.
     */
    public void  putInverse(V v, K k)
    {
        direct.put(k, v);
        inverse.put(v, k);
    }

    public V getDirect(K k)
    {
        return direct.get(k);
    }

    public K getInverse(V v)
    {
        return inverse.get(v);
    }
}
