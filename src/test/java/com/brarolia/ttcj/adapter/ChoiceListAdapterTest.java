/*
 * Each test builds one adapter with the shared listener, feeds it beans, creates a view holder and
 * binds it. Some tests bind several positions to the same holder, so a row reused from a different
 * state must reset every view it sets. Taps land in taps, which shows what each adapter passes to
 * onItemClick: a position, an id or the bean itself.
 */
package com.brarolia.ttcj.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Brand;
import com.brarolia.ttcj.bean.SellServiceBean;
import com.brarolia.ttcj.bean.WSXCBean;
import com.brarolia.ttcj.bean.WsUrlSearchBean;
import com.brarolia.ttcj.bean.ZiZhiBean;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The brand, qualification, shop-choice, URL-history and move lists: give data, bind a row, tap it. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every object passed to onItemClick, in tap order; JUnit makes a new test instance per test,
     * so each test starts with an empty list.
     */
    private final List<Object> taps = new ArrayList<>();
    private final ItemClickListener listener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, Object object) {
            taps.add(object);
        }
    };

    /**
     * Calls bindViewHolder directly, as RecyclerView would, and returns the row so its views can
     * be read.
     */
    private static View bind(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position) {
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private RecyclerView.ViewHolder holder(RecyclerView.Adapter adapter, int position) {
        // A bare FrameLayout serves as the inflation parent. The view type is taken from the
        // position, so header and plain rows get their own layouts.
        return adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Brand brand(String id, String initials, String name, int status) {
        Brand brand = new Brand();
        brand.setId(id);
        brand.setInitials(initials);
        brand.setBrand_name(name);
        brand.setPass_status(status);
        return brand;
    }

    @Test
    public void brandIndexJumpsToTheFirstRowOfAnInitial() {
        BrandIndexAdapter adapter = new BrandIndexAdapter(context, listener);
        // Entries with an empty id and the letter as their name are the header rows here. The
        // positions run: 0 A header, 1 安踏, 2 B header, 3 百丽, 4 彩虹. positionOf is expected to give
        // the first row of a letter, so A and B give their headers, C gives its only row 4, and an
        // absent letter gives -1.
        adapter.setBrands(Arrays.asList(brand("", "A", "A", 0), brand("1", "A", "安踏", 0),
                brand("", "B", "B", 0), brand("2", "B", "百丽", 0), brand("3", "C", "彩虹", 0)));
        assertEquals(0, adapter.positionOf("A"));
        assertEquals(2, adapter.positionOf("B"));
        assertEquals(4, adapter.positionOf("C"));
        assertEquals(-1, adapter.positionOf("Z"));

        // The holder is made for the header's view type at 2 and reused for the plain row at 3.
        // This checks that each binding sets its own text and background colour.
        RecyclerView.ViewHolder holder = holder(adapter, 2);
        View header = bind(adapter, holder, adapter.positionOf("B"));
        assertEquals("B", text(header, R.id.item_brand));
        assertEquals(ActivityUtils.getColor(R.color.color_f0f0f0), ((ColorDrawable) header.getBackground()).getColor());
        View row = bind(adapter, holder, 3);
        assertEquals("百丽", text(row, R.id.item_brand));
        assertEquals(ActivityUtils.getColor(R.color.color_ffffff), ((ColorDrawable) row.getBackground()).getColor());
        // The index adapter reports the tapped row's position, 3, not the Brand.
        row.performClick();
        assertEquals(Arrays.<Object>asList(3), taps);
    }

    @Test
    public void brandReviewShowsEachStateOnAReusedRowAndReportsTheBrand() {
        BrandReviewAdapter adapter = new BrandReviewAdapter(context, listener);
        Brand pending = brand("1", "A", "安踏", 0);
        pending.setTitle("商标注册证");
        List<Brand> brands = Arrays.asList(pending, brand("2", "B", "百丽", 1), brand("3", "C", "彩虹", 2));
        // Three brands give a count of 4, so the adapter is expected to add one item besides the
        // brands.
        adapter.setBrands(brands, false, false, true, false);
        assertEquals(4, adapter.getItemCount());

        RecyclerView.ViewHolder holder = holder(adapter, 0);
        // Bindings run in the order 2, 1, 2, 0 on one holder to check that each pass_status sets
        // status_tv afresh. Status 2 hides it, while 1 and 0 show it with their own text, even
        // right after a hidden binding.
        View row = bind(adapter, holder, 2);
        assertEquals(View.GONE, row.findViewById(R.id.status_tv).getVisibility());
        row = bind(adapter, holder, 1);
        assertEquals("审核不通过", text(row, R.id.status_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.status_tv).getVisibility());
        bind(adapter, holder, 2);
        row = bind(adapter, holder, 0);
        assertEquals("安踏", text(row, R.id.name_tv));
        assertEquals("商标注册证", text(row, R.id.type_tv));
        assertEquals("审核中", text(row, R.id.status_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.status_tv).getVisibility());
        // The click target is item_brand_rl inside the row, and the Brand object itself is
        // reported.
        row.findViewById(R.id.item_brand_rl).performClick();
        assertSame(pending, taps.get(0));
    }

    @Test
    public void qualificationShowsTitleAndHtmlHintAndReportsTheBean() {
        QualificationAdapter adapter = new QualificationAdapter(context, listener);
        ZiZhiBean bean = new ZiZhiBean();
        bean.setTitle("商标注册证");
        // The content carries HTML tags; the hint is expected to show the text with the tags
        // removed.
        bean.setContent("请上传<b>清晰</b>的原件照片");
        adapter.setItems(Arrays.asList(bean));
        View row = bind(adapter, holder(adapter, 0), 0);
        assertEquals("商标注册证", text(row, R.id.name_tv));
        assertEquals("请上传清晰的原件照片", text(row, R.id.hint_tv));
        row.performClick();
        assertSame(bean, taps.get(0));
    }

    @Test
    public void shopChoiceChecksTheRowEqualToTheContentAndReportsItsId() {
        // The third argument is the content currently chosen; only a row whose content equals it
        // shows select_iv.
        ShopChoiceAdapter adapter = new ShopChoiceAdapter(context, listener, "七天无理由退换");
        SellServiceBean free = new SellServiceBean();
        free.setId("1");
        free.setContent("包邮");
        SellServiceBean refund = new SellServiceBean();
        refund.setId("2");
        refund.setContent("七天无理由退换");
        adapter.setShops(Arrays.asList(free, refund));
        RecyclerView.ViewHolder holder = holder(adapter, 0);
        // The selected row is bound first, then the other row on the same holder, to check that
        // select_iv is hidden again rather than left visible.
        View row = bind(adapter, holder, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.select_iv).getVisibility());
        row = bind(adapter, holder, 0);
        assertEquals("包邮", text(row, R.id.name_tv));
        assertEquals(View.GONE, row.findViewById(R.id.select_iv).getVisibility());
        row.performClick();
        assertEquals(Arrays.<Object>asList("1"), taps);
    }

    @Test
    public void urlHistoryNamesAShopWithoutNameAndReportsTheBean() {
        WsUrlHistoryAdapter adapter = new WsUrlHistoryAdapter(context, listener);
        WsUrlSearchBean bean = new WsUrlSearchBean();
        // No name is set, so the row is expected to show its fixed fallback text in name_tv.
        bean.setUrl("http://127.0.0.1/shop/7");
        adapter.setItems(Arrays.asList(bean));
        View row = bind(adapter, holder(adapter, 0), 0);
        assertEquals("暂无商家名称", text(row, R.id.name_tv));
        assertEquals("http://127.0.0.1/shop/7", text(row, R.id.url_tv));
        row.performClick();
        assertSame(bean, taps.get(0));
    }

    @Test
    public void moveListShowsTheContentAndReportsThePosition() {
        WsxcMoveAdapter adapter = new WsxcMoveAdapter(context, listener);
        WSXCBean first = new WSXCBean();
        first.setContent("春季新款");
        WSXCBean second = new WSXCBean();
        second.setContent("夏季新款");
        adapter.setMoves(Arrays.asList(first, second));
        // The holder and the binding both use position 1, and the tap reports that position, not
        // the bean.
        View row = bind(adapter, holder(adapter, 1), 1);
        assertEquals("夏季新款", text(row, R.id.good_tv));
        row.performClick();
        assertEquals(Arrays.<Object>asList(1), taps);
    }
}
