/*
 * Plain mutable holder that a caller fills and hands to a loader's loadNative. It checks nothing:
 * every int stays 0 and rootView stays null until set, and a root view, a layout id and a card
 * style may all be set at once.
 */
package com.ralveren.adsdk.model;

import android.view.View;

/**
 * How a native ad is laid out: a caller's own root view, or a layout id, or a card style (1 small, 2 medium,
 * 3 large), and the ids of the views inside it that show each part of the ad.
 */
public class AdParams {
    /**
     * The setter stores the caller's view itself, so the loader gets that same view object.
     */
    private View rootView;
    private int layoutId;
    /**
     * Stored as given, with no range check, so a value outside 1 to 3 is kept too.
     */
    private int cardStyle;

    /**
     * Each id below names a view inside the ad's layout. All of them are plain ints that default
     * to 0 when the caller never sets them.
     */
    private int titleId;
    private int subTitleId;
    private int socialId;
    private int detailId;
    private int iconId;
    private int actionBtnId;
    private int imageCoverId;
    private int adChoicesContainerId;
    /**
     * Kept apart from imageCoverId, so a layout can give a still image and a media view separate
     * slots.
     */
    private int mediaCoverId;

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getCardStyle() {
        return cardStyle;
    }

    public void setCardStyle(int cardStyle) {
        this.cardStyle = cardStyle;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getSubTitleId() {
        return subTitleId;
    }

    public void setSubTitleId(int subTitleId) {
        this.subTitleId = subTitleId;
    }

    public int getSocialId() {
        return socialId;
    }

    public void setSocialId(int socialId) {
        this.socialId = socialId;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getActionBtnId() {
        return actionBtnId;
    }

    public void setActionBtnId(int actionBtnId) {
        this.actionBtnId = actionBtnId;
    }

    public int getImageCoverId() {
        return imageCoverId;
    }

    public void setImageCoverId(int imageCoverId) {
        this.imageCoverId = imageCoverId;
    }

    public int getAdChoicesContainerId() {
        return adChoicesContainerId;
    }

    public void setAdChoicesContainerId(int adChoicesContainerId) {
        this.adChoicesContainerId = adChoicesContainerId;
    }

    public int getMediaCoverId() {
        return mediaCoverId;
    }

    public void setMediaCoverId(int mediaCoverId) {
        this.mediaCoverId = mediaCoverId;
    }
}
