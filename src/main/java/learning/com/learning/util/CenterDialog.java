package learning.com.learning.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import learning.com.learning.R;

/**
 * A dialog with a text, a cancel and a confirm button.
 */
public class CenterDialog {

    public interface DialogCallBack {
        void todo();
    }

    /**
     * Shows the text; confirm closes the dialog and calls todo(), cancel only closes it.
     */
    public static void showDialog(Activity activity, String text, final DialogCallBack callBack) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_center);
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(text);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.todo();
            }
        });
        dialog.show();
    }
}
