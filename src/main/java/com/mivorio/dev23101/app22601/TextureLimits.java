/*
 * Shared mutable statics: every reader sees the values last written by any layout.
 */
package com.mivorio.dev23101.app22601;

/**
 * The largest bitmap a hardware canvas draws, as MaxTextureSizeLinearLayout last read it; 0 until
 * then.
 */
final class TextureLimits {
    static int maxWidth;
    static int maxHeight;
}
