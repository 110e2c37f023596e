/*
 * Runs the setup every screen shares. When a title layout id is given, the title and the screen
 * layout are stacked in a vertical LinearLayout that becomes the content. Permission results are
 * passed on to PermissionUtils. At most one loading dialog is kept; it is replaced on each
 * showLoading and cleared on hideLoading, both run on the UI thread.
 */
package com.brarolia.ttcj.view.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brarolia.ttcj.dialog.LoadingDialogFactory;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ActivityStack;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.ToastUtils;

/**
 * Base of the screens: shows the layout (under a title bar layout when one is given), then calls
 * initView, initListener and initData in that order. The screen takes the clicks it binds on
 * itself in onItemClick. It is on ActivityStack from onCreate to onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements ItemClickListener {

    /**
     * Only read or written inside runOnUiThread, so show and hide calls from other threads don't
     * race on it.
     */
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    /** Layout of a title bar above the content; 0 for none. */
    protected abstract int getTitleLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the content and init hooks, so the screen is already on the stack while
        // they run.
        ActivityStack.getInstance().add(this);
        if (getTitleLayoutId() == 0) {
            setContentView(getLayoutId());
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // Both are inflated into root and attached in call order, so the title sits first and
            // the screen layout below it.
            View.inflate(this, getTitleLayoutId(), root);
            View.inflate(this, getLayoutId(), root);
            setContentView(root);
        }
        // Runs after the content is set, so findViewById works here; initListener and initData can
        // use the views initView found.
        initView(savedInstanceState);
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the stack drops the screen before it is torn down.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, Object object) {
    }

    /** The answer of a PermissionUtils request reaches the screen on the request's RxBus code. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so fragments get the result too; PermissionUtils is told afterwards.
        PermissionUtils.onResult(requestCode, grantResults);
    }

    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /** Shows the loading dialog with the text content; cancel lets back close it. Any thread may call it. */
    public void showLoading(int content, boolean cancel) {
        runOnUiThread(() -> {
            // Drops any dialog already showing, so a second showLoading replaces it rather than
            // stacking. This runnable is already on the UI thread, so hideLoading's runOnUiThread
            // runs at once and finishes before the new dialog is made.
            hideLoading();
            loadingDialog = LoadingDialogFactory.create(this, content, cancel);
            loadingDialog.show();
        });
    }

    public void hideLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                // Cleared after dismiss, so a later hide does nothing and a later show starts
                // fresh.
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        });
    }
}
