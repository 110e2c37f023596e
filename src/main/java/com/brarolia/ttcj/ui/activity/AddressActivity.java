/*
 * Shows the user's addresses through one presenter and deletes them through a second. A delete
 * goes through ConfirmDialog, whose event 263 carries the address back to delete, and the reply
 * then reloads the list. Registration on RxBus in initView must be matched by unregister in
 * onDestroy, or events would keep reaching a closed screen.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.AddressAdapter;
import com.brarolia.ttcj.bean.AddressBean;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.presenter.BasePresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.List;

/**
 * 我的地址: the user's addresses; a row opens it for editing, its more icon asks to delete it, the
 * button adds one. The list reloads on event 262 (posted when an address is saved or made default)
 * and after a delete.
 */
public class AddressActivity extends BaseActivity2 {
    PublicTitle titleBar;
    RecyclerView addressList;
    TextView addTv;
    AddressAdapter adapter;
    AddressListPresenter presenter;
    AddressListPresenter delPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered before any data loads, so the 262 and 263 events are caught while the screen
        // lives.
        RxBus.getDefault().register(this);
        titleBar = findViewById(R.id.public_title_fl);
        addressList = findViewById(R.id.address_rv);
        addTv = findViewById(R.id.add_address_tv);
        titleBar.setTitleTv("我的地址");
        adapter = new AddressAdapter(this, this);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(addTv, this);
    }

    @Override
    protected void initData() {
        presenter = new AddressListPresenter("AddressList", this);
        delPresenter = new AddressListPresenter("DelAddress", this);
        presenter.getAddressList();
    }

    @RxSubscribe(code = 262, observeOnThread = EventThread.MAIN)
    public void refresh(String s) {
        presenter.getAddressList();
    }

    /** The address whose deletion ConfirmDialog confirmed. */
    @RxSubscribe(code = 263, observeOnThread = EventThread.MAIN)
    public void delete(AddressBean address) {
        // The parameter is an AddressBean, so only posts carrying one under 263 reach this method.
        delPresenter.delAddress(address.getId());
    }

    @Override
    public void onItemClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.add_address_tv) {
            startActivity(new Intent(this, EditAddressActivity.class));
        } else if (v.getId() == R.id.address_more_iv) {
            // The dialog is built with code 263 and the row's address as data, which is what
            // delete receives back.
            ConfirmDialog dialog = new ConfirmDialog(this, 263, "确定删除该地址吗?", "", getString(R.string.dialog_sure_del), true);
            dialog.setData(data);
            dialog.showDialog();
        } else {
            // Any other click is a row, and its data is the address to edit.
            Intent intent = new Intent(this, EditAddressActivity.class);
            intent.putExtra("isEdit", true);
            intent.putExtra("addressBean", (AddressBean) data);
            startActivity(intent);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // After a delete the list is fetched again rather than changed locally.
        if ("DelAddress".equals(tag)) {
            presenter.getAddressList();
            return;
        }
        // Only the list presenter's replies get here, so the data is the address list.
        adapter.setAddresses((List<AddressBean>) data);
    }

    @Override
    public void onError(String tag, String code, String msg) {
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    static class AddressListPresenter extends BasePresenter {
        AddressListPresenter(String tag, BaseView view) {
            super(tag, view);
        }

        void getAddressList() {
            // Only page 1 with limit 50 is requested, so at most the first 50 addresses are shown.
            sendList(ApiConstants.getUserAddressList, params("page", "1", "limit", "50"), AddressBean.class);
        }

        void delAddress(int id) {
            send(ApiConstants.delUserAddress, params("id", String.valueOf(id)), String.class);
        }
    }
}
