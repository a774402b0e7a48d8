/*
 * An EditText that undoes any insertion containing a character in the emoji ranges.
 * beforeTextChanged snapshots the text and cursor, and onTextChanged inspects the span from the
 * old cursor to the new one. On a match it restores the snapshot. isIgnoreChange makes the watcher
 * skip its own restoring setText, which runs the callbacks again synchronously.
 */
package com.zaldanix.common.customui;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 不接收emoji、这种里面是个表情的符号的EditText
 */
public class FilterEmojiEditText extends EditText {
    private Context context;
    private String lastText;
    private int lastSelectionEnd;
    private boolean isIgnoreChange;

    public FilterEmojiEditText(Context context) {
        super(context);
        this.context = context;
        addTextWatcher();
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addTextWatcher();
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        addTextWatcher();
    }

    private void addTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped during the restore, so the snapshot still holds the text from before the
                // rejected edit.
                if (!isIgnoreChange) {
                    lastSelectionEnd = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isIgnoreChange) {
                    // Only edits that move the cursor forward are checked, and the whole inserted
                    // span is rejected, not just the emoji. Example: with "ab" and the cursor at
                    // 2, pasting "c" plus a U+2600 character moves the cursor to 4, so that
                    // two-character span is tested and the text reverts to "ab".
                    if (count >= 1 && getSelectionEnd() > lastSelectionEnd) {
                        CharSequence cs = s.subSequence(lastSelectionEnd, getSelectionEnd());
                        if (containsEmoji(cs.toString())) {
                            isIgnoreChange = true;
                            setText(lastText);
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                // Puts the cursor at the end, because the old cursor position is
                                // not restored.
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    // Clears the flag in the nested onTextChanged of the restoring setText, so the
                    // next user edit is checked again.
                    isIgnoreChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Recompiles the pattern on every call and reports whether any matching character appears
     * anywhere in source.
     */
    public static boolean containsEmoji(String source) {
        String pattern = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher m = p.matcher(source);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }
}
