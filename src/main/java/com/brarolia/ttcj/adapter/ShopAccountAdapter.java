/*
 * Shows linked accounts as UserInfo rows in item_shop_account: a circular head, the nickname, and
 * a current label when the user id equals loginUserId. It extends RecyclerView.Adapter directly,
 * so it draws no footer row, and getItemCount is exactly the list size. The row and the more image
 * both hand the UserInfo to the listener.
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
 * The accounts linked to the main account, a page at a time: the signed-in one is marked; the row
 * and its more button pass the UserInfo to the listener.
 */
public class ShopAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final ItemClickListener listener;
    /**
     * Fixed at construction. If the signed-in user changes, the mark moves only with a new
     * adapter.
     */
    private final String loginUserId;
    private List<UserInfo> accounts;

    public ShopAccountAdapter(Context context, ItemClickListener listener, String loginUserId) {
        this.listener = listener;
        this.loginUserId = loginUserId;
        inflater = LayoutInflater.from(context);
    }

    /** The whole list so far (the caller appends pages itself); the flags are its paging state. */
    public void setData(List<UserInfo> accounts, boolean isLoadMore, boolean isNoMoreData, boolean showSwipeRefresh, boolean isShowErrorHint) {
        // Keeps the caller's list by reference, so appended pages show when setData is called
        // again.
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null before the first setData, which gives 0 rows.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopAccountHolder h = (ShopAccountHolder) holder;
        UserInfo user = accounts.get(position);
        ImageLoader.getInstance().loadCircleImage(h.headImage, user.getHeadImg(), 0);
        h.nameText.setText(user.getNickName());
        // TextUtils.equals also counts two nulls as equal.
        h.currentText.setVisibility(TextUtils.equals(user.getUserId(), loginUserId) ? View.VISIBLE : View.GONE);
        ClickUtils.setOnClick(h.itemLayout, listener, user);
        // Carries the same payload as the row tap.
        ClickUtils.setOnClick(h.moreImage, listener, user);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopAccountHolder(inflater.inflate(R.layout.item_shop_account, parent, false));
    }

    static class ShopAccountHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView headImage;
        ImageView moreImage;
        TextView nameText;
        TextView currentText;

        ShopAccountHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_history_rl);
            headImage = view.findViewById(R.id.head_iv);
            moreImage = view.findViewById(R.id.more_iv);
            nameText = view.findViewById(R.id.name_tv);
            currentText = view.findViewById(R.id.current_tv);
        }
    }
}
