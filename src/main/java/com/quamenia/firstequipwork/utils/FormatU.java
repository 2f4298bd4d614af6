/*
 * Does decimal division with half-up rounding through BigDecimal.
 */
package com.quamenia.firstequipwork.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化
 */
public class FormatU {

    /**
     * 除法并四舍五入保留 scale 位小数，如 divide(1234, 1000, 1) = 1.2（米转公里）
     */
    public static double divide(double v1, double v2, int scale) {
        // Double.toString keeps the short decimal form, so 0.1 stays exactly 0.1; a v2 of 0 throws
        // ArithmeticException.
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP)
                .doubleValue();
    }
}
