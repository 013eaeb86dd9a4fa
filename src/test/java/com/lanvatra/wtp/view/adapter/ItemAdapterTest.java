/*
 * Checks that ItemAdapter builds a row through the item's createView when no view is passed in,
 * and reuses a view that is passed in through bindView.
 */
package com.lanvatra.wtp.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    @Test
    public void rowIsCreatedOnceThenRecycledThroughBindView() {
        ItemAdapter adapter = new ItemAdapter(RuntimeEnvironment.getApplication());
        List<ListItem2> items = new ArrayList<ListItem2>();
        for (String name : new String[]{"first", "second"}) {
            // Each item's data is its name; createView fills its new TextView through bindView, so
            // new and reused rows get the same position:data text.
            items.add(new ListItem2(name) {
                @Override
                public View createView(Context context, int position, Object data) {
                    TextView view = new TextView(context);
                    bindView(context, position, view, data);
                    return view;
                }

                @Override
                public void bindView(Context context, int position, View view, Object data) {
                    ((TextView) view).setText(position + ":" + data);
                }
            });
        }
        adapter.setItems(items);

        View row = adapter.getView(0, null, null);
        assertEquals("0:first", ((TextView) row).getText().toString());
        // Passing row back for position 1 returns that same view, rebound to the second item.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals("1:second", ((TextView) row).getText().toString());
    }
}
