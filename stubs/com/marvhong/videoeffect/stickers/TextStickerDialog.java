/*
 * Stand-in for the video effect library's text input dialog: a text field and a confirm button
 * that hands the dialog to the OnConfirmListener (whose default closes it).
 */
package com.marvhong.videoeffect.stickers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextStickerDialog extends Dialog {

    public static class OnConfirmListener {
        public void onConfirm(TextStickerDialog dialog) {
            dialog.dismiss();
        }
    }

    private EditText input;
    private OnConfirmListener listener = new OnConfirmListener();

    public TextStickerDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public String getContent() {
        return input.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(getContext());
        input.setHint("请输入文字");
        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(v -> listener.onConfirm(this));
        layout.addView(input);
        layout.addView(confirm);
        setContentView(layout);
    }
}
