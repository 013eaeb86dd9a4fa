/*
 * Holds one native ad. Title, content and images are read by the app through NativeAdInfo. Style,
 * delay, the source InAppEntity and the show and click points are set and read by the SDK. Binding
 * an event listener is handed to AdManager.bindEventListener along with this ad and the app's
 * view. The two-argument overload passes null as the click views.
 */
package cn.jpush.android.nativead;

import android.view.View;

import cn.jpush.android.entity.InAppEntity;
import cn.jpush.android.manager.AdManager;
import cn.jpush.android.point.AdPoint;

import java.util.List;

import union.ad.open.api.base.AdImage;
import union.ad.open.api.feed.listener.NativeAdEventListener;
import union.ad.open.api.feed.model.NativeAdInfo;

public class NativeAd implements NativeAdInfo {

    private String title;

    private String content;

    private List<AdImage> imageList;

    private int style;

    private int delay;

    /**
     * NativeAdTouchListener reads exposeTime, monitorData, msgId, reportInfo and actionInfo from
     * this entity, so it must be set before a click can be reported.
     */
    private InAppEntity entity;

    private AdPoint showPoint;

    private AdPoint clickPoint;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setShowPoint(AdPoint showPoint) {
        this.showPoint = showPoint;
    }

    public void setEntity(InAppEntity entity) {
        this.entity = entity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageList(List<AdImage> imageList) {
        this.imageList = imageList;
    }

    public AdPoint getShowPoint() {
        return showPoint;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setClickPoint(AdPoint clickPoint) {
        this.clickPoint = clickPoint;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDelay() {
        return delay;
    }

    public AdPoint getClickPoint() {
        return clickPoint;
    }

    public InAppEntity getEntity() {
        return entity;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public List<AdImage> getImageList() {
        return imageList;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Passes null for the click views, leaving it to AdManager to decide which views count as
     * clickable.
     */
    public void setOnNativeAdEventListener(View convertView, NativeAdEventListener listener) {
        AdManager.getInstance().bindEventListener(this, convertView, null, listener);
    }

    /**
     * The given click views are passed to AdManager unchanged along with the convert view.
     */
    public void setOnNativeAdEventListener(View convertView, List<View> clickViews, NativeAdEventListener listener) {
        AdManager.getInstance().bindEventListener(this, convertView, clickViews, listener);
    }

}
