package com.pelmevel.shared.ycs;

/**
 * The module's error constants; the code uses none of them.
 */
public interface YCSErrors {
}
