/*
 * Shows a one-to-one chat with the user whose id and name arrive as the intent extras "userId" and
 * "name", listing the messages ChatDatabase stores for that id. initView finds the views and
 * registers with RxBus. initData reads the extras, builds the presenter and fills the list, so it
 * needs the views from initView first. initListener wires the back arrow, the send button and the
 * keyboard action. Sending by either the button or the keyboard writes one ChatBean to the
 * database, reloads the whole list for the peer, hands it to the adapter and clears the input.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.ChatBean;
import com.brarolia.ttcj.database.ChatDatabase;
import com.brarolia.ttcj.presenter.ChatPresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.KeyboardUtils;
import com.brarolia.ttcj.util.StatusBarUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.adapter.ChatAdapter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class supplies the layout through getLayoutId, and the four presenter callbacks here
 * are left empty, so replies for presenterTag change nothing on screen.
 */
public class ChatActivity extends BaseActivity2 {


    PublicTitle titleBar;
    RecyclerView recyclerView;
    ChatAdapter adapter;
    EditText inputEdit;
    TextView sendView;


    /**
     * Only showDialog sets this; a dialog still showing blocks a new one.
     */
    private ConfirmDialog dialog;
    private String userId;
    private String userName;

    /**
     * Passed to ChatPresenter as the tag its replies carry in the url argument of the callbacks
     * below.
     */
    String presenterTag = "CopyContactPresenter";

    ChatPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void onItemClick(View v, Object params) {
        // Dispatches on the clicked view id. The back arrow and send button get this activity as
        // their listener in initListener, and the adapter is built with it as well.
        int viewId = v.getId();
        if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.head_left) {
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else if (viewId == R.id.send_tv) {
            // Only zero-length text is refused; text made only of spaces counts as content and is
            // sent.
            if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                ToastUtils.showToast(getResources().getString(R.string.input_chat_content));
            } else {
                KeyboardUtils.hideKeyboard(inputEdit);
                // The ChatBean holds the current user's head image, the text, the peer id, the
                // time in milliseconds as a string and type 2. It is read from the input before
                // the input is cleared below.
                ChatDatabase.getInstance().insert(new ChatBean(AMTApplication.getCurrentUser().getHeadImg(),
                        inputEdit.getText().toString(), userId, System.currentTimeMillis() + "", 2));
                messages.add(new ChatBean(AMTApplication.getCurrentUser().getHeadImg(),
                        inputEdit.getText().toString(), userId, System.currentTimeMillis() + "", 2));
                // The list is replaced by a fresh query, so the adapter shows exactly what the
                // database holds for userId, including the row just inserted.
                messages = ChatDatabase.getInstance().query(userId);
                adapter.setItems(messages);
                inputEdit.setText("");
            }
        }
    }

    @Override
    public void showLoading(String url) {

    }

    @Override
    public void onError(String url, String errorFlag, String error) {

    }

    @Override
    public void hideLoading(String url) {

    }

    @Override
    public void onDataLoaded(String url, Object obj) {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("name");
        presenter = new ChatPresenter(presenterTag, this);
        titleBar.setTitleTv(userName);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Loads the stored messages for this peer before the adapter exists; setItems then shows
        // them.
        messages = ChatDatabase.getInstance().query(userId);
        //创建并设置Adapter
        adapter = new ChatAdapter(this, this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(messages);
    }

    /**
     * Holds the rows given to the adapter; each send replaces it with a new query result.
     */
    List<ChatBean> messages = new ArrayList<>();

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(sendView, this);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Send, unspecified and search actions, and any key event whose code is Enter, all
                // count as a send request.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    handled = true;
                }
                if (handled) {
                    if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                        ToastUtils.showToast(getResources().getString(R.string.input_chat_content));
                    } else {
                        KeyboardUtils.hideKeyboard(inputEdit);
                        ChatDatabase.getInstance().insert(new ChatBean(AMTApplication.getCurrentUser().getHeadImg(),
                                inputEdit.getText().toString(), userId, System.currentTimeMillis() + "", 2));
                        messages.add(new ChatBean(AMTApplication.getCurrentUser().getHeadImg(),
                                inputEdit.getText().toString(), userId, System.currentTimeMillis() + "", 2));
                        messages = ChatDatabase.getInstance().query(userId);
                        adapter.setItems(messages);
                        inputEdit.setText("");
                    }
                }
                // Returning true tells the TextView the action was consumed; other actions keep
                // their default handling.
                return handled;
            }
        });
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy so the bus stops delivering to a destroyed activity.
        RxBus.getDefault().register(this);
        recyclerView = findViewById(R.id.chat_rv);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setFitsSystemWindows(true);
        titleBar.initTitle();
        inputEdit = findViewById(R.id.et);
        sendView = findViewById(R.id.send_tv);
        titleBar.setPadding(0, 0, 0, 0);
        StatusBarUtils.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtils.setLightMode(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }


    /**
     * Does nothing while a dialog from an earlier call is still showing; otherwise it builds a
     * ConfirmDialog that carries code and tag and has the cancel button visible.
     */
    public void showDialog(int code, String title, String cancelText, String okText, Object tag) {
        if (dialog != null && dialog.isDialogShowing()) {
            return;
        }
        dialog = new ConfirmDialog(this, code, title, cancelText, okText, true);
        dialog.setData(tag);
        dialog.setCancelVisibility(View.VISIBLE);
        dialog.showDialog();
    }


}
