package com.mivorio.dev23101.app22601;

/**
 * Listener that a row's view holder keeps.
 */
public interface ViewHolderListener {
}
