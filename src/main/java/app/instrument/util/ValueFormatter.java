package app.instrument.util;

/**
 * 值格式化器，对输入值进行小数位数格式化处理。
 * <p>
 * 根据指定的小数位数对数值进行格式化，支持0位小数（四舍五入取整）
 * 和多位小数（保留指定位数）两种格式化方式。
 */
public class ValueFormatter {

    /**
     * 将数值保留指定的小数位数格式化。
     * <p>
     * 若 pit 为 0，则四舍五入取整；
     * 若 pit 大于 0，则保留对应位数的小数。
     *
     * @param value 待格式化的数值
     * @param pit   小数位数，为 0 时表示四舍五入取整，大于 0 时表示保留对应位数小数
     * @return 格式化后的字符串
     */
    public static String formatValue(double value, int pit) {

        // Math.round rounds half up: 2.5 gives "3" and -2.5 gives "-2".
        if (pit == 0) {
            long rounded = Math.round(value);
            return "" + rounded;
        } else {
            // String.format uses the default locale, so the separator may be a comma. With pit 2,
            // 3.14159 becomes "3.14".
            String format = "%." + pit + "f";
            return String.format(format, value);
        }
    }
}
