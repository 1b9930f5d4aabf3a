/*
 * Null-safe equality: two nulls are equal, otherwise a.equals(b) decides.
 */
package com.mivorio.dev23101.app22601;

final class EqualsUtils {
    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
