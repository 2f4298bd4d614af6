/*
 * Modal loading indicator: a spinning SwipeRefreshLayout in a dialog with no title that the user
 * cannot cancel. The view is inflated once in onCreate and handed back from onCreateView. show
 * commits with state loss allowed, so BaseActivity can call it late in the lifecycle.
 */
package com.quamenia.firstequipwork.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quamenia.firstequipwork.R;

public class LoadingDialogFragment extends DialogFragment {

    private View mViewDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no container yet, so the view is inflated with a null root and kept for
        // onCreateView.
        mViewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_loading_fragment, null);
        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) mViewDialog.findViewById(R.id.srl_dialog_fragment);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        // Setting refreshing to true makes the spinner turn without any pull gesture.
        mSwipeRefreshLayout.setRefreshing(true);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stops the back key and outside taps from closing the dialog, so only code can dismiss
        // it.
        this.getDialog().setCancelable(false);
        // The window feature must be requested before content is set. DialogFragment sets the
        // content after onCreateView returns, so this is early enough.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.colorNull));
        return mViewDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // This replaces the default show so that commitAllowingStateLoss is used, which does not
        // throw after onSaveInstanceState. The commit still runs later, which is why callers run
        // pending transactions.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
