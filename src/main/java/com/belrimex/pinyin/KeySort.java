package com.belrimex.pinyin;

/**
 * 键的分类回调函数
 */
public interface KeySort<K, V> {
    /**
     * 分类回调函数，返回K
     */
    K getKey(V value);
}
