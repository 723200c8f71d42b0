package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lannedor.mbank.component.BaseActivity;

/**
 * Base of the app's bottom sheets. The constructor inflates the layout into mainView, then calls
 * registerWidgets and setListeners; subclass fields assigned after super are not set yet there.
 * setData runs on every show, so a sheet built once can be refilled (setEvent, setAccountCard...)
 * and shown again. Cancel reaches onCancel and then onDismiss; any other close only onDismiss.
 */
public abstract class CustomBottomSheetDialog extends BottomSheetDialog {
    protected Context context;
    protected View mainView;

    public CustomBottomSheetDialog(Context context, int layoutResId, boolean cancelable) {
        super(context);
        this.context = context;
        mainView = LayoutInflater.from(context).inflate(layoutResId, null);
        setContentView(mainView);
        setCancelable(cancelable);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CustomBottomSheetDialog.this.onCancel();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CustomBottomSheetDialog.this.onDismiss();
            }
        });
        registerWidgets();
        setListeners();
    }

    protected abstract void registerWidgets();

    protected void setListeners() {
    }

    protected void setData() {
    }

    protected void onCancel() {
    }

    protected void onDismiss() {
    }

    /**
     * Fills the sheet, registers it with the activity (which closes it when a new page starts)
     * and opens it fully expanded.
     */
    @Override
    public void show() {
        setData();
        if (context instanceof BaseActivity)
            ((BaseActivity) context).setBottomSheetDialog(this);
        super.show();
        View sheet = findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheet != null)
            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
