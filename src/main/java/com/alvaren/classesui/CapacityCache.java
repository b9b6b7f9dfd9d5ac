/*
 * Declares one method, alvaren$capacity, which takes a float value.
 */
package com.alvaren.classesui;

public interface CapacityCache {
    void alvaren$capacity(float value);
}
