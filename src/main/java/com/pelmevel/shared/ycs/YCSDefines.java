package com.pelmevel.shared.ycs;

/**
 * The module's constants; the code uses none of them.
 */
public interface YCSDefines {
}
