// Stand-in for the support library's LinearLayoutManager: a vertical list layout; canScrollVertically()
// tells the RecyclerView whether it may scroll vertically.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
