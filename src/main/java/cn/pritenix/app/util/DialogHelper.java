/*
 * Wraps one AlertDialog built with the Theme_dialog style, so callers can show it with a layout of
 * their own, fill in text, attach click and cancel listeners, and dismiss it. Each show method
 * calls show() before setContentView. The view lookups and listener setters only find views once a
 * layout has been set that way. Exceptions from show and dismiss are caught, so callers carry on.
 */
package cn.pritenix.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.pritenix.app.R;

public class DialogHelper {
    /**
     * The one dialog every method works on. It is reused for each show, so a new layout replaces
     * the previous one.
     */
    private AlertDialog dialog;

    public DialogHelper(Context context) {
        dialog = new AlertDialog.Builder(context, R.style.Theme_dialog).create();
    }

    /**
     * Shows the dialog even when it is already showing, then swaps in the layout. show() comes
     * first because an AlertDialog installs its own layout when first shown, which would replace
     * content set earlier.
     */
    public void setContentView(int layoutId) {
        if (dialog != null) {
            showSafely();
            dialog.setContentView(layoutId);
        }
    }

    /**
     * Does nothing while the dialog is visible, so a second call cannot replace the layout or text
     * until it is dismissed. If textId is not in the layout, the layout is shown without the text.
     */
    public void showWithText(int layoutId, String text, int textId) {
        if (dialog != null && !dialog.isShowing()) {
            showSafely();
            dialog.setContentView(layoutId);
            TextView tv = (TextView) dialog.findViewById(textId);
            if (tv != null) {
                tv.setText(text);
            }
        }
    }

    /**
     * Same as showWithText, and also sets the size. setTextSize with a plain number uses scaled
     * pixels, so 16 gives 16sp.
     */
    public void showWithTextSize(int layoutId, String text, int textSize, int textId) {
        if (dialog != null && !dialog.isShowing()) {
            showSafely();
            dialog.setContentView(layoutId);
            TextView tv = (TextView) dialog.findViewById(textId);
            if (tv != null) {
                tv.setText(text);
                tv.setTextSize(textSize);
            }
        }
    }

    /**
     * Any exception from show() is printed and dropped, and callers still go on to set content on
     * the dialog.
     */
    private void showSafely() {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置背景透明
     */
    public void setTransparency(Context context) {
        // Sets the whole window's alpha to 0.9, so the layout and its background are both drawn at
        // 90% opacity.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0.9f;
        window.setAttributes(layoutParams);
    }

    /**
     * Does nothing when the dialog is not showing. If the first dismiss() throws, it retries once,
     * and an exception from the retry is ignored.
     */
    public void dismissSafely() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    return;
                }
            }
        }
    }

    /**
     * Returns null when the id is not in the current layout.
     */
    public View findView(int id) {
        return dialog != null ? dialog.findViewById(id) : null;
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean onTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(onTouchOutside);
        }
    }

    /**
     * Attaches the same listener to both buttons, so the listener must tell them apart by view id.
     * Views missing from the current layout are skipped. Call this after a show method has set a
     * layout that contains them.
     */
    public void setConnectAgainListeners(View.OnClickListener onClickListener) {
        View confirmView = dialog.getWindow().findViewById(R.id.connect_again_confirm_tv);
        View cancelView = dialog.getWindow().findViewById(R.id.connect_again_cancel_tv);
        if (confirmView != null) {
            confirmView.setOnClickListener(onClickListener);
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Same as setConnectAgainListeners but with caller-supplied ids. One shared listener serves
     * both views, and ids that are not found are skipped.
     */
    public void setClickListeners(View.OnClickListener onClickListener, int confirmId, int cancelId) {
        View confirmView = dialog.getWindow().findViewById(confirmId);
        View cancelView = dialog.getWindow().findViewById(cancelId);
        if (confirmView != null) {
            confirmView.setOnClickListener(onClickListener);
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(onClickListener);
        }
    }

    /**
     * A null listener is ignored, leaving any earlier cancel listener in place rather than
     * clearing it.
     */
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        if (listener != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public View getView(int id) {
        return dialog.findViewById(id);
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Does nothing when the id is not found. A found view that is not a TextView throws
     * ClassCastException.
     */
    public void setText(String text, int viewId) {
        TextView textView = (TextView) getView(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }
}
