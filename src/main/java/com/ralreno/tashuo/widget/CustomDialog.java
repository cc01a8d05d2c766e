/*
 * Builds a dialog in code. The Builder gathers the message and two button labels with their
 * listeners. create then lays out a white vertical panel with the centered message above a row of
 * two equal-width buttons. Each button forwards its click to its listener together with the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE, and leaves dismissing to the listener. The constructor
 * is private, so Builder.create is the only way to get a dialog.
 */
package com.ralreno.tashuo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义对话框：一段提示文字，下方确定、取消两个按钮。按钮只回调监听器，由监听器关闭对话框。
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource overloads resolve the string from the builder's context and then go through
         * the String setters.
         */
        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // Requested before setContentView, since window features must be set before content is
            // added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // This is 16 dp in pixels: at density 2.0 it is 32 px, and the message gets twice that
            // above and below.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setTextSize(16);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(padding, padding * 2, padding, padding * 2);
            layout.addView(messageView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The positive button is added first, so it sits on the left and the negative one on
            // the right.
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            layout.addView(buttons);

            dialog.setContentView(layout);
            return dialog;
        }

        private void addButton(final CustomDialog dialog, LinearLayout buttons, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the dialog and the button constant, the same arguments a standard
                    // DialogInterface listener receives.
                    listener.onClick(dialog, which);
                }
            });
            // Width 0 with weight 1 gives each button half of the row, whatever the length of its
            // label.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
