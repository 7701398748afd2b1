/*
 * Hosts the home screen: a ViewPager of four fragments (ScanFragment, HistoryTabFragment,
 * CreateFragment, SettingFragment) linked to an icon-only CommonTabLayout. onCreate sets the
 * layout, calls b.a.a.a.a_2 with REQUEST_CODE, registers a screen-state receiver and records the
 * open time. The pager itself is built only by init, which is called from the two methods
 * annotated with REQUEST_CODE. Tab taps and swipes both end in onPageSelected, which syncs the tab
 * strip and reports the page. Back presses first return to page 0 and then may show a rating
 * dialog once the screen has been open longer than a configurable duration.
 */
package com.zenlatia.can.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ralveren.basic.SdkCore;
import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.bean.AppSettings;
import com.zenlatia.can.bean.TabEntity;
import com.zenlatia.can.fragment.CreateFragment;
import com.zenlatia.can.fragment.HistoryTabFragment;
import com.zenlatia.can.fragment.RatingDialog;
import com.zenlatia.can.fragment.ScanFragment;
import com.zenlatia.can.fragment.SettingFragment;
import com.zenlatia.can.utils.EventTracker;
import com.zenlatia.can.utils.ScreenBroadcastReceiver;
import com.zenlatia.can.utils.ShortcutUtils;
import com.zenlatia.can.utils.ViewFinder;

import java.util.ArrayList;

/**
 * QMActivity: 首页入口 扫码、历史、得到码、设置
 */

public class QMActivity extends BaseActivity {
    /**
     * Passed to setTopAct in onCreate.
     */
    private static final String TAG = "QMActivity";
    /**
     * The same code is used by the call in onCreate and onNewIntent and by the annotations on the
     * two init-calling methods.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Guards init so fragments and tab entities are added once; a second pass would append four
     * more fragments and tabs.
     */
    private boolean isInitView;

    /**
     * With four pages, an offscreen limit of 3 keeps every fragment alive whichever page is shown.
     */
    private static final int CACHE_FRAGMENT_SIZE = 3;
    /**
     * Rating-dialog delay of 20 000 ms, used when the stored preference is missing, empty or not
     * positive.
     */
    private static final long SHOW_TIME_DURATION = 20 * 1000L;
    /**
     * List order sets page order: 0 scan, 1 history, 2 create, 3 settings, the same indexes
     * reportPageChange uses.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Held separately so onActivityResult can forward results to it; it is null until init runs.
     */
    private Fragment scanFragment;
    /**
     * Titles are empty because tab text is hidden. The array length of 4 drives how many tab
     * entities are built, so it must match both icon arrays.
     */
    private String[] mTitles = {"", "",
            "", ""};
    private int[] mIconUnselectIds = {
            R.drawable.scan_unselected, R.drawable.history_unselected,
            R.drawable.qrcode_unselected, R.drawable.setting_unselected};
    private int[] mIconSelectIds = {
            R.drawable.scan_selected, R.drawable.history_selected,
            R.drawable.qrcode_selected, R.drawable.setting_selected};
    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    private View mDecorView;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ScreenBroadcastReceiver mScreenReceiver;
    // 打开软件的时间
    private long beginTime = 0;

    private void init() {
        if (isInitView) {
            return;
        }
        isInitView = true;
        scanFragment = ScanFragment.newInstance();
        mFragments.add(scanFragment);
        mFragments.add(HistoryTabFragment.newInstance());
        mFragments.add(CreateFragment.newInstance());
        mFragments.add(SettingFragment.newInstance());
        // Index i pairs a title with its selected and unselected icons; a shorter icon array would
        // throw here.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // Views are found through the decor view, so the layout set in onCreate must exist before
        // init runs.
        mDecorView = getWindow().getDecorView();
        mViewPager = ViewFinder.findView(mDecorView, R.id.vpFragment);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        mTabLayout = ViewFinder.findView(mDecorView, R.id.tlTop);

        mViewPager.setOffscreenPageLimit(CACHE_FRAGMENT_SIZE);
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setTextHidden(true);
        setupTabLayout();
    }

    private void setupTabLayout() {
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // setCurrentItem fires onPageSelected below, which calls reportPageChange.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Swipes reach this listener directly, and tab taps reach it through setCurrentItem, so
        // both paths update the tab strip and report the page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
                // pushpage事件上报
                reportPageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Serves the prebuilt fragments from mFragments by index, so the page count follows that list.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the scan fragment; before init the field is null and they go no
        // further than super.
        if (scanFragment != null) {
            scanFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back on any page other than the scan page returns to it instead of leaving.
        if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            return;
        }
        // Read as milliseconds. For example "30000" gives 30 s, while null, "" or "0" fall back to
        // 20 000 ms.
        String sShowTime = SdkCore.readPreference(QMActivity.this, "RatingShowDuration");
        long showTime = 0;
        if (sShowTime != null && !sShowTime.equals("")) {
            showTime = Long.parseLong(sShowTime);
        }
        if (showTime <= 0) {
            showTime = SHOW_TIME_DURATION;
        }
        // Example with the default: back pressed 25 000 ms after onCreate gives 25 000 > 20 000,
        // so the dialog opens and the activity finishes only when it closes. An earlier press
        // exits normally.
        if ((System.currentTimeMillis() - beginTime) > showTime) {
            RatingDialog ratingDialog = new RatingDialog();
            ratingDialog.showDialog(mContext, getSupportFragmentManager(), new RatingDialog.RatingDialogCallback() {
                @Override
                public void onClose() {
                    QMActivity.this.finish();
                }
            }, 0);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Shows a failure toast but still builds the pager, so the home screen is usable either way.
     */
    @b.a.a.a.a.a_2(a = REQUEST_CODE)
    public void onBasicPermissionFailed() {
        // 获取必须权限失败
        Toast.makeText(this, R.string.str_get_permission_failed,
                Toast.LENGTH_SHORT).show();
        init();
    }

    /**
     * Builds the pager. Then, when a stored status exists and is not "organic" in any letter case,
     * it acts on the isCreateShortCut preference.
     */
    @b.a.a.a.a.b_2(a = REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        // 获取必要权限成功
        init();
        AppSettings appSettings = new AppSettings(QMActivity.this);
        if (appSettings.getAfStatus() != null) {
            boolean isOrganic = false;
            if (appSettings.getAfStatus() != null && appSettings.getAfStatus().toLowerCase().equals("organic")) {
                isOrganic = true;
            }
            if (!isOrganic) {
                String result = SdkCore.readPreference(QMActivity.this, "isCreateShortCut");
                // Only the exact string "true" counts; null or any other value is false.
                boolean isCreateShortCut = "true".equals(result);
                // Below Android 8.0 with the flag set, a shortcut to QMSActivity is created.
                // Otherwise the flag value is stored through setCreatedLauncherShortcut.
                if (isCreateShortCut && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    ShortcutUtils.createShortcut(QMActivity.this, "QMSActivity");
                } else {
                    appSettings.setCreatedLauncherShortcut(isCreateShortCut);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        // Called with REQUEST_CODE while mViewPager is still null; init runs later from one of the
        // annotated methods.
        b.a.a.a.a_2.a(this).a(REQUEST_CODE).a();
        // Registered once here and unregistered in onDestroy.
        registerScreenBroadcast();
        AppSettings appSettings = new AppSettings(QMActivity.this);
        appSettings.setTopAct(TAG);
        //计算打开时间
        beginTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScreenReceiver != null) {
            mScreenReceiver.unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the startup call with the same code, then sends an already built pager back to
        // the scan page.
        b.a.a.a.a_2.a(this).a(REQUEST_CODE).a();
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the results and request code to b.a.a.a.a_2.a without calling super.
        b.a.a.a.a_2.a(QMActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 注册屏幕状态广播
     */
    public void registerScreenBroadcast() {
        // The null check keeps a repeated call from registering a second receiver.
        if (mScreenReceiver == null) {
            mScreenReceiver = new ScreenBroadcastReceiver();
            mScreenReceiver.register(this);
        }
    }

    /**
     * 记录tab切换事件
     *
     * @param index 0 扫码，1 历史，2 得码，3 设置
     */
    public void reportPageChange(int index) {
        // Any index other than 0, 1 or 2 is reported as settings.
        if (index == 0) {
            EventTracker.trackScanTap(mContext);
        } else if (index == 1) {
            EventTracker.trackHistoryTap(mContext);
        } else if (index == 2) {
            EventTracker.trackCreateTap(mContext);
        } else {
            EventTracker.trackSettingTap(mContext);
        }
    }
}
