/*
 * Lists UserInfo accounts, one item_account row each. setData swaps in the list and redraws every
 * row. onBindViewHolder compares each row's user id with the fixed loginUserId to show or hide the
 * current label, and with selectedUserId to choose the checked or unchecked icon. The whole row
 * and the clear text both report the same UserInfo to one listener, so the payload alone does not
 * say which of the two was tapped.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

/**
 * The accounts kept on this device: the signed-in one is marked, the chosen one checked; the row
 * and its clear button pass the UserInfo to the listener.
 */
public class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final ItemClickListener listener;
    /**
     * Fixed for the adapter's life. TextUtils.equals treats two nulls as equal, so a null id marks
     * only a user whose id is null too.
     */
    private final String loginUserId;
    /**
     * Null until setSelectedUserId is called. The setter only stores the value, so rows pick it up
     * when they are next bound, for example after setData.
     */
    private String selectedUserId;
    private List<UserInfo> accounts;

    public AccountAdapter(Context context, ItemClickListener listener, String loginUserId) {
        this.listener = listener;
        this.loginUserId = loginUserId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws all rows. Later changes to that list show
     * only after another setData or notify call.
     */
    public void setData(List<UserInfo> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    public void setSelectedUserId(String selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds AccountHolder.
        AccountHolder h = (AccountHolder) holder;
        UserInfo user = accounts.get(position);
        ImageLoader.getInstance().loadCircleImage(h.headImage, user.getHeadImg(), 0);
        h.nameText.setText(user.getNickName());
        // For example, a row whose user id equals loginUserId gets VISIBLE; every other row gets
        // GONE, which also takes the label out of the layout.
        h.currentText.setVisibility(TextUtils.equals(user.getUserId(), loginUserId) ? View.VISIBLE : View.GONE);
        h.checkImage.setImageResource(TextUtils.equals(user.getUserId(), selectedUserId) ? R.mipmap.red_check_p : R.mipmap.red_check_n);
        ClickUtils.setOnClick(h.itemLayout, listener, user);
        ClickUtils.setOnClick(h.clearText, listener, user);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        return new AccountHolder(inflater.inflate(R.layout.item_account, parent, false));
    }

    static class AccountHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView headImage;
        ImageView checkImage;
        TextView nameText;
        TextView currentText;
        TextView clearText;

        AccountHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.account_rl);
            headImage = view.findViewById(R.id.head_iv);
            checkImage = view.findViewById(R.id.check_iv);
            nameText = view.findViewById(R.id.name_tv);
            currentText = view.findViewById(R.id.current_tv);
            clearText = view.findViewById(R.id.clear_account_tv);
        }
    }
}
