/*
 * Empty marker interface that listener types can share as a common type.
 */
package com.mivorio.dev23101.app22601;

public interface BaseListener {
}
