/*
 * Puts plain text on the system clipboard under the label "text"; nothing happens if the clipboard
 * service is missing.
 */
package com.quamenia.firstequipwork.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制到剪贴板
 */
public class CopyClipU {

    public static void clip(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
