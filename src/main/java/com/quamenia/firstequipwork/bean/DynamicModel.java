/*
 * Wraps a two-level map: a dictionary name maps to a code-to-label map used to turn codes into
 * display text.
 */
package com.quamenia.firstequipwork.bean;

import java.util.Map;

/**
 * 主页数据：数据字典，字典名 -> (编码 -> 显示文字)，保存到 SP data_dictionary
 */
public class DynamicModel {

    private Map<String, Map<String, String>> dictionary;

    public Map<String, Map<String, String>> getDictionary() {
        return dictionary;
    }
}
