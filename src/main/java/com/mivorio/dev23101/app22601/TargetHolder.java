/*
 * Stores and returns the Glide target that loads a row's image.
 */
package com.mivorio.dev23101.app22601;

import com.bumptech.glide.request.target.Target;

/**
 * Holds the Glide target of the image that a row loads.
 */
public interface TargetHolder {
    Target getTarget();

    void setTarget(Target target);
}
