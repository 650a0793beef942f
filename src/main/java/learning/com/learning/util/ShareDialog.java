/*
 * Shows a no-title dialog whose three buttons share one listener. That listener closes the dialog,
 * then calls wx() or moment() by the clicked id; the cancel button only closes it.
 */
package learning.com.learning.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import learning.com.learning.R;

/**
 * Asks where to share: to a WeChat friend or to the moments.
 */
public class ShareDialog {

    public interface ShareCallBack {
        void wx();

        void moment();
    }

    public static void showDialog(Activity activity, final ShareCallBack callBack) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, whichever button was pressed, so each callback runs after the
                // dialog is gone.
                dialog.dismiss();
                if (v.getId() == R.id.share_wx) {
                    callBack.wx();
                } else if (v.getId() == R.id.share_moment) {
                    callBack.moment();
                }
            }
        };
        dialog.findViewById(R.id.share_wx).setOnClickListener(listener);
        dialog.findViewById(R.id.share_moment).setOnClickListener(listener);
        // share_cancel matches neither id, so it falls through both branches and only the dismiss
        // happens.
        dialog.findViewById(R.id.share_cancel).setOnClickListener(listener);
        dialog.show();
    }
}
