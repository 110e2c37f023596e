/*
 * Shows users who won, each row with an avatar and a masked nickname. setPrizes replaces the list
 * and refreshes the view; onBindViewHolder reads the row's Prize by position and loads the avatar
 * through ImageLoader's loadHead rather than loadImage.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

public class PrizeUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private Context context;//上下文
    private ItemClickListener listener;//点击回调

    /**
     * Replaced as a whole by setPrizes; a null list shows zero rows.
     */
    private List<Prize> prizes;//奖品数据

    public PrizeUserAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give a count of 0.
        return (prizes != null && prizes.size() > 0) ? prizes.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PrizeUserViewHolder prizeUserViewHolder = (PrizeUserViewHolder) holder;
        Prize prize = prizes.get(position);
        ImageLoader.getInstance().loadHead(prizeUserViewHolder.headIv, prize.getHead_img(), 0);
        String nickName = prize.getNickname();
        // Keeps only the first character and appends "**", e.g. "abc" becomes "a**" and "ab"
        // becomes "a**". Null, empty and one-character nicknames are shown unchanged.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 1) {
            nickName = nickName.substring(0, 1) + "**";
        }
        // The masked name is what is displayed.
        prizeUserViewHolder.nameTv.setText(nickName);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PrizeUserViewHolder(inflater.inflate(R.layout.item_prize_hit_user_d, parent, false));
    }

    //中奖布局
    protected static class PrizeUserViewHolder extends RecyclerView.ViewHolder {
        ImageView headIv;//头像
        RelativeLayout container;//容器
        TextView nameTv;//用户昵称

        public PrizeUserViewHolder(@NonNull View itemView) {
            super(itemView);
            headIv = (ImageView) itemView.findViewById(R.id.head_iv);
            container = (RelativeLayout) itemView.findViewById(R.id.rl);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }

}
