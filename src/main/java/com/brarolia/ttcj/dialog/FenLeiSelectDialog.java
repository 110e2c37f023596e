/*
 * Bottom sheet that loads a user's product categories through a presenter and shows them in a
 * grid. The user picks one, and confirm posts the chosen FenLei on RxBus under the caller's
 * requestCode. The constructor builds every view and starts the first request at once, so data can
 * arrive before show is called. The presenter answers through the BaseView callbacks, which toggle
 * the refresh spinner and switch between the grid and an empty state. A pull to refresh, or a tap
 * on the empty view, repeats the request. Taps from the close icon, the confirm button, the empty
 * view and the grid items all go through onItemClick.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.FenLei;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.presenter.FenLeiPresenter;
import com.brarolia.ttcj.adapter.FenLeiAdapter;
import com.brarolia.ttcj.view.base.BaseView;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenLeiSelectDialog implements ItemClickListener, BaseView, SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    int requestCode;
    String userId;
    String categoryId;
    TextView emptyView;
    /**
     * Posted on confirm; set together with selectedId only when a grid item is tapped.
     */
    private FenLei selectedFenLei;
    private ImageView closeView;
    private TextView confirmView;
    private Dialog dialog;
    private View dialogView;
    FenLeiAdapter adapter;
    private RecyclerView recyclerView;
    MySwipeRefresh swipeRefresh;
    /**
     * Holds the last non-empty list received; its size decides whether confirm demands a
     * selection.
     */
    private List<FenLei> fenLeiList = new ArrayList<>();
    FenLeiPresenter fenLeiPresenter;
    NestedScrollView emptyScroll;
    private RelativeLayout rootLayout;
    /**
     * Null until the first grid tap, so confirm with loaded categories shows the toast until an
     * item is tapped, whatever categoryId the adapter was given.
     */
    String selectedId;
    /**
     * Tag handed to the presenter; the callbacks below ignore the tag they get back.
     */
    String tag = "FenLeiListPresenter";

    public FenLeiSelectDialog(Context mContext, int requestCode, String userId, String categoryId) {
        context = mContext;
        this.requestCode = requestCode;
        this.userId = userId;
        this.categoryId = categoryId;
        initViews();
    }

    /**
     * Sends only user_id; the result comes back asynchronously through the BaseView callbacks.
     */
    private void requestFenLeiList() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("user_id", userId);
        fenLeiPresenter.getFenLeiList(mParams);
    }

    private void initViews() {
        // The presenter must exist before requestFenLeiList runs at the end of this method.
        fenLeiPresenter = new FenLeiPresenter(tag, this);
        dialog = new Dialog(context, R.style.dialogTancStyle);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_fenlei_select, null);
        closeView = dialogView.findViewById(R.id.close_iv);
        swipeRefresh = dialogView.findViewById(R.id.myswiperefresh);
        recyclerView = dialogView.findViewById(R.id.fenlei_rv);
        emptyScroll = dialogView.findViewById(R.id.nestedscrollview_empty);
        emptyView = dialogView.findViewById(R.id.public_empty_view);
        confirmView = dialogView.findViewById(R.id.btn);
        rootLayout =  dialogView.findViewById(R.id.fenlei_rl);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        // Four items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new FenLeiAdapter(context, this,categoryId);
        recyclerView.setAdapter(adapter);
        ShapeUtils.setCornerBackground(rootLayout, 0, 0, 10f, 10f, 0f, 0f, R.color.color_ffffff);
        ShapeUtils.setStrokeBackground(confirmView, 0, 0, 4, R.color.color_1d1d1d);
        // Close and confirm both route to onItemClick, which tells them apart by view id.
        ClickUtils.setOnClick(closeView,this);
        ClickUtils.setOnClick(confirmView,this);
        requestFenLeiList();
    }

    /**
     * Undoes showEmpty: brings back the grid, hides the empty view and restores the confirm label.
     */
    private void showFenLeiList(List<FenLei> mList) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScroll.setVisibility(View.GONE);
        adapter.setData(mList);
        confirmView.setText("确定");
    }

    @Override
    public void onItemClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.close_iv) {
            dismissDialog();
        } else if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.btn) {
            // without any loaded categories the button only closes the dialog
            if (fenLeiList.size() > 0) {
                if (TextUtils.isEmpty(selectedId)) {
                    ToastUtils.showShort("请选择商品分类");
                    return;
                }
                // Subscribers on requestCode receive the whole FenLei object, not just its id.
                RxBus.getDefault().post(requestCode, selectedFenLei);
                dismissDialog();
            } else {
                dismissDialog();
            }
        } else if (id == R.id.tab_rl) {
            FenLei mTab = (FenLei) data;
            selectedFenLei = mTab;
            selectedId = mTab.getId();
            adapter.setSelectedId(selectedId);
        }
    }

    public void dismissDialog() {
        // Any exception from dismiss is swallowed, so this method never throws.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onRefresh() {
        requestFenLeiList();
    }

    @Override
    public void showLoading(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Every error, whatever its code or message, shows the same empty state as an empty list.
     */
    @Override
    public void onError(String tag, String code, String msg) {
        showEmpty(tag);
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // The payload is cast unchecked. A null or empty list shows the
        // empty state, and fenLeiList is replaced only by a non-empty list.
        List<FenLei> mList = (List<FenLei>) data;
        if (mList != null && !mList.isEmpty()) {
            fenLeiList = mList;
            showFenLeiList(mList);
        } else {
            showEmpty(tag);
        }
    }


    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void setNotCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /**
     * Relabels confirm and re-attaches the empty view's click each time it runs; what confirm then
     * does is still decided by fenLeiList in onItemClick, not by this label.
     */
    public void showEmpty(String tag) {
        confirmView.setText("我知道了");
        emptyView.setText(R.string.no_fenlei);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_fenlei, 0, 0);
        emptyScroll.setVisibility(View.VISIBLE);
        ClickUtils.setOnClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }

    /**
     * Content and window layout are applied on each call: full width, 400dp converted by dp2px for
     * the height, pinned to the bottom with an animation style. Any exception is swallowed, so a
     * failed show does nothing visible.
     */
    public void show() {
        try {
            dialog.setContentView(dialogView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(400));
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.windowAnimations = R.style.PauseDialogAnimation;
            dialog.show();
        } catch (Throwable e) {
        }
    }

}
