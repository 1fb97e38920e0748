/*
 * Static checks for user input: phone numbers, ID numbers with their check digit, passwords,
 * Chinese names and unit names, plus money formatting, span styling and a shared fast-click guard.
 * The two password checks show a toast themselves and return opposite senses: isPasswordInvalid is
 * true on failure, isValidPayPassword is true on success.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

/**
 * 输入校验
 */
public class ValidatorUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";
    /**
     * Shared by every caller of isFastClick, so a tap on one button counts against the next tap
     * anywhere.
     */
    private static long lastClickTime;

    /** 11 位手机号 */
    public static boolean isMobile(String mobile) {
        // Means 1, then a digit from 3 to 9, then nine more digits; matches() needs the whole
        // string, so spaces or a +86 prefix fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** 18 位身份证号（GB 11643 校验位） */
    public static boolean isIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The first 17 digits, each times its weight, are summed and taken mod 11, and that
        // remainder indexes the expected check character: 0 expects '1' and 2 expects 'X'. A
        // lower-case x passes because it is upper-cased first.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** 本版本没有模拟模式 */
    public static boolean isMockEnabled() {
        return false;
    }

    /** 密码不是 6-16 位字母和数字组合时提示并返回 true */
    public static boolean isPasswordInvalid(Context context, String password) {
        // The lookaheads need at least one digit and one letter, and the body allows only ASCII
        // letters and digits, 6 to 16 of them, so "abc123" passes and "abcdef" fails.
        if (password != null && password.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}")) {
            return false;
        }
        ToastUtils.showShort(context, "密码需为6-16位字母和数字的组合");
        return true;
    }

    public static boolean isChineseName(String name, int maxLen) {
        // Length counts UTF-16 chars, and only the common CJK block is allowed, so any other
        // character fails.
        return name != null && name.length() <= maxLen && name.matches("[\\u4e00-\\u9fa5]+");
    }

    /** 第 17 位奇数为男，偶数为女 */
    public static String getGenderFromIdCard(String id) {
        // Index 16 is the 17th character, so id must be at least 17 characters long.
        return (id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /** 1 秒内再次点击返回 true */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 1000;
        // The time is stored even when a click is rejected, so taps kept under a second apart keep
        // being rejected.
        lastClickTime = now;
        return fast;
    }

    /** 最少 4 个中文且字母或数字不超过 5 个 */
    public static boolean isValidUnitName(String name) {
        int chinese = 0;
        int letters = 0;
        // name must not be null; characters that are neither CJK nor ASCII letters or digits count
        // toward neither total.
        for (char c : name.toCharArray()) {
            if (c >= '\u4e00' && c <= '\u9fa5') {
                chinese++;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                letters++;
            }
        }
        return chinese >= 4 && letters <= 5;
    }

    /** 保留两位小数的金额 */
    public static String formatMoney(double money) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; 45.5 becomes
        // "45.50".
        return String.format(java.util.Locale.US, "%.2f", money);
    }

    /** 支付密码须为 6 位数字，否则提示并返回 false */
    public static boolean isValidPayPassword(Context context, String password) {
        if (password != null && password.matches("\\d{6}")) {
            return true;
        }
        ToastUtils.showShort(context, "支付密码须为6位数字");
        return false;
    }

    /** text 中 start 到 end 的文字用 colorRes 的颜色 */
    public static void setColorSpan(Context context, TextView textView, int start, int end, String text, int colorRes) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /** text 中从 start 起 length 个字符用 size（sp）字号显示 */
    public static void setSpanText(TextView view, int start, int length, String text, int size) {
        SpannableString span = new SpannableString(text);
        // The true flag makes size scale with screen density; start + length must not pass the end
        // of text.
        span.setSpan(new AbsoluteSizeSpan(size, true), start, start + length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
}
