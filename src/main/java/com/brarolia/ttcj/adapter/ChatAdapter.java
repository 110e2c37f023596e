/*
 * Renders a chat transcript in a RecyclerView, one row per ChatBean, each inflated from item_chat,
 * which holds both a left-side and a right-side bubble. setItems swaps in the whole list and
 * redraws it. onBindViewHolder reads the bean at the row's position, shows one side and hides the
 * other according to the bean's type, then loads that side's avatar and text. The bean itself is
 * handed to the click listener as data.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.ChatBean;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Not final so setListener can replace it; the value is passed to ClickUtils at bind time, so
     * rows already bound keep the old listener until they are rebound.
     */
    private ItemClickListener listener;
    private List<ChatBean> items;

    public ChatAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.listener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and rebinds every row; a later change to that list is
     * only shown after another notify or setItems call.
     */
    public void setItems(List<ChatBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding is never asked for before setItems has been
        // called.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatHolder chatHolder = ((ChatHolder) holder);

        final ChatBean bean = items.get(position);
        // Type 1 is drawn on the left; any other value, such as 0 or 2, falls to the right. Both
        // containers are set on every bind because holders are recycled, and a holder last used
        // for the other side would otherwise show both bubbles.
        if (bean.getType() == 1) {
            chatHolder.leftContainer.setVisibility(View.VISIBLE);
            chatHolder.rightContainer.setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(chatHolder.headLeft, bean.getHead(), 0, 4);
            chatHolder.contentLeft.setText(bean.getContent());
        } else {
            chatHolder.leftContainer.setVisibility(View.GONE);
            chatHolder.rightContainer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(chatHolder.headRight, bean.getHead(), 0, 4);
            chatHolder.contentRight.setText(bean.getContent());
        }

        // The listener is attached to the left avatar view in both branches, with the bean as
        // click data.
        ClickUtils.setOnClickWithData(chatHolder.headLeft, listener, bean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatHolder(inflater.inflate(R.layout.item_chat, parent, false));
    }

    /**
     * Looks up the six child views once per inflated row so binding does not search the view tree
     * again.
     */
    protected static class ChatHolder extends RecyclerView.ViewHolder {
        RelativeLayout leftContainer;
        RelativeLayout rightContainer;
        ImageView headLeft;
        TextView contentLeft;
        ImageView headRight;
        TextView contentRight;

        public ChatHolder(View itemView) {
            super(itemView);
            leftContainer = itemView.findViewById(R.id.left_rl);
            rightContainer = itemView.findViewById(R.id.right_rl);
            headLeft = itemView.findViewById(R.id.head_left);
            headRight = itemView.findViewById(R.id.head_right);
            contentLeft = itemView.findViewById(R.id.content_left);
            contentRight = itemView.findViewById(R.id.content_right);
        }
    }
}
