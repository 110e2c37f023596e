/*
 * Binds followed users into item_attention rows, with an optional header row placed before them.
 * getDataCount decides showHeader from the channel and stored flags, and it counts one extra slot
 * while the header is not yet placed. The first onBindItemViewHolder after setUsers then inserts a
 * null at index 0 of the users list, and later binds draw that null as the header. showHeader is
 * only written in getDataCount, so the insertion uses whatever value getDataCount last stored.
 * setUsers resets headerAdded from isHead and keeps the caller's list object, so the insertion
 * changes that same list.
 */
package com.brarolia.ttcj.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.SpUtils;

import java.util.List;

/**
 * 关注列表适配器
 */
public class AttentionAdapter extends BaseListAdapter<UserInfo> {

    private final Context context;
    private ItemClickListener clickListener;
    private final LayoutInflater inflater;
    AttentionViewHolder holder;
    private List<UserInfo> users;
    boolean showHeader = false;
    boolean headerAdded = false;

    public AttentionAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.clickListener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Fills a user row with the sign, head image, VIP icon, display name and support badge, and
     * sets up long-press copy, clicks and the shimmer. A null user returns at once and leaves the
     * row as it was. The shimmer is rebuilt and restarted on every bind, including when a holder
     * is reused.
     */
    private void bindView(final AttentionViewHolder holder, final UserInfo user) {
        if (user == null) {
            return;
        }
        // On the oppo channel the sign is only hidden; its text and long-press copy are still set
        // below.
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            holder.signTv.setVisibility(View.GONE);
        } else {
            holder.signTv.setVisibility(View.VISIBLE);
        }
        holder.signTv.setText(user.getSign());
        ImageLoader.getInstance().loadHeadImage(holder.headIv, user.getHeadImg(), 0);
        ImageLoader.getInstance().loadImage(holder.vipIcon, user.getImg_url(), 0);
        // The remark name wins over the nickname whenever it is non-empty, and the long-press copy
        // below uses the same rule.
        if (TextUtils.isEmpty(user.getRemark_name())) {
            holder.nameTv.setText(user.getNickName());
        } else {
            holder.nameTv.setText(user.getRemark_name());
        }
        // The badge appears only when the status is exactly "1". It loads the image URL stored
        // under KEY_SUPPLY_ICON, with the bundled support icon given as the load's third argument.
        if (TextUtils.equals(user.getGuarantee_status(), "1")) {
            holder.supportIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(holder.supportIv, (String) SpUtils.get("KEY_SUPPLY_ICON", ""), R.mipmap.user_support_icon);
        } else {
            holder.supportIv.setVisibility(View.GONE);
        }
        holder.nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (TextUtils.isEmpty(user.getRemark_name())) {
                    ActivityUtils.copyText(context, user.getNickName(), "商家名称复制成功", view);
                } else {
                    ActivityUtils.copyText(context, user.getRemark_name(), "商家名称复制成功", view);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        ShapeUtils.setBackgroundShape(holder.contactTv, 0f, 0, 4, R.color.color_f6e4ff);
        holder.signTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ActivityUtils.copyText(context, user.getSign(), "签名复制成功", view);
                return false;
            }
        });
        // The whole row and the contact text pass the same user to one listener, so the listener
        // has to tell them apart by the view it receives.
        ClickUtils.bindClick(holder.attentionRl, clickListener, user);
        ClickUtils.bindClick(holder.contactTv, clickListener, user);
        holder.shimmerLayout.setShimmer(new Shimmer.AlphaHighlightBuilder().setTilt(0)//设置倾斜角度
                .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)//设置线条方向
                .setBaseAlpha(0.9f)//设置透明度，百分比乘以你的color的alpha值
                .setDuration(2000)//设置动画的执行时间
                .setDropoff(0.3f)//设置线条中心到两侧的渐变百分比
                .setRepeatMode(ValueAnimator.RESTART)//设置重复模式
                .setShape(Shimmer.Shape.LINEAR).build());//设置线条形状
        holder.shimmerLayout.startShimmer();
    }

    /**
     * Decides whether the header slot is shown, then returns the list size, plus that slot while
     * its placeholder is still to be inserted. A null or empty list returns 0 and leaves
     * showHeader unchanged.
     */
    @Override
    public int getDataCount() {
        if (users != null && users.size() > 0) {
            if (TextUtils.equals(ChannelUtils.getChannel(), "huawei")) {
                // A flag of 0 shows the header only when the installed version is below the stored
                // service version, compared part by part: for "1.2.3" a stored "1.2.4" shows the
                // header and "1.2.3" does not. Until a service version is stored (empty), the
                // header is not shown.
                if ((int) SpUtils.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                    String versionName = ScreenUtils.getVersionName(context);
                    String s = (String) SpUtils.get("KEY_SERVICE_VERSION", "");
                    if (ScreenUtils.isOlderVersion(versionName, s)) {
                        showHeader = true;
                    } else {
                        showHeader = false;
                    }
                } else {
                    showHeader = true;
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                // Same rule as the huawei branch, but driven by the oppo flag.
                if ((int) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                    String versionName = ScreenUtils.getVersionName(context);
                    String s = (String) SpUtils.get("KEY_SERVICE_VERSION", "");
                    if (ScreenUtils.isOlderVersion(versionName, s)) {
                        showHeader = true;
                    } else {
                        showHeader = false;
                    }
                } else {
                    showHeader = true;
                }
            } else {
                // Every other channel shows the header whenever the list is non-empty.
                showHeader = true;
            }
            // Example with 5 users and showHeader true: before insertion this returns 5 + 1 = 6.
            // After the null is inserted the list holds 6 and headerAdded is true, so it still
            // returns 6.
            return users.size() + (showHeader && !headerAdded ? 1 : 0);
        }
        return 0;
    }


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check runs on whichever position binds first. headerAdded is set even when
        // showHeader is false, so no header can be added later until setUsers passes isHead=false
        // again.
        if (!headerAdded) {
            headerAdded = true;
            if (showHeader) {
                // This shifts every user down by one inside the list that was handed to setUsers
                // and super.setData.
                users.add(0, null);
            }
        }
        final UserInfo user = users.get(position);
        AttentionViewHolder viewHolder = (AttentionViewHolder) holder;
        // The null placeholder is drawn as the header: content hidden, no top margin, and bindView
        // is never called for it. Without a header, position 0 is the first user.
        if (user == null) {
            ((RelativeLayout.LayoutParams) viewHolder.headRl.getLayoutParams()).setMargins(ScreenUtils.dp2px(15), 0, ScreenUtils.dp2px(15), ScreenUtils.dp2px(15));
            viewHolder.contentRl.setVisibility(View.GONE);
        } else {
            ((RelativeLayout.LayoutParams) viewHolder.headRl.getLayoutParams()).setMargins(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15));
            viewHolder.contentRl.setVisibility(View.VISIBLE);
            bindView(viewHolder, user);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new AttentionViewHolder(inflater.inflate(R.layout.item_attention, parent, false));
    }

    /**
     * With isHead=true no placeholder is ever inserted for this list. With isHead=false, one
     * insertion is allowed on the next bind.
     */
    public void setUsers(List<UserInfo> users, boolean isHead, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(users, loadFailed, showFooter, hasMore, 0);
        if (isHead) {
            headerAdded = true;
        } else {
            headerAdded = false;
        }
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, each looked up once by id when the holder is created.
     */
    protected static class AttentionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout attentionRl;
        RelativeLayout headRl;
        ImageView headIv;
        ImageView vipIcon;
        TextView nameTv;
        TextView signTv;
        ImageView supportIv;
        RelativeLayout contentRl;
        TextView contactTv;
        ShimmerFrameLayout shimmerLayout;

        public AttentionViewHolder(View view) {
            super(view);
            attentionRl = (RelativeLayout) view.findViewById(R.id.attention_rl);
            headRl = (RelativeLayout) view.findViewById(R.id.head_rl);
            headIv = (ImageView) view.findViewById(R.id.head_iv);
            vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            signTv = (TextView) view.findViewById(R.id.sign_tv);
            supportIv = (ImageView) view.findViewById(R.id.support_iv);
            shimmerLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmerLayout);
            contentRl = (RelativeLayout) view.findViewById(R.id.content_rl);
            contactTv = (TextView) view.findViewById(R.id.contact_tv);
        }
    }
}
