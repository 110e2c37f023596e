/*
 * Sets up what every page shares. onCreateView inflates getLayoutId, and onViewCreated hands the
 * new view to initView before the other hooks run. BaseView is implemented with its empty
 * defaults, plus a toast shortcut through ToastUtils.
 */
package com.brarolia.ttcj.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ToastUtils;

/**
 * Base of the pages: inflates the layout, then calls initView, initListener and initData in that
 * order. The page takes the clicks it binds on itself in onItemClick.
 */
public abstract class BaseFragment extends Fragment implements BaseView, ItemClickListener {

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is made again, e.g. when the page comes back from the back
        // stack, so the init hooks have to cope with being called more than once.
        initView(view, savedInstanceState);
        initListener();
        initData();
    }

    @Override
    public void onItemClick(View view, Object object) {
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }
}
