/*
 * Wraps the option list that getSubmitCheckConf returns. No default list is created, so
 * getOptionList may return null.
 */
package com.quamenia.firstequipwork.bean;

import java.util.List;

/**
 * 提交配置：可选的原因/备注项
 */
public class SubmitConfigBean {

    private List<String> optionList;

    public List<String> getOptionList() {
        return optionList;
    }
}
