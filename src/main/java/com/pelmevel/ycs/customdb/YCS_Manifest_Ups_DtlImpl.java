/*
 * Empty subclass of YCS_Manifest_Ups_Dtl that adds no fields or methods.
 */
package com.pelmevel.ycs.customdb;

import com.pelmevel.shared.dbi.YCS_Manifest_Ups_Dtl;

public class YCS_Manifest_Ups_DtlImpl extends YCS_Manifest_Ups_Dtl {

}
