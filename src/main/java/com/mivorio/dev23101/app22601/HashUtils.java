/*
 * Builds hash codes by folding values into a running seed with the factor 31.
 */
package com.mivorio.dev23101.app22601;

import java.util.Arrays;

final class HashUtils {
    /**
     * Folds the value's hash into seed. An array hashes by its elements.
     */
    static int hash(int seed, Object value) {
        int valueHash;
        if(value instanceof Object[]) {
            // Hashing by elements makes equal arrays hash equal.
            valueHash = Arrays.hashCode((Object[]) value);
        } else {
            valueHash = value == null ? 0 : value.hashCode();
        }
        return seed * 31 + valueHash;
    }
}
