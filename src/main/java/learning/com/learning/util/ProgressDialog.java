/*
 * A dialog showing a message view, made only through createDialog. setMessage changes its text and
 * cancle dismisses it.
 */
package learning.com.learning.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import learning.com.learning.R;

/**
 * A dialog with a spinner and a message, shown while a request runs.
 */
public class ProgressDialog extends Dialog {
    private final TextView message;

    private ProgressDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        // A touch outside doesn't close it; the back key still can, since setCancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
        // findViewById finds the view only after setContentView, so this order is needed.
        message = findViewById(R.id.message);
    }

    public static ProgressDialog createDialog(Activity activity) {
        return new ProgressDialog(activity);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void cancle() {
        dismiss();
    }
}
