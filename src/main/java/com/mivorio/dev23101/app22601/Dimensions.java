/*
 * A height and width pair, read-only to callers.
 */
package com.mivorio.dev23101.app22601;

public interface Dimensions {
    int getHeight();

    int getWidth();
}
