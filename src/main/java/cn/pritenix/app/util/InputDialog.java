/*
 * Shows a bottom-anchored, full-width text-input dialog from a caller's layout and hands the
 * entered text to an InputListener on confirm. The caller's type code is stored as the confirm
 * button's tag when shown and read back on click. That lets one dialog serve several kinds of
 * input, each told apart by its type.
 */
package cn.pritenix.app.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.pritenix.app.R;

public class InputDialog implements View.OnClickListener {

    private Dialog dialog;
    private EditText inputEdit;
    private TextView titleView;
    private InputListener listener;

    /**
     * The layout must contain play_nfc_edt, cancel and confrim views. A missing cancel or confrim
     * view makes initViews throw NullPointerException.
     */
    public InputDialog(Context context, int layoutId) {
        dialog = new Dialog(context, R.style.Theme_dialog);
        dialog.setContentView(layoutId);
        dialog.setCancelable(true);
        //dialog自适应屏幕
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        initViews();
    }

    private void initViews() {
        inputEdit = (EditText) dialog.findViewById(R.id.play_nfc_edt);

        dialog.findViewById(R.id.cancel).setOnClickListener(this);
        dialog.findViewById(R.id.confrim).setOnClickListener(this);
    }


    /**
     * Ignored while the dialog is showing, so a second call changes neither the type nor the hint.
     * Each new show clears any earlier text.
     */
    public void showWithHint(String hint, int type) {
        if (!dialog.isShowing()) {
            dialog.show();
            inputEdit.setText("");
            inputEdit.setHint(hint);
            dialog.findViewById(R.id.confrim).setTag(Integer.valueOf(type));
        }
    }

    public void setInputType(int inputType) {
        inputEdit.setInputType(inputType);
    }

    /**
     * Replaces every filter on the field with this single length limit.
     */
    public void setMaxLength(int length) {
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Both buttons close the dialog. Confirm dismisses first, then passes the type tag and the
     * text to the listener. Example: after showWithHint("Name", 3) and typing "abc", confirm calls
     * onInput(3, "abc").
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.confrim:
                dialog.dismiss();
                if (listener != null) {
                    int type = (Integer) v.getTag();
                    listener.onInput(type, inputEdit.getText().toString());
                }
                break;
        }

    }

    /**
     * May be set or replaced at any time. With no listener, confirm only closes the dialog.
     */
    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        void onInput(int type, String input);
    }
}
