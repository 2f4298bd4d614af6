/*
 * Converts between a string list and one comma-joined string; null or empty input gives an empty
 * string or an empty list.
 */
package com.quamenia.firstequipwork.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串与列表互转，元素之间用英文逗号分隔（如设备型号 "A,B"、搜索历史）。
 */
public class StringU {

    private static final String SEPARATOR = ",";

    /**
     * [A, B] -> "A,B"；空列表得到 ""
     */
    public static String listToString(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return TextUtils.join(SEPARATOR, list);
    }

    /**
     * "A,B" -> [A, B]；null 或空串得到空列表。返回的列表可修改。
     */
    public static List<String> stringToList(String str) {
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<>();
        }
        // split drops trailing empty parts, so "A,B," gives [A, B] while "A,,B" gives [A, , B]; an
        // element that held a comma comes back as two.
        return new ArrayList<>(Arrays.asList(str.split(SEPARATOR)));
    }
}
