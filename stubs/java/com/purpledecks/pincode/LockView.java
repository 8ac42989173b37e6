// Stand-in for the PIN-pad library's LockView (com.purpledecks.pincode, not served).
package com.purpledecks.pincode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the PIN-pad library's LockView (library not served): a title, the entered digits
 * (masked unless configured to show them), and a keypad whose bottom row is the left button, 0 and
 * delete. A full entry is checked against the correct password when one is set (and then cleared);
 * without one, any full entry of DEFAULT_LENGTH digits is accepted and stays shown.
 */
public class LockView extends LinearLayout {

    public interface OnPasswordInputListener {
        /** Every change of the entry. */
        void onInput(String password);

        /** A full entry that matches the correct password (or any full entry when none is set). */
        void onCorrectPassword(String password);

        /** A full entry that does not match the correct password. */
        void onWrongPassword(String password);
    }

    public interface OnLeftButtonClickListener {
        void onLeftButtonClick();
    }

    public static final int DEFAULT_LENGTH = 4;

    private final TextView titleView;
    private final TextView entryView;
    private final LinearLayout keypad;
    private final StringBuilder entry = new StringBuilder();
    private Button leftButton;
    private boolean showEntry;
    private String correctPassword;
    private OnPasswordInputListener inputListener;
    private OnLeftButtonClickListener leftButtonListener;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(20);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        entryView = new TextView(context);
        entryView.setGravity(Gravity.CENTER);
        entryView.setTextSize(28);
        entryView.setMinLines(1);
        addView(entryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        keypad = new LinearLayout(context);
        keypad.setOrientation(VERTICAL);
        addView(keypad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        configure(PinCodeType.NUMBER, false);
    }

    /** Builds the keypad for the type; showEntry shows the digits instead of dots. */
    public void configure(PinCodeType type, boolean showEntry) {
        this.showEntry = showEntry;
        keypad.removeAllViews();
        String[] rows = {"123", "456", "789"};
        for (String row : rows) {
            LinearLayout line = newRow();
            for (char c : row.toCharArray()) {
                addKey(line, String.valueOf(c), String.valueOf(c));
            }
        }
        LinearLayout bottom = newRow();
        leftButton = addKey(bottom, "Forgot?", "left");
        leftButton.setVisibility(leftButtonListener == null ? INVISIBLE : VISIBLE);
        addKey(bottom, "0", "0");
        addKey(bottom, "\u232B", "delete");
        reset();
    }

    public void setCorrectPassword(String correctPassword) {
        this.correctPassword = correctPassword;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.inputListener = listener;
    }

    /** The left button shows only while it has a listener. */
    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
        this.leftButtonListener = listener;
        leftButton.setVisibility(listener == null ? INVISIBLE : VISIBLE);
    }

    /** Clears the entry. */
    public void reset() {
        entry.setLength(0);
        showEntry();
    }

    private LinearLayout newRow() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        keypad.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    private Button addKey(LinearLayout line, String label, final String tag) {
        Button key = new Button(getContext());
        key.setText(label);
        key.setTag(tag);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(tag);
            }
        });
        line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return key;
    }

    private void onKey(String tag) {
        if (tag.equals("left")) {
            if (leftButtonListener != null) {
                leftButtonListener.onLeftButtonClick();
            }
            return;
        }
        int length = correctPassword == null ? DEFAULT_LENGTH : correctPassword.length();
        if (tag.equals("delete")) {
            if (entry.length() == 0) {
                return;
            }
            entry.setLength(entry.length() - 1);
        } else if (entry.length() < length) {
            entry.append(tag);
        } else {
            return;
        }
        showEntry();
        String text = entry.toString();
        if (inputListener != null) {
            inputListener.onInput(text);
        }
        if (tag.equals("delete") || text.length() < length) {
            return;
        }
        if (correctPassword == null) {
            if (inputListener != null) {
                inputListener.onCorrectPassword(text);
            }
            return;
        }
        reset();
        if (inputListener == null) {
            return;
        }
        if (correctPassword.equals(text)) {
            inputListener.onCorrectPassword(text);
        } else {
            inputListener.onWrongPassword(text);
        }
    }

    private void showEntry() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < entry.length(); i++) {
            shown.append(showEntry ? entry.charAt(i) : '\u25CF');
        }
        entryView.setText(shown);
    }
}
