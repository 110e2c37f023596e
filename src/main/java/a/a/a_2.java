package a.a;

import java.util.LinkedHashMap;

/**
 * The map that table definitions list their columns in: keys come out in the order they were put in.
 */
public class a_2<K, V> extends LinkedHashMap<K, V> {
}
