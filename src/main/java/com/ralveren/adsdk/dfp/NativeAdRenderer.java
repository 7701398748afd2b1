/*
 * Puts a loaded native ad into a container view. render logs and stops on any null argument, then
 * finds or inflates the card view. It writes the headline, advertiser, body and call to action
 * into whichever of the four text views exist, and registers the click views chosen by the click
 * rate. Finally it swaps the card into the container and records an impression. Card layout ids,
 * card view ids and the rate check all come from FacebookNativeBinder.
 */
package com.ralveren.adsdk.dfp;

import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.m;
import com.ralveren.adsdk.config.AdPidConfig;
import com.ralveren.adsdk.facebook.FacebookNativeBinder;
import com.ralveren.adsdk.log.AdLog;
import com.ralveren.adsdk.model.AdParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a loaded DFP native ad into a view, as FacebookNativeBinder does for Facebook ads: the params' root view
 * first, else their layout id, else their card style (1 small, 2 medium, any other the large card).
 */
public class NativeAdRenderer {

    /**
     * Each null argument ends the call before any view changes; params and container are logged at
     * verbose level, the ad and config at debug level.
     */
    public void render(AdParams params, ViewGroup container, m nativeAd, AdPidConfig config) {
        if (params == null) {
            AdLog.verbose("adlib", "render params == null");
            return;
        }
        if (container == null) {
            AdLog.verbose("adlib", "render container == null");
            return;
        }
        // Nothing is inflated or touched without an ad, so an earlier ad stays in place.
        if (nativeAd == null) {
            AdLog.debug("adlib", "render nativeAd == null");
            return;
        }
        if (config == null) {
            AdLog.debug("adlib", "render config == null");
            return;
        }

        View rootView = params.getRootView();
        // Only positive layout ids and card styles count, so 0 means unset.
        if (rootView == null && params.getLayoutId() > 0) {
            rootView = LayoutInflater.from(container.getContext()).inflate(params.getLayoutId(), null);
        } else if (rootView == null && params.getCardStyle() > 0) {
            rootView = LayoutInflater.from(container.getContext())
                    .inflate(FacebookNativeBinder.cardLayoutId(params.getCardStyle()), null);
            // Only the card path calls FacebookNativeBinder.assignCardViewIds, before the lookups
            // below that read their ids from params.
            FacebookNativeBinder.assignCardViewIds(params);
        }
        if (rootView == null) {
            AdLog.verbose("adlib", "Can not find dfp native layout###");
            return;
        }

        // A lookup returns null when the layout lacks that view, and missing views are simply
        // skipped below.
        TextView title = rootView.findViewById(params.getTitleId());
        TextView subTitle = rootView.findViewById(params.getSubTitleId());
        TextView detail = rootView.findViewById(params.getDetailId());
        AppCompatButton actionBtn = rootView.findViewById(params.getActionBtnId());

        // Only views that exist and were filled join the click list; a layout with just a title
        // and a button registers those two.
        List<View> clickableViews = new ArrayList<View>();
        if (title != null) {
            title.setText(nativeAd.getHeadline());
            clickableViews.add(title);
        }
        if (subTitle != null) {
            subTitle.setText(nativeAd.getAdvertiser());
            clickableViews.add(subTitle);
        }
        if (detail != null) {
            detail.setText(nativeAd.getBody());
            clickableViews.add(detail);
        }
        if (actionBtn != null) {
            actionBtn.setText(nativeAd.getCallToAction());
            clickableViews.add(actionBtn);
        }

        // Depending on the configured rate, either the listed views or only the button are clickable.
        if (FacebookNativeBinder.isWithinRate(config.getClickRate())) {
            nativeAd.registerClickViews(clickableViews);
        } else if (actionBtn != null) {
            List<View> buttonOnly = new ArrayList<View>();
            buttonOnly.add(actionBtn);
            nativeAd.registerClickViews(buttonOnly);
        }

        // Any previous ad in the container is replaced, and the container is made visible.
        try {
            container.removeAllViews();
            container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            // The impression is recorded only once the card is in the container; any exception in
            // these steps is logged and not rethrown, so the caller sees no failure.
            nativeAd.recordImpression();
        } catch (Exception e) {
            AdLog.error("adlib", "render error : " + e, e);
        }
    }
}
