/*
 * Binds a paged list of Trend records into rows, each with a title, a check icon and a grid of up
 * to four thumbnails built by PhotoGridAdapter. The base class receives the list and footer flags
 * through setData, and this class keeps its own reference for counting and binding, so setTrends
 * is what updates both. Clicks go to one ItemClickListener: the row passes the Trend, the check
 * icon its position, and a thumbnail a string of photo index and row position joined by '|'.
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
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.ui.widget.NoScrollGridLayoutManager;
import com.brarolia.ttcj.util.ClickUtils;

import java.util.Arrays;
import java.util.List;

public class AddTrendAdapter extends BaseListAdapter<Trend> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<Trend> trends;
    private ItemClickListener listener;

    public AddTrendAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Hands the list and footer flags to the base class, then keeps the list for getDataCount and
     * binding before redrawing every row.
     */
    public void setTrends(List<Trend> trends, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(trends, loadFailed, showFooter, hasMore, 0);
        this.trends = trends;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // A null or empty list counts as zero rows.
        if (trends != null && trends.size() > 0) {
            return trends.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new AddTrendHolder(inflater.inflate(R.layout.item_add_trend, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AddTrendHolder h = (AddTrendHolder) holder;
        final Trend trend = trends.get(position);
        h.contentTv.setText(trend.getDynamic_title());
        // An is_add of 1 shows the gray check and disables the icon; any other value enables it
        // and picks one of the two red icons from isCheck.
        if (trend.getIs_add() == 1) {
            h.checkIv.setImageResource(R.mipmap.gray_check_p);
            h.checkIv.setEnabled(false);
        } else {
            h.checkIv.setEnabled(true);
            if (trend.isCheck())
                h.checkIv.setImageResource(R.mipmap.red_check_p);
            else
                h.checkIv.setImageResource(R.mipmap.red_check_n);
        }

        // The view is tagged with this row's image string, the same reference the identity test
        // below compares against before building the grid.
        h.imgRv.setTag(trend.getDynamic_img());
        h.imgRv.setFocusableInTouchMode(false);
        h.imgRv.requestFocus();
        h.imgRv.setNestedScrollingEnabled(false);
        // Splitting on the escaped pipe yields the URLs; an empty string still splits into one
        // empty element, so the isEmpty test is what hides the grid.
        final String[] images = trend.getDynamic_img().split("\\|");
        if (images.length > 0 && !TextUtils.isEmpty(trend.getDynamic_img())) {
            h.imgRv.setVisibility(View.VISIBLE);
            if (h.imgRv.getTag() == trend.getDynamic_img()) {
                // A new four-column manager and a new grid adapter are made on every bind of the
                // row.
                final NoScrollGridLayoutManager layoutManager = new NoScrollGridLayoutManager(context, 4);
                h.imgRv.setHasFixedSize(true);
                h.imgRv.setLayoutManager(layoutManager);
                final PhotoGridAdapter adapter = new PhotoGridAdapter(context, new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, Object obj) {
                        // obj is the photo index reported by PhotoGridAdapter, so touching the
                        // third photo in row 5 sends "2|5".
                        listener.onItemClick(view, obj + "|" + position);

                    }
                }, true, Arrays.asList(images).size() - 4, 90);
                h.imgRv.setAdapter(adapter);
                // At most the first four URLs go into the grid.
                if (Arrays.asList(images).size() >= 4)
                    adapter.setPhotos(Arrays.asList(images).subList(0, 4));
                else
                    adapter.setPhotos(Arrays.asList(images));
            }
        } else {
            h.imgRv.setVisibility(View.GONE);
        }
        ClickUtils.bindClick(h.trendRl, listener, trend);
        ClickUtils.bindClick(h.checkIv, listener, position);
    }

    public static class AddTrendHolder extends RecyclerView.ViewHolder {
        ImageView checkIv;
        TextView contentTv;
        RecyclerView imgRv;
        RelativeLayout trendRl;

        public AddTrendHolder(View itemView) {
            super(itemView);
            checkIv = itemView.findViewById(R.id.check_iv);
            contentTv = itemView.findViewById(R.id.content_tv);
            imgRv = itemView.findViewById(R.id.img_rv);
            trendRl = itemView.findViewById(R.id.trend_rl);
        }
    }

}
