/*
 * Shows one blocking loading dialog per instance with an animated GIF loaded by Glide, and
 * dismisses it again. Each showLoadingDialog call builds a new Dialog and overwrites the field, so
 * hideLoadingDialog only dismisses the most recent one.
 */
package tordarex.celockne.wlockface.comm;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import tordarex.celockne.wlockface.R;

public class DialogUtility {
    public Context context;
    public Dialog dialog;

    public DialogUtility(Context context) {
        this.context = context;

    }

    public void showLoadingDialog() {
        try {
            dialog = new Dialog(context, R.style.TransparentBackground);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_loading);
            // The user cannot dismiss it with the back button or by tapping outside, so the caller
            // must call hideLoadingDialog.
            dialog.setCancelable(false);
            // Glide plays the GIF into the dialog's image view; the load is tied to the given
            // context's lifecycle.
            Glide.with(context)
                    .asGif()
                    .load(R.drawable.loading)
                    .into((ImageView) dialog.findViewById(R.id.gifimg));
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideLoadingDialog() {
        try {
            // Calling this before any show is harmless because the field is still null.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
