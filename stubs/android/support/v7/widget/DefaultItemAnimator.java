// Stand-in for the support library's DefaultItemAnimator: the RecyclerView stand-in keeps it but shows
// item changes without animation.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
