/*
 * Checks the load-more footer of XListView: a click starts one load that blocks further clicks
 * until stopLoadMore, and after setNoMoreData clicks load nothing.
 */
package com.lanvatra.wtp.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void footerLoadsMoreOnceAtATimeAndStopsAtNoMoreData() {
        Context context = RuntimeEnvironment.getApplication();
        XListView list = new XListView(context);
        // An array lets the anonymous listener change the count, since a plain local would have to
        // be effectively final.
        final int[] loads = {0};
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.setPullLoadEnable(true);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        // Position getCount() - 1 lies past the two rows and is used as the footer.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);

        footer.performClick();
        // This second click comes while the first load is still open, so it is not counted.
        footer.performClick();
        assertEquals(1, loads[0]);
        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, loads[0]);

        list.stopLoadMore();
        list.setNoMoreData();
        footer.performClick();
        assertEquals(2, loads[0]);
    }
}
