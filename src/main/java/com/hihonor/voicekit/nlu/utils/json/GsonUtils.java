/*
 * Static helpers for Gson values: type checks on plain Java objects, and conversion of a
 * JsonPrimitive number into an Integer, Long or Double. Hexadecimal and leading-zero octal integer
 * text is read as its base-10 value. The class cannot be instantiated and hands out one shared
 * JsonParser.
 */
package com.hihonor.voicekit.nlu.utils.json;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;
import com.hihonor.voicekit.nlu.LogUtil;

import java.util.Collection;
import java.util.Objects;
import java.util.TimeZone;

public class GsonUtils {
    private static final String TAG = "GsonUtils";

    /**
     * One parser instance, created when the class loads and returned to every caller of
     * getJsonParser.
     */
    private static JsonParser parser = new JsonParser();

    private static final int OCTAL_UNIT = 8;

    private static final int HEXADECIMAL_UNIT = 16;

    private static final int DECIMAL_UNIT = 10;

    private static final int OCTAL_NUM_INDEX_START = 1;

    private static final int HEXADECIMAL_NUM_INDEX_START = 2;

    private GsonUtils() {

    }

    public static JsonParser getJsonParser() {
        return parser;
    }

    /**
     * 判断参数是否是数字类型
     *
     * @param number 被判断的参数
     * @return 判断结果
     */
    public static boolean isNumber(Object number) {
        Objects.isNull(number);
        if (number == null) {
            return false;
        }
        // Only Integer, Long, Float and Double count, so Short, Byte, BigDecimal or a
        // LazilyParsedNumber give false. These classes are final, so each check is an exact class
        // match.
        if (Integer.class.isAssignableFrom(number.getClass())) {
            return true;
        }
        if (Long.class.isAssignableFrom(number.getClass())) {
            return true;
        }
        if (Float.class.isAssignableFrom(number.getClass())) {
            return true;
        }
        if (Double.class.isAssignableFrom(number.getClass())) {
            return true;
        }
        return false;
    }

    /**
     * 判断对象是否是集合类型
     *
     * @param obj 检查对象
     * @return 检查结果
     */
    public static boolean isCollection(Object obj) {
        Objects.isNull(obj);
        if (obj == null) {
            return false;
        }
        return Collection.class.isAssignableFrom(obj.getClass());
    }

    /**
     * 将json转成数字类型
     * 将数字的16进制数和8进制数转成10进制
     *
     * @param jsonObj json对象
     * @return 10进制的数
     */
    public static Object parseNumber(JsonPrimitive jsonObj) {
        Objects.isNull(jsonObj);
        if (jsonObj == null) {
            return null;
        }
        // Numbers read from JSON text come back as a LazilyParsedNumber holding the raw text. A
        // primitive built from a Java Integer or Double skips the block below and is returned
        // unchanged.
        Number numberObj = jsonObj.getAsNumber();
        if (LazilyParsedNumber.class.isAssignableFrom(numberObj.getClass())) {
            String numberStr = jsonObj.getAsString();
            // Text without a dot is tried as an integer first. Dotted text such as "1.5" goes
            // straight to the Double fallback.
            if (numberStr.indexOf('.') == -1) {
                try {
                    String initStr;
                    int radix;
                    if (numberStr.startsWith("0x") || numberStr.startsWith("0X")) {
                        // Drops the two-character prefix, so "0x1F" becomes "1F" in base 16,
                        // giving 31.
                        initStr = numberStr.substring(HEXADECIMAL_NUM_INDEX_START);
                        radix = HEXADECIMAL_UNIT;
                    } else if (numberStr.startsWith("0") && numberStr.length() > 1) {
                        // A leading zero followed by more digits means octal, so "017" becomes
                        // "17" in base 8, giving 15. A lone "0" is parsed as decimal.
                        initStr = numberStr.substring(OCTAL_NUM_INDEX_START);
                        radix = OCTAL_UNIT;
                    } else {
                        initStr = numberStr;
                        radix = DECIMAL_UNIT;
                    }
                    long numberL = Long.parseLong(initStr, radix);
                    // Values that fit an int are narrowed, so 31 returns an Integer while
                    // 3000000000 stays a Long.
                    if (numberL <= Integer.MAX_VALUE && numberL >= Integer.MIN_VALUE) {
                        return (int) numberL;
                    }
                    return numberL;
                } catch (NumberFormatException ex) {
                    LogUtil.error(TAG, "number format error.", ex);
                }
            }
            // Reached when the integer parse failed or the text has a dot. For example, "1e5"
            // fails Long.parseLong and is logged, then becomes 100000.0 here.
            try {
                return Double.valueOf(numberStr);
            } catch (NumberFormatException ex) {
                LogUtil.error(TAG, "number format error.", ex);
            }
        }
        // If both parses failed, the LazilyParsedNumber is returned as is.
        return numberObj;
    }

    /**
     * 判断obj是否是字符串
     *
     * @param obj 判断的对象
     * @return 判断结果
     */
    public static boolean isString(Object obj) {
        Objects.isNull(obj);
        if (obj == null) {
            return false;
        }
        return String.class.isAssignableFrom(obj.getClass());
    }

    /**
     * 判断obj是否是TimeZone类型
     *
     * @param obj 判断的对象
     * @return 判断后的结果
     */
    public static boolean isTimeZone(Object obj) {
        Objects.isNull(obj);
        if (obj == null) {
            return false;
        }
        return TimeZone.class.isAssignableFrom(obj.getClass());
    }
}
