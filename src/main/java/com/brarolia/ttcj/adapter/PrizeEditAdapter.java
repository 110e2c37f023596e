/*
 * Renders one editable card per Prize. A card holds a grade title, a name field with a
 * 120-character counter, a quantity, a delivery type, a cover image and a draggable grid of the
 * remaining images. Binding writes back into the Prize objects: the grade comes from the position,
 * and the name is stored on every text change, so the caller's list is the edited model. Clicks on
 * move, delete, add and quantity pass the position, while clicks on cover, change-image and type
 * pass the Prize. Clicks in the nested image grid reach the same listener as a "position|payload"
 * string.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.ItemDragCallback;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.KeyboardUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.List;

/**
 * 奖品编辑Adapter
 */
public class PrizeEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Shared by the outer card buttons and, through a wrapping listener, by each card's nested
     * image grid.
     */
    private ItemClickListener listener;
    /**
     * This is the caller's list, not a copy. Binding sets prize_grade on its items, and text edits
     * set prize_name.
     */
    private List<Prize> prizes;

    public PrizeEditAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and rebinds all cards, which also reassigns grades by their new positions.
     */
    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null and empty both give zero cards.
        if (prizes != null && prizes.size() > 0) {
            return prizes.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PrizeEditHolder editHolder = (PrizeEditHolder) holder;
        // Keeps RecyclerView from putting this holder back in the pool, so it is not reused for
        // another position. This matters because each bind attaches position-bound listeners and a
        // new nested adapter.
        editHolder.setIsRecyclable(false);
        final Prize prize = prizes.get(position);
        ShapeUtils.setShapeBackground(editHolder.changeText, 0, 0, 25, R.color.color_60000000);
        ShapeUtils.setShapeBackground(editHolder.nameLayout, 0, 0, 7, R.color.color_fafafa);
        ShapeUtils.setShapeBackground(editHolder.rootLayout, 0, 0, 4, R.color.color_ffffff);
        // With a single prize, delete and both arrows are hidden. INVISIBLE keeps their space in
        // the layout. With two or more, all three are shown and delete is re-enabled.
        if (prizes.size() <= 1) {
            editHolder.deleteImage.setVisibility(View.INVISIBLE);
            editHolder.downImage.setVisibility(View.INVISIBLE);
            editHolder.upImage.setVisibility(View.INVISIBLE);
        } else {
            editHolder.deleteImage.setVisibility(View.VISIBLE);
            editHolder.downImage.setVisibility(View.VISIBLE);
            editHolder.upImage.setVisibility(View.VISIBLE);
            editHolder.deleteImage.setEnabled(true);
        }

        // The position sets the grade, overwriting whatever the Prize held: 0 becomes 1, 1 becomes
        // 2, 2 becomes 3. Positions above 2 get no title or grade. The arrow icons and enabled
        // states keep the first card from moving up and the last card from moving down.
        if (position == 0) {
            prizes.get(position).setPrize_grade(1);
            editHolder.titleText.setText("一等奖");
            // A lone prize can move neither way, so both arrows are gray and disabled.
            if (prizes.size() <= 1) {
                editHolder.downImage.setEnabled(false);
                editHolder.upImage.setEnabled(false);
                editHolder.upImage.setImageResource(R.mipmap.up_gray);
                editHolder.downImage.setImageResource(R.mipmap.down_gray);
            } else {
                editHolder.downImage.setEnabled(true);
                editHolder.upImage.setEnabled(false);
                editHolder.upImage.setImageResource(R.mipmap.up_gray);
                editHolder.downImage.setImageResource(R.mipmap.down);
            }

        } else if (position == 1) {
            prizes.get(position).setPrize_grade(2);
            editHolder.titleText.setText("二等奖");

            // With three or more prizes the second card can move both ways. With exactly two it is
            // last, so down is gray and disabled.
            if (prizes.size() > 2) {
                editHolder.upImage.setImageResource(R.mipmap.up);
                editHolder.downImage.setImageResource(R.mipmap.down);
                editHolder.downImage.setEnabled(true);
                editHolder.upImage.setEnabled(true);
            } else {
                editHolder.upImage.setImageResource(R.mipmap.up);
                editHolder.downImage.setImageResource(R.mipmap.down_gray);
                editHolder.downImage.setEnabled(false);
                editHolder.upImage.setEnabled(true);
            }
        } else if (position == 2) {
            // Position 2 is always treated as the last card: up is enabled and down is grayed and
            // disabled.
            prizes.get(position).setPrize_grade(3);
            editHolder.titleText.setText("三等奖");
            editHolder.upImage.setImageResource(R.mipmap.up);
            editHolder.downImage.setImageResource(R.mipmap.down_gray);
            editHolder.downImage.setEnabled(false);
            editHolder.upImage.setEnabled(true);
        }
        editHolder.nameEdit.setText(prize.getPrize_name());
        // Over 120 characters, the counter uses the prize_name_num string with the length filled
        // in. The span colors the first as many characters as the length has digits: for a
        // 135-character name, characters 0 to 2 turn red.
        if (!TextUtils.isEmpty(prize.getPrize_name()) && prize.getPrize_name().length() > 120) {
            String countText = ActivityUtils.getString(R.string.prize_name_num, prize.getPrize_name().length() + "");
            Spannable number = new SpannableString(countText);
            number.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_fa5151)), 0, (prize.getPrize_name().length() + "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            editHolder.nameCountText.setText(number);
        } else {
            // At or under 120 characters the counter is gray and reads "length/120", for example
            // "57/120". An empty or null name shows "0/120".
            editHolder.nameCountText.setTextColor(ActivityUtils.getColor(R.color.color_50000000));
            if (!TextUtils.isEmpty(prize.getPrize_name())) {
                editHolder.nameCountText.setText(prize.getPrize_name().length() + "/120");
            } else {
                editHolder.nameCountText.setText("0/120");
            }
        }
        // Only a positive quantity is written. Zero or less leaves the field's text as it is.
        if (prize.getPrize_number() > 0) {
            editHolder.numberText.setText(prize.getPrize_number() + "");
        }

        // Only the height is set: (screen width minus 60dp) / 2. For example, a 1080px screen
        // where dp2px(60) returns 180 gives 450.
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) editHolder.photoImage.getLayoutParams();
        headParams.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60)) / 2;
        editHolder.photoImage.setLayoutParams(headParams);
        // With more than one image, the first is the cover, loaded from its compressed path, or
        // from its original path when that is empty. With one image or none, the add-photo
        // placeholder is shown.
        if (prize.getTImageList() != null && prize.getTImageList().size() > 1) {
            editHolder.changeText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(prize.getTImageList().get(0).getCompressPath())) {
                ImageLoader.getInstance().loadRoundImage(editHolder.photoImage, prize.getTImageList().get(0).getCompressPath(), 0, 7);
            } else {
                ImageLoader.getInstance().loadRoundImage(editHolder.photoImage, prize.getTImageList().get(0).getOriginalPath(), 0, 7);
            }
        } else {
            editHolder.changeText.setVisibility(View.VISIBLE);
            editHolder.photoImage.setImageResource(R.mipmap.add_prize_good_placeholder);
        }
        // Delivery type 1 shows courier mail and 2 shows contact the organizer. Any other value
        // leaves the text as it was.
        if (prize.getCollar_prize() == 1) {
            editHolder.typeText.setText("快递邮寄");
        } else if (prize.getCollar_prize() == 2) {
            editHolder.typeText.setText("联系发起人");
        }
        // Payloads differ by view: these three send the Prize, while the five below send the
        // Integer position. The listener must check the clicked view before casting.
        ClickUtils.bindClick(editHolder.changeText, listener, prize);
        ClickUtils.bindClick(editHolder.photoImage, listener, prize);
        ClickUtils.bindClick(editHolder.typeText, listener, prize);
        ClickUtils.bindClick(editHolder.upImage, listener, position);
        ClickUtils.bindClick(editHolder.downImage, listener, position);
        ClickUtils.bindClick(editHolder.deleteImage, listener, position);
        ClickUtils.bindClick(editHolder.addText, listener, position);
        ClickUtils.bindClick(editHolder.numberText, listener, position);
        editHolder.nameEdit.clearFocus();
        // Send, unspecified, search or an Enter key event hides the keyboard and consumes the
        // action. Other actions return false so the default handling runs.
        editHolder.nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                }
                if (handled) {//键盘输入结束的动作响应，自己处理
                    KeyboardUtils.hideSoftInput(editHolder.nameEdit);
                    return true;
                }
                return false;
            }
        });

        // Recomputes the counter by the same rules used at bind time, then stores the current text
        // as the name of the prize at the position this card was bound with.
        editHolder.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 120) {
                    String countText = ActivityUtils.getString(R.string.prize_name_num, s.length() + "");

                    Spannable number = new SpannableString(countText);
                    number.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_fa5151)), 0, (s.length() + "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    editHolder.nameCountText.setText(number);
                } else {
                    editHolder.nameCountText.setTextColor(ActivityUtils.getColor(R.color.color_50000000));
                    editHolder.nameCountText.setText(s.length() + "/120");
                }
                prizes.get(position).setPrize_name(editHolder.nameEdit.getText().toString());
            }
        });

        // When the field's text can scroll, the parent is told not to intercept the gesture, so a
        // drag scrolls the text instead of the list. The lock is released on ACTION_UP. Returning
        // false lets the EditText still handle the event.
        editHolder.nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.name_et) {
                    if (isTextScrollable(editHolder.nameEdit)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        // Each bind builds a new 4-column grid, a new ReleasePhotoAdapter and a new
        // ItemTouchHelper, so dragging works on this card's image grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        editHolder.trendRecycler.setHasFixedSize(true);
        editHolder.trendRecycler.setLayoutManager(gridLayoutManager);
        final ReleasePhotoAdapter releasePhotoAdapter = new ReleasePhotoAdapter(context, new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                // The grid's payload is joined to this card's position as a string. For example,
                // position 1 with an item whose toString is "2" reaches the outer listener as
                // "1|2".
                listener.onItemClick(view, position + "|" + o);
            }
        });
        editHolder.trendRecycler.setAdapter(releasePhotoAdapter);
        ItemDragCallback itemDragCallback = new ItemDragCallback();
        itemDragCallback.setAdapter(releasePhotoAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemDragCallback);
        mItemTouchHelper.attachToRecyclerView(editHolder.trendRecycler);
        // No list leaves the grid empty. With one or no image the whole list goes to the grid;
        // otherwise the cover at index 0 is left out, so 4 images show 3. subList is a view backed
        // by the prize's list, not a copy.
        if (prize.getTImageList() == null || prize.getTImageList().size() <= 1) {
            releasePhotoAdapter.setImages(prize.getTImageList(), true);
        } else {
            releasePhotoAdapter.setImages(prize.getTImageList().subList(1, prize.getTImageList().size()), true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card uses the same layout. attachToRoot is false because RecyclerView attaches the
        // view itself.
        return new PrizeEditHolder(inflater.inflate(R.layout.item_prize_good_three, parent, false));
    }

    protected static class PrizeEditHolder extends RecyclerView.ViewHolder {

        TextView addText;
        TextView titleText;
        LinearLayout operaLayout;   // 操作部分
        TextView changeText;   // 换图text
        ImageView photoImage;   // 上传图片部分
        EditText nameEdit;   // 奖品名字
        TextView nameCountText;
        TextView numberText;
        TextView typeText;
        RecyclerView trendRecycler;   // 其余图片列表
        RelativeLayout nameLayout;
        ImageView upImage;   // 上移按钮
        ImageView downImage;   // 下移按钮
        ImageView deleteImage;   // 删除按钮
        RelativeLayout rootLayout;

        public PrizeEditHolder(View view) {
            super(view);
            addText = (TextView) view.findViewById(R.id.add_tv);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            operaLayout = (LinearLayout) view.findViewById(R.id.opera_ll);
            changeText = (TextView) view.findViewById(R.id.change_iv);
            photoImage = (ImageView) view.findViewById(R.id.add_photo_iv);
            nameEdit = (EditText) view.findViewById(R.id.name_et);
            nameCountText = (TextView) view.findViewById(R.id.name_num_tv);
            numberText = (TextView) view.findViewById(R.id.num_et);
            typeText = (TextView) view.findViewById(R.id.type_tv);
            trendRecycler = (RecyclerView) view.findViewById(R.id.activity_release_trend_rv);
            nameLayout = (RelativeLayout) view.findViewById(R.id.name_et_rl);
            upImage = (ImageView) view.findViewById(R.id.up_iv);
            downImage = (ImageView) view.findViewById(R.id.down_iv);
            deleteImage = (ImageView) view.findViewById(R.id.del_iv);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
        }
    }

    //判断是否可以滚动
    private boolean isTextScrollable(EditText editText) {
        // -1 asks whether the content can scroll up and 1 whether it can scroll down. Either one
        // means the text is taller than the field.
        if (editText.canScrollVertically(-1) || editText.canScrollVertically(1)) {
            return true;
        } else {
            return false;
        }
    }

}
