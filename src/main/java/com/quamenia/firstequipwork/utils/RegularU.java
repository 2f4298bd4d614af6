/*
 * Validates and reshapes user text: matching URLs with one precompiled pattern, masking the middle
 * of an ID number, and an input filter that strips spaces as text is entered.
 */
package com.quamenia.firstequipwork.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 正则和输入校验相关工具
 */
public class RegularU {

    // http/https 开头、中间没有空白的地址
    private static final Pattern WEB_ADDRESS = Pattern.compile("^https?://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    /**
     * 是否为 http/https 网址
     */
    public static boolean isWebAddress(String address) {
        // The input is trimmed first, so surrounding spaces don't fail the match; the first
        // character after // can't be /, $, ., ? or #.
        return !TextUtils.isEmpty(address) && WEB_ADDRESS.matcher(address.trim()).matches();
    }

    /**
     * 身份证号保留前4位和后4位，中间用*代替，如 3201**********1234
     */
    public static String idCardReplaceWithStar(String idCard) {
        // Null and strings of 8 or fewer characters come back unmasked, since keeping 4 + 4 would
        // leave nothing to hide.
        if (idCard == null || idCard.length() <= 8) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        // One star per hidden character, so the length is kept: 18 characters give 4 + 10 stars +
        // 4.
        for (int i = 4; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }

    /**
     * 禁止输入空格（输入或粘贴的空格都会被去掉），并限制最多 maxLength 个字符
     */
    public static void setEditTextInhibitInputSpace(EditText editText, int maxLength) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted range is examined; text already in dest is left alone.
                String input = source.subSequence(start, end).toString();
                if (!input.contains(" ")) {
                    // null tells the framework to accept the input unchanged.
                    return null;
                }
                // Pasting "a b c" inserts "abc".
                return input.replace(" ", "");
            }
        };
        // setFilters replaces any filters already on the EditText, including a maxLength from XML;
        // the space filter runs before the length cap.
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(maxLength)});
    }
}
