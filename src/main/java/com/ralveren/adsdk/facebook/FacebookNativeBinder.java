/*
 * Binds a loaded Facebook NativeAd into a host ViewGroup. showNativeAd stores the caller's
 * AdParams in a field and then picks a root view: a view the caller supplied, a layout inflated
 * from the params' layout id, or a card layout chosen by style number. For card layouts,
 * inflateCardLayout first rewrites the params' view ids to the shared card ids, and then
 * bindNativeAd finds its views by those ids. bindNativeAd fills the text and image views, inserts
 * fresh MediaView and AdChoicesView instances, registers clicks and makes the root view the
 * container's only child.
 */
package com.ralveren.adsdk.facebook;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ralveren.adsdk.ResourceIds;
import com.ralveren.adsdk.config.AdPidConfig;
import com.ralveren.adsdk.model.AdParams;
import com.ralveren.adsdk.log.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FacebookNativeBinder {

    /**
     * Set by every showNativeAd call and read later by bindNativeAd. For card layouts its id
     * fields are overwritten on the caller's object.
     */
    private AdParams params;

    private MediaView createMediaView(Context context) {
        // Returns null when construction throws, and bindNativeAd then skips all media view setup.
        try {
            return new MediaView(context);
        } catch (Exception e) {
            AdLog.verbose("adlib", "error : " + e);
            return null;
        }
    }


    /**
     * Takes out the views of this type that an earlier bind of the same root view added.
     */
    private static void removeViewsOf(ViewGroup container, Class<? extends View> type) {
        // Walks from the last child down, so removing index i never shifts a child that has not
        // been checked yet.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(container.getChildAt(i))) {
                container.removeViewAt(i);
            }
        }
    }


    /**
     * The card layout of a style; the DFP renderer shares it.
     */
    public static int cardLayoutId(int itemStyle) {
        // Style 1 gives the small card, 2 the medium card and 3 the large card. Any other value,
        // such as 0 or 7, keeps this large default.
        int layout_id = ResourceIds.layout.native_card_large;

        if (itemStyle == 1) {
            layout_id = ResourceIds.layout.native_card_small;
        } else if (itemStyle == 2) {
            layout_id = ResourceIds.layout.native_card_medium;
        } else if (itemStyle == 3) {
            layout_id = ResourceIds.layout.native_card_large;
        }
        return layout_id;
    }


    private void inflateCardLayout(final ViewGroup adContainer, int itemStyle, NativeAd nativeAd,
            final AdPidConfig pidConfig) {
        View rootView;
        int layout_id = cardLayoutId(itemStyle);

        // Inflated with no parent, so the layout params are supplied by the addView calls instead
        // of the XML root.
        rootView = LayoutInflater.from(adContainer.getContext()).inflate(layout_id, null);

        // The ids have to be set before binding, because bindNativeAd looks views up through
        // params. That call may already attach rootView to adContainer.
        assignViewIds(adContainer, rootView, nativeAd, pidConfig);

        try {
            // Removing the container's children first detaches rootView if bindNativeAd already
            // added it, so adding it again does not fail for a child that already has a parent.
            adContainer.removeAllViews();
            adContainer
                    .addView(rootView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        } catch (final Exception e) {
            AdLog.error("adlib", "error : " + e, new Throwable());
        }
    }


    private void assignViewIds(ViewGroup adContainer, View rootView, NativeAd nativeAd, AdPidConfig pidConfig) {
        // Uses the params field, which is non-null here because showNativeAd returns early when it
        // is null.
        assignCardViewIds(params);
        bindNativeAd(adContainer, rootView, nativeAd, pidConfig);
    }


    /**
     * This overwrites the view ids on the caller's AdParams. Every card layout must therefore use
     * these shared ids. bindNativeAd (and the DFP renderer) read the ids back from the same params
     * object.
     */
    public static void assignCardViewIds(AdParams params) {
        params.setTitleId(ResourceIds.id.native_title);
        params.setSubTitleId(ResourceIds.id.native_sub_title);
        params.setSocialId(ResourceIds.id.native_social);
        params.setDetailId(ResourceIds.id.native_detail);
        params.setIconId(ResourceIds.id.native_icon);
        params.setActionBtnId(ResourceIds.id.native_action_btn);
        params.setImageCoverId(ResourceIds.id.native_image_cover);
        params.setAdChoicesContainerId(ResourceIds.id.native_ad_choices_container);
        params.setMediaCoverId(ResourceIds.id.native_media_cover);
    }


    // Returns true with a chance of about rate percent; rates outside 1..100 never hit.
    public static boolean isWithinRate(int rate) {
        // Zero and negative rates return before any Random is created.
        if (rate <= 0) {
            return false;
        }

        int random = 0;
        if (rate <= 100) {
            // nextInt(100) gives 0..99. With the inclusive check below, rate 30 hits on values
            // 0..30, which is 31 of 100, and rate 100 always hits.
            random = new Random().nextInt(100);
        } else {
            return false;
        }
        return random <= rate;
    }


    private void bindNativeAd(final ViewGroup adContainer, View rootView, NativeAd nativeAd,
            final AdPidConfig pidConfig) {
        // Each guard logs and returns without touching adContainer, so the container keeps
        // whatever it showed before.
        if (rootView == null) {
            AdLog.debug("adlib", "bindNativeViewWithRootView rootView == null");
            return;
        }

        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            AdLog.debug("adlib",
                    "bindNativeViewWithRootView nativeAd == null or nativeAd.isAdLoaded() == false");
            return;
        }

        if (pidConfig == null) {
            AdLog.debug("adlib", "bindNativeViewWithRootView pidConfig == null");
            return;
        }

        if (params == null) {
            AdLog.debug("adlib", "bindNativeViewWithRootView mParams == null");
            return;
        }

        final TextView nativeAdTitle = rootView.findViewById(
                params.getTitleId());
        final TextView nativeAdSubtitle = rootView.findViewById(
                params.getSubTitleId());
        final ImageView nativeAdIcon =
                rootView.findViewById(params.getIconId());
        final ImageView nativeAdCoverImage = rootView
                .findViewById(params.getImageCoverId());

        final TextView nativeAdSocialContext = rootView.findViewById(
                params.getSocialId());
        final TextView nativeAdBody = rootView.findViewById(
                params.getDetailId());
        final AppCompatButton nativeAdCallToAction = rootView.findViewById(
                params.getActionBtnId());
        final ViewGroup adChoicesContainer =
                rootView.findViewById(params.getAdChoicesContainerId());
        // A new MediaView is made on every bind. removeViewsOf clears older ones, so rebinding a
        // caller's root view does not stack them.
        MediaView nativeMediaView = createMediaView(rootView.getContext());
        final ViewGroup mediaContainer =
                rootView.findViewById(params.getMediaCoverId());
        if (mediaContainer != null && nativeMediaView != null) {
            removeViewsOf(mediaContainer, MediaView.class);
            mediaContainer.addView(nativeMediaView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaContainer.setVisibility(View.VISIBLE);
        }
        if (nativeMediaView != null) {
            nativeMediaView.setVisibility(View.VISIBLE);
        }
        // The cover ImageView is hidden because the MediaView shows the ad's media in its place.
        if (nativeAdCoverImage != null) {
            nativeAdCoverImage.setVisibility(View.GONE);
        }

        // Collects the views that receive click handling. The social context text is filled in
        // below but never added here.
        List<View> clickableViews = new ArrayList();

        if (nativeAd != null && nativeAd.isAdLoaded()) {

            if (nativeAdIcon != null) {
                // Fetches the ad icon and shows it in the icon view through the SDK's static
                // helper.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                clickableViews.add(nativeAdIcon);
            }

            if (nativeMediaView != null) {
                nativeMediaView.setNativeAd(nativeAd);

                clickableViews.add(nativeMediaView);
            }

            if (adChoicesContainer != null) {
                removeViewsOf(adChoicesContainer, AdChoicesView.class);
                AdChoicesView adChoicesView = new AdChoicesView(rootView.getContext(), nativeAd,
                        true);
                // Index 0 puts the AdChoices badge before any children the container already has.
                adChoicesContainer.addView(adChoicesView, 0);
            }

            if (nativeAdTitle != null) {
                nativeAdTitle.setText(nativeAd.getAdTitle());
                clickableViews.add(nativeAdTitle);
            }

            if (nativeAdSubtitle != null) {
                nativeAdSubtitle.setText(nativeAd.getAdSubtitle());
                clickableViews.add(nativeAdSubtitle);
            }

            if (nativeAdBody != null) {
                nativeAdBody.setText(nativeAd.getAdBody());
                clickableViews.add(nativeAdBody);
            }

            if (nativeAdCallToAction != null) {
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                clickableViews.add(nativeAdCallToAction);
            }

            if (nativeAdSocialContext != null) {
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            }

            // Depending on the configured rate, either the listed views or only the button, if the
            // layout has one, are clickable.
            if (isWithinRate(pidConfig.getClickRate()) && rootView != null) {
                // When the rate hits, the root view is registered with the collected views as
                // click targets. Otherwise only the call-to-action button is registered, and with
                // no button nothing is registered.
                nativeAd.registerViewForInteraction(rootView, clickableViews);
            } else if (nativeAdCallToAction != null) {
                nativeAd.registerViewForInteraction(nativeAdCallToAction);
            }

        }

        try {
            // Clearing first makes rootView the container's only child. If a caller-supplied root
            // view already has a different parent, addView throws, and the exception is caught and
            // logged below.
            adContainer.removeAllViews();
            adContainer
                    .addView(rootView, new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Shows the container in case it was hidden while no ad was there.
            if (adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        } catch (final Exception e) {
            AdLog.error("adlib", "error : " + e, new Throwable());
        }
    }

    public void showNativeAd(AdParams params, ViewGroup adContainer, NativeAd nativeAd,
            AdPidConfig pidConfig) {
        // The field is stored before the null check, so a null params also clears the field for
        // this instance.
        this.params = params;
        if (this.params == null) {
            AdLog.verbose("adlib", "bindFBNative mParams == null###");
            return;
        }

        if (adContainer == null) {
            AdLog.verbose("adlib", "bindFBNative adContainer == null###");
            return;
        }


        int layoutResId = this.params.getLayoutId();
        View rootView = this.params.getRootView();
        int layoutStyle = this.params.getCardStyle();
        // A caller-supplied root view takes priority over the layout id and the card style. The
        // view ids in params are used as they stand.
        if (rootView != null) {
            bindNativeAd(adContainer, rootView, nativeAd, pidConfig);
            return;
        }

        // The custom layout keeps the caller's ids in params, so its views must carry those same
        // ids.
        if (layoutResId > 0) {
            if (adContainer == null || adContainer.getContext() == null) {
                return;
            }
            // The container's context is used for inflation, so the inflated views share the
            // host's context and theme.
            rootView = LayoutInflater.from(adContainer.getContext()).inflate(layoutResId, null);

            bindNativeAd(adContainer, rootView, nativeAd, pidConfig);
        } else if (layoutStyle > 0) {
            // Used only when no root view is supplied and no layout id is set; any positive style
            // works, since cardLayoutId falls back to the large card.
            inflateCardLayout(adContainer, layoutStyle, nativeAd, pidConfig);
        } else {
            // With no root view, no layout id and no style, the call only logs and the container
            // is left untouched.
            AdLog.verbose("adlib", "Can not find fb native layout###");

        }
    }
}
