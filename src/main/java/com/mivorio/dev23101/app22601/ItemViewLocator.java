package com.mivorio.dev23101.app22601;

/**
 * The row locators' own name for ItemBindingUtils.
 */
public interface ItemViewLocator extends ItemBindingUtils {
}
