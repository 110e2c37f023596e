/*
 * Shows the user's saved addresses in a RecyclerView, one row per AddressBean. setAddresses
 * replaces the whole list and triggers a full rebind, and getItemCount reports 0 until a non-empty
 * list is set. Each bind fills in the name, the address and a spaced phone number, and shows the
 * default tag unless the bean's is_default is "0". It also wires both the row and its more icon to
 * the same ItemClickListener, with the bean as payload. AddressHolder looks up the row's views
 * once per inflated layout.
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
import com.brarolia.ttcj.bean.AddressBean;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.List;

/**
 * 我的地址Adapter
 */
public class AddressAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Receives clicks from both the row layout and the more icon of every row.
     */
    private ItemClickListener listener;
    /**
     * Null until setAddresses is first called. The caller's list is kept by reference, so later
     * changes to it show only after a notify call.
     */
    private List<AddressBean> addresses;

    public AddressAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is accepted and shows as empty. notifyDataSetChanged rebinds every visible row,
     * with no per-item animation.
     */
    public void setAddresses(List<AddressBean> addresses) {
        this.addresses = addresses;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null and empty both give 0 rows, so onBindViewHolder is never asked to read from a null
        // list.
        if (addresses == null || addresses.isEmpty()) {
            return 0;
        }
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns AddressHolder, so this check passes for every row
        // it creates.
        if (holder instanceof AddressHolder) {
            AddressHolder addressHolder = (AddressHolder) holder;
            // The default tag's shape background is set again on each bind, whether or not the tag
            // ends up visible.
            ShapeUtils.setShapeBackground(addressHolder.defaultText, 0, 0, 2, R.color.color_ffeaea);
            final AddressBean addressBean = addresses.get(position);
            addressHolder.addressText.setText(addressBean.getAddress());
            addressHolder.nameText.setText(addressBean.getName());
            // Only a phone of exactly 11 characters is split 3-4-4, so "13812345678" shows as "138
            // 1234 5678". Any other length, or an empty value, is shown unchanged.
            if (!TextUtils.isEmpty(addressBean.getPhone()) && addressBean.getPhone().length() == 11) {
                addressHolder.phoneText.setText(addressBean.getPhone().substring(0, 3) + " " + addressBean.getPhone().substring(3, 7) + " " + addressBean.getPhone().substring(7, 11));
            } else {
                addressHolder.phoneText.setText(addressBean.getPhone());
            }
            // Only the exact string "0" hides the tag. Null or any other value, such as "1", shows
            // it.
            if (TextUtils.equals(addressBean.getIs_default(), "0")) {
                addressHolder.defaultText.setVisibility(View.GONE);
            } else {
                addressHolder.defaultText.setVisibility(View.VISIBLE);
            }
            // The row and the more icon send the same bean, so the listener must use the clicked
            // view to tell the two actions apart.
            ClickUtils.bindClick(addressHolder.itemLayout, this.listener, addressBean);
            ClickUtils.bindClick(addressHolder.moreImage, this.listener, addressBean);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the layout params resolve.
        return new AddressHolder(inflater.inflate(R.layout.item_my_address, parent, false));
    }

    protected static class AddressHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView phoneText;
        TextView addressText;
        TextView defaultText;
        ImageView moreImage;
        RelativeLayout itemLayout;

        public AddressHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            phoneText = (TextView) view.findViewById(R.id.tv_phone);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            defaultText = (TextView) view.findViewById(R.id.tv_default);
            moreImage = (ImageView) view.findViewById(R.id.address_more_iv);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl);
        }
    }

}
