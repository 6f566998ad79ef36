/*
 * Base class for the tracker beans. compareTo treats only the same instance as equal and returns
 * -1 for any other object.
 */
package com.torbetra.unitylib.tracker.bean;

import java.io.Serializable;

public abstract class BeanEntity implements Comparable,Serializable  {

    @Override
    public int compareTo(Object another) {
        if (this == another) {
            return 0;
        }
        return -1;
    }
}
