/*
 * Sorted string-keyed object map that ZRenderer hands to native code.
 */
package com.zf;

import java.util.TreeMap;

public class ZJNIManager extends TreeMap<String, Object>
{
    private static final long serialVersionUID = 8284165379674381328L;
}
