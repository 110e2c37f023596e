/*
 * Checks TrendAdapter5 inside a real RecyclerView hosted in a bare activity. Two Trends read from
 * JSON are given to the adapter; the main looper is then run and the list is measured and laid out
 * by hand. The test then reads back the bound texts, the footer and the click callback. The
 * adapter is fed the same rows twice, and the second call differs only in its first and last
 * flags, which changes the footer's text.
 */
package com.brarolia.ttcj.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.TrendAdapter5;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    @Test
    public void bindsRowsAndFooterAndReportsARowClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObjectMapper mapper = new ObjectMapper();
        // Jackson maps the snake_case keys onto Trend. The first trend has two pictures joined by
        // | and no remark name; the second has a remark name and a cover picture.
        Trend first = mapper.readValue("{\"nickname\":\"小店\",\"dynamic_title\":\"新款上架\",\"dynamic_img\":\"a.jpg|b.jpg\"}", Trend.class);
        Trend second = mapper.readValue("{\"nickname\":\"老店\",\"remark_name\":\"备注名\",\"dynamic_title\":\"清仓\",\"cover_img\":\"c.jpg\"}", Trend.class);
        final List<Object> clicks = new ArrayList<>();
        // Each click adds two entries: the view's id, then the object.
        TrendAdapter5 adapter = new TrendAdapter5(activity, new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                clicks.add(view.getId());
                clicks.add(object);
            }
        });
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // The list is 5000 pixels tall, so both rows and the footer are all laid out at once.
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(1080, 5000));

        // Two rows, a footer that shows, more pages to come.
        adapter.setTrends(new ArrayList<>(Arrays.asList(first, second)), false, false, true, true);
        // Runs whatever the update posted to the main thread before the list is measured and laid
        // out by hand.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing draws frames here, so the list is measured and laid out by hand. Until then it
        // has no children to read.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 5000);

        // Two rows plus the footer.
        assertEquals(3, recyclerView.getChildCount());
        View row0 = recyclerView.getChildAt(0);
        View row1 = recyclerView.getChildAt(1);
        assertEquals("小店", ((TextView) row0.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("新款上架", ((TextView) row0.findViewById(R.id.content_tv)).getText().toString());
        // A remark name wins over the nickname.
        assertEquals("备注名", ((TextView) row1.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("正在加载…", ((TextView) recyclerView.getChildAt(2).findViewById(R.id.load_more_tv)).getText().toString());

        row1.findViewById(R.id.trend_rl).performClick();
        assertEquals(2, clicks.size());
        assertEquals(R.id.trend_rl, clicks.get(0));
        // The listener receives the very Trend instance passed in.
        assertSame(second, clicks.get(1));

        // The last page: the footer says there is no more.
        adapter.setTrends(new ArrayList<>(Arrays.asList(first, second)), true, false, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Only a new layout is needed, because the size from the first measure still holds.
        recyclerView.layout(0, 0, 1080, 5000);
        assertEquals("没有更多了", ((TextView) recyclerView.getChildAt(2).findViewById(R.id.load_more_tv)).getText().toString());
    }
}
