package com.quamenia.firstequipwork.nouse;

import com.quamenia.firstequipwork.base.BaseActivity;

/**
 * 钱包页（未使用）：IncomeAndPayFragment 的宿主
 */
public class WalletActivity extends BaseActivity {
}
