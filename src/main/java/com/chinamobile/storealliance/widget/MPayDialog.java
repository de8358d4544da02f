/*
 * Shows a centered dialog with a rebuy button and a cancel button, and reports the choice to a
 * DialogShow callback. Each click first dismisses the dialog and then calls reBuy or cancel.
 */
package com.chinamobile.storealliance.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.chinamobile.storealliance.R;

/**
 * @ClassName: MPayDialog
 * @Description: m支付初始化dialog
 */
public class MPayDialog extends Dialog implements View.OnClickListener {
    private Button rebuy;
    private Button cancel;

    private DialogShow dlgShow;

    /**
     * dlgShow must be non-null, since onClick calls it without a check. The layout is set up here,
     * so both buttons exist before show.
     */
    public MPayDialog(Context ctx, DialogShow dlgShow) {
        super(ctx, R.style.CustomProgressDialog);
        this.dlgShow = dlgShow;
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.wap_pay_dialog);
        // Edits the window's layout attributes in place to center the dialog.
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        rebuy = (Button) findViewById(R.id.rebuy);
        cancel = (Button) findViewById(R.id.cancel);
        rebuy.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                dlgShow.cancel();
                break;
            case R.id.rebuy:
                dismiss();
                dlgShow.reBuy();
                break;
        }
    }

    public interface DialogShow {
        public void cancel();

        public void reBuy();
    }
}
