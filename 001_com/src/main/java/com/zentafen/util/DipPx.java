package com.zentafen.util;

import com.zentafen.libs.utils.DensityUtils;

/**
 * dip2px / px2dip under the name the older screens use; the conversions are DensityUtils'.
 */
public class DipPx extends DensityUtils {
}
