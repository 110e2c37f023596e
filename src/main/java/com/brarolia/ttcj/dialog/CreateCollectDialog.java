package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.CollectPacket;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.presenter.BasePresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.base.BaseView;

/**
 * Names a new favourites folder, or renames packet when edit is set. On success it posts code 35
 * (the folder lists reload on it) and closes.
 */
public class CreateCollectDialog implements View.OnClickListener, BaseView {
    private Dialog dialog;
    private View view;
    private EditText nameEdit;
    private boolean edit;
    private CollectPacket packet;
    private FolderPresenter presenter;

    public CreateCollectDialog(Context context, boolean edit, CollectPacket packet) {
        this.edit = edit;
        this.packet = packet;
        presenter = new FolderPresenter("CreateCollectPresenter", this);
        dialog = new Dialog(context, R.style.dialogTancStyle);
        view = LinearLayout.inflate(context, R.layout.dialog_create_collect, null);
        nameEdit = view.findViewById(R.id.collect_name_et);
        if (edit) {
            ((TextView) view.findViewById(R.id.title)).setText(R.string.collect_edit);
            nameEdit.setText(packet.getName());
        }
        view.findViewById(R.id.dialog_base_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_base_sure).setOnClickListener(this);
    }

    public void showDialog() {
        DialogWindows.showCentred(dialog, view);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_base_sure) {
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showRes(R.string.collect_name_hint);
                return;
            }
            if (edit) {
                presenter.edit(packet.getId(), name);
            } else {
                presenter.create(name);
            }
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        RxBus.getDefault().post(35, "");
        dialog.dismiss();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    /** Sends createFavoritesFolder or editFavoritesFolder. */
    private static class FolderPresenter extends BasePresenter {
        FolderPresenter(String tag, BaseView view) {
            super(tag, view);
        }

        void create(String name) {
            send(ApiConstants.createFavoritesFolder, params("name", name), String.class);
        }

        void edit(String id, String name) {
            send(ApiConstants.editFavoritesFolder, params("favorites_folder_id", id, "name", name), String.class);
        }
    }
}
