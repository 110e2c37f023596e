/*
 * Shows a list of items, each with a cover image and a text description. setMoves replaces the
 * list and refreshes the whole view, and onBindViewHolder fills each row by position. A tap on a
 * row's container reports the row position to the listener given at construction.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.WSXCBean;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

public class WsxcMoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater; //LayoutInflater
    private final Context context;//上下文
    private ItemClickListener listener;//点击事件

    /**
     * Replaced as a whole by setMoves; a null list shows zero rows.
     */
    private List<WSXCBean> moves;//动态

    public WsxcMoveAdapter(Context context,ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    //设置动态集合
    public void setMoves(List<WSXCBean> moves) {
        this.moves = moves;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give a count of 0.
        return moves != null && moves.size() > 0 ? moves.size(): 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WsxcMoveViewHolder moveViewHolder = (WsxcMoveViewHolder) holder;
        WSXCBean wsxcBean = moves.get(position);
        moveViewHolder.contentTv.setText(wsxcBean.getContent());
        ImageLoader.getInstance().loadImage(moveViewHolder.coverIv,wsxcBean.getCover_img(),0);
        // Only the position is passed, so the listener must look the WSXCBean up in a list
        // matching the one last given to setMoves.
        ClickUtils.bindClick(moveViewHolder.container,listener,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one row layout exists, so viewType is ignored.
        return new WsxcMoveViewHolder(inflater.inflate(R.layout.item_wsxc_move,parent,false));
    }

    protected static class WsxcMoveViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;//容器
        TextView contentTv;//文字描述
        ImageView coverIv;//封面图
        public WsxcMoveViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.item_move);
            contentTv = (TextView) itemView.findViewById(R.id.good_tv);
            coverIv = (ImageView) itemView.findViewById(R.id.good_iv);
        }
    }

}
