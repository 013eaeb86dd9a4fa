// Stand-in for the support library's DefaultItemAnimator under its shrunk name r.
package android.support.v7.widget;

public class r extends DefaultItemAnimator {
}
