/*
 * A single-method callback interface whose onClick takes no arguments and returns nothing.
 */
package com.sy.js.listener;

public interface TagClickListener {
    void onClick();
}
