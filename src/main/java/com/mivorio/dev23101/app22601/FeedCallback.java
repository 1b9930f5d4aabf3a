package com.mivorio.dev23101.app22601;

/**
 * Marker interface that adds no members to BaseListener.
 */
public interface FeedCallback extends BaseListener {
}
