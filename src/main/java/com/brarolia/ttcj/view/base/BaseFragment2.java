/*
 * Turns fragment resume and pause, together with the pager's user-visible hint, into page show,
 * resume and hide calls. pageInView tracks whether the page is in view now, and shown whether it
 * has ever been. A page coming into view by resume gets onPageShow the first time and onPageResume
 * after that. The page also keeps one loading dialog on its activity.
 */
package com.brarolia.ttcj.view.base;

import android.app.Dialog;

import com.brarolia.ttcj.dialog.LoadingDialogFactory;

/**
 * Base of the pages that load when the user sees them. onPageShow: the page comes into view (first
 * shown, or its tab chosen again). onPageResume: the page, still in view, is resumed (back from
 * another screen). onPageHide: it leaves the view. A page is in view while it is resumed and its
 * pager has not set it to not visible to the user.
 */
public abstract class BaseFragment2 extends BaseFragment {

    /**
     * True between a show or resume call and the matching hide, so hide is sent at most once for
     * each.
     */
    private boolean pageInView;
    /**
     * Set on the first show and never cleared in this class.
     */
    private boolean shown;
    private Dialog loadingDialog;

    protected abstract void onPageShow();

    protected abstract void onPageResume();

    protected abstract void onPageHide();

    @Override
    public void onResume() {
        super.onResume();
        // A page off to the side of a pager resumes with the hint false and gets nothing here; its
        // show comes later from setUserVisibleHint.
        if (getUserVisibleHint()) {
            pageInView = true;
            if (shown) {
                onPageResume();
            } else {
                shown = true;
                onPageShow();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageInView) {
            pageInView = false;
            onPageHide();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint before the page resumes is left to onResume. A hint equal to the current state,
        // e.g. true while already in view, sends nothing.
        if (!isResumed() || isVisibleToUser == pageInView) {
            return;
        }
        pageInView = isVisibleToUser;
        if (isVisibleToUser) {
            shown = true;
            onPageShow();
        } else {
            onPageHide();
        }
    }

    /** Shows the loading dialog with the text content; cancel lets back close it. */
    public void showLoading(int content, boolean cancel) {
        // Unlike BaseActivity there is no switch of thread here, so this has to be called on the
        // main thread.
        hideLoading();
        // getActivity() is null once the page is detached, so this only works on an attached page.
        loadingDialog = LoadingDialogFactory.create(getActivity(), content, cancel);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
