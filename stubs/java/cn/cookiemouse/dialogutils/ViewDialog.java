// Stand-in for cookiemouse dialogutils' ViewDialog: shows the given view in a plain android.app.Dialog (no title, transparent window so the view's own background shows).
package cn.cookiemouse.dialogutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class ViewDialog {

    private final Context mContext;
    private View mView;
    private boolean mCancelable = true;
    private Dialog mDialog;

    private ViewDialog(Context context) {
        mContext = context;
    }

    public static ViewDialog with(Context context) {
        return new ViewDialog(context);
    }

    public ViewDialog setView(View view) {
        mView = view;
        return this;
    }

    public ViewDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public ViewDialog show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setCancelable(mCancelable);
        }
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
