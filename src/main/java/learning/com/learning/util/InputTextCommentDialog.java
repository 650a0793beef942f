/*
 * A dialog holding a text field and a send button. A press trims the text and refuses it with a
 * toast when it is empty. Otherwise it passes the text to the registered listener, clears the
 * field and closes.
 */
package learning.com.learning.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import learning.com.learning.R;

/**
 * The comment box of a chapter: a text field and a send button. Empty text is refused.
 */
public class InputTextCommentDialog extends Dialog {
    private final EditText input;
    /**
     * Set after construction. When none is set, a valid text is dropped, but the field still
     * clears and the dialog still closes.
     */
    private OnCallBackListener listener;

    public interface OnCallBackListener {
        void sendText(String msg);
    }

    public InputTextCommentDialog(int theme, final Activity activity, String cateid) {
        super(activity, theme);
        setContentView(R.layout.dialog_input_comment);
        input = findViewById(R.id.input_text);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After trimming, a text of only spaces counts as empty, and the listener gets no
                // leading or trailing blanks.
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    // The early return keeps the dialog open with its current text.
                    Toast.makeText(activity, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.sendText(text);
                }
                // Cleared before dismissing so a reused dialog opens empty.
                input.setText("");
                dismiss();
            }
        });
    }

    public void setOncallbacklistener(OnCallBackListener listener) {
        this.listener = listener;
    }
}
