package com.brarolia.ttcj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.presenter.BasePresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/**
 * Pays the guarantee deposit: shows what is paid and how much, and "pay" asks the server to pay
 * the order (payDangkouGuaranteeOrder). Only an answer with pay_status "1" posts code and closes;
 * an unpaid answer or an error leaves a toast.
 */
public class GuaranteePayer implements View.OnClickListener, BaseView {
    private Dialog dialog;
    private View view;
    private String price;
    private int code, type;
    private PayPresenter payPresenter;

    public GuaranteePayer(Activity activity, String price, String title, int code, int type) {
        this.price = price;
        this.code = code;
        this.type = type;
        payPresenter = new PayPresenter("GuaranteePayPresenter", this);
        dialog = new Dialog(activity, R.style.dialogTancStyle);
        view = LinearLayout.inflate(activity, R.layout.dialog_confirm, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_base_hint)).setText(activity.getString(R.string.vip_money, price));
        ((TextView) view.findViewById(R.id.dialog_base_sure)).setText(R.string.pay_sure);
        view.findViewById(R.id.dialog_base_sure).setOnClickListener(this);
        view.findViewById(R.id.dialog_base_cancel).setOnClickListener(this);
    }

    public void show() {
        DialogWindows.showCentred(dialog, view);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_base_sure) {
            payPresenter.pay(price, type);
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        Map<?, ?> answer = (Map<?, ?>) data;
        if (answer != null && "1".equals(String.valueOf(answer.get("pay_status")))) {
            RxBus.getDefault().post(code, "");
            dialog.dismiss();
        } else {
            ToastUtils.showRes(R.string.pay_unpaid);
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    /** Sends payDangkouGuaranteeOrder; the answer is a map holding pay_status. */
    private static class PayPresenter extends BasePresenter {
        PayPresenter(String tag, BaseView view) {
            super(tag, view);
        }

        void pay(String price, int type) {
            send(ApiConstants.payDangkouGuaranteeOrder, params("price", price, "type", String.valueOf(type)), Map.class);
        }
    }
}
