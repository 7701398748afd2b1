/*
 * Builds the settings page from stored AppSettings values. The two switches write their new state
 * back and are tracked, and the notification switch also posts a SettingsChangedEvent on the
 * default EventBus. Share sends plain text through a chooser. Privacy and about open plain alert
 * dialogs, and the about dialog is filled with the installed version name. Every tap, and every
 * time the page becomes visible in a pager, is reported through EventTracker.
 */
package com.zenlatia.can.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.bean.AppSettings;
import com.zenlatia.can.utils.EventTracker;
import com.zenlatia.can.utils.SettingsChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings tab: the floating icon and notification switches, sharing the app, the privacy policy
 * and the about text.
 */
@SuppressLint("ValidFragment")
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Appended to the share text after a fixed prefix.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.qrcode.scanner.reader.mobi.pro";

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_layout, null);
        // One AppSettings serves both listeners, and it is final so the anonymous listeners can
        // reach it.
        final AppSettings appSettings = new AppSettings(getActivity());
        Switch floatingSwitch = (Switch) view.findViewById(R.id.swFloatingWindow);
        Switch notificationSwitch = (Switch) view.findViewById(R.id.swNotification);
        // The stored values are shown before the listeners are set, so showing them is not taken
        // for a change.
        floatingSwitch.setChecked(appSettings.isEnableFloatingWindow());
        notificationSwitch.setChecked(appSettings.isEnableNotification());
        // Only the stored value changes for this switch; no event is posted.
        floatingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // StayService reads this setting on its next poll.
                appSettings.setEnableFloatingWindow(isChecked);
                EventTracker.trackSettingFloatSwitch(getActivity(), isChecked);
            }
        });
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored before the event is posted, so whatever handles the event reads the new
                // value.
                appSettings.setEnableNotification(isChecked);
                EventTracker.trackSettingNotificationSwitch(getActivity(), isChecked);
                // StayService shows or removes its notification when this arrives.
                EventBus.getDefault().post(new SettingsChangedEvent());
            }
        });
        view.findViewById(R.id.rlSettingShare).setOnClickListener(this);
        view.findViewById(R.id.rlPrivacy).setOnClickListener(this);
        view.findViewById(R.id.rlAbout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlSettingShare:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "QRScanner:" + STORE_LINK);
                // The chooser asks which app to share with every time, under the recommend-friends
                // title.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.str_recommend_friends)));
                EventTracker.trackSettingShareClick(getActivity());
                break;
            case R.id.rlPrivacy:
                // A null button listener means OK just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.str_setting_privacy)
                        .setMessage(R.string.privacypolicy_text)
                        .setPositiveButton(R.string.str_sure, null)
                        .show();
                EventTracker.trackPrivacyPolicyClick(getActivity());
                break;
            case R.id.rlAbout:
                // The version name fills the placeholder in str_setting_version; it is an empty
                // string when the package lookup fails.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.str_setting_version, getVersionName()))
                        .setPositiveButton(R.string.str_sure, null)
                        .show();
                EventTracker.trackAboutClick(getActivity());
                break;
        }
    }

    private String getVersionName() {
        try {
            // Flags 0 asks for the basic PackageInfo, which already carries versionName.
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name still lets the about dialog open.
            return "";
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Logged every time this page becomes visible inside a pager.
        if (isVisibleToUser) {
            EventTracker.trackSettingPage(getActivity());
        }
    }
}
