// Stand-in for the JPush SDK's page check: this stand-in tracks no pages, so every named page counts as the current one.
package cn.jpush.android.display;

public class InAppPageChecker {

    public static boolean isTargetPage(String pageName) {
        return true;
    }
}
