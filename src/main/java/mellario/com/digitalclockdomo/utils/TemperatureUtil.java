/*
 * Converts whole-degree temperatures between Fahrenheit and Celsius, with string overloads that
 * parse the input and then call the int versions.
 */
package mellario.com.digitalclockdomo.utils;

import android.text.TextUtils;

/**
 * 温度转换所有工具类
 */
public class TemperatureUtil {

    //将华氏度转换为摄氏度
    public static int F2C(int fTemp) {
        // The cast truncates toward zero: 100°F gives 37.77 and returns 37, and 0°F gives -17.77
        // and returns -17.
        double cotentTemp = (fTemp - 32) / 1.8;
        return (int) cotentTemp;
    }

    //将摄氏度转换为华氏度
    public static int C2f(int cTemp) {
        // For example, 37°C gives 98.6 and returns 98.
        double cotentTemp = 32 + cTemp * 1.8;
        return (int) cotentTemp;
    }

    //将华氏度转换为摄氏度，空字符串返回0
    public static int F2C(String fTemp) {
        // Null or empty text returns 0; non-integer text such as "12.5" throws
        // NumberFormatException from parseInt.
        if (TextUtils.isEmpty(fTemp)) {
            return 0;
        }
        int fTempIn = Integer.parseInt(fTemp);
        return F2C(fTempIn);
    }

    //将摄氏度转换为华氏度，空字符串返回0
    public static int C2f(String cTemp) {
        if (TextUtils.isEmpty(cTemp)) {
            return 0;
        }
        int cTempIn = Integer.parseInt(cTemp);
        return C2f(cTempIn);
    }


}
