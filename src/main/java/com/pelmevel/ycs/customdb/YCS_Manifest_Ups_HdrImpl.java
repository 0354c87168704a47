/*
 * Empty subclass of YCS_Manifest_Ups_Hdr that inherits all behavior unchanged.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Hdr;

public class YCS_Manifest_Ups_HdrImpl extends YCS_Manifest_Ups_Hdr {

}
