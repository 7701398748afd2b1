/*
 * Builds the same home screen as QMActivity: a four-page pager with a tab strip, a rating dialog
 * on back and a screen-state receiver. The difference is in startup. onCreate creates a default
 * shortcut below Android 8.0 and calls init itself, so the pager exists once onCreate returns. The
 * isInitView guard turns later init calls from the annotated methods into early returns. The
 * success method only calls init and does none of QMActivity's status or shortcut-preference
 * handling.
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

public class QMSActivity extends BaseActivity {
    /**
     * Passed to setTopAct in onCreate.
     */
    private static final String TAG = "QMSActivity";
    private static final int REQUEST_CODE = 100;
    /**
     * Set by the first init, which onCreate always runs, so later calls return at once.
     */
    private boolean isInitView;

    /**
     * An offscreen limit of 3 with four pages keeps every fragment alive.
     */
    private static final int CACHE_FRAGMENT_SIZE = 3;
    /**
     * Fallback rating delay of 20 000 ms when the preference is missing, empty or not positive.
     */
    private static final long SHOW_TIME_DURATION = 20 * 1000L;
    /**
     * Page order: 0 scan, 1 history, 2 create, 3 settings, matching reportPageChange.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private Fragment scanFragment;
    /**
     * The length of 4 sets the tab count and must match both icon arrays.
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
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // Relies on the layout set in onCreate just before init is called there.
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
        // Tab taps reach this listener through setCurrentItem, and swipes reach it directly.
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
        // Forwards results to the scan fragment once init has created it.
        if (scanFragment != null) {
            scanFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to the scan page before any exit or rating check.
        if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            return;
        }
        // Milliseconds as a string; for example "30000" means 30 s, and null, "" or "0" mean 20
        // 000 ms.
        String sShowTime = SdkCore.readPreference(QMSActivity.this, "RatingShowDuration");
        long showTime = 0;
        if (sShowTime != null && !sShowTime.equals("")) {
            showTime = Long.parseLong(sShowTime);
        }
        if (showTime <= 0) {
            showTime = SHOW_TIME_DURATION;
        }
        // With the default, a press at 25 000 ms shows the dialog and the activity finishes when
        // it closes; a press at 10 000 ms exits.
        if ((System.currentTimeMillis() - beginTime) > showTime) {
            RatingDialog ratingDialog = new RatingDialog();
            ratingDialog.showDialog(mContext, getSupportFragmentManager(), new RatingDialog.RatingDialogCallback() {
                @Override
                public void onClose() {
                    QMSActivity.this.finish();
                }
            }, 0);
            return;
        }
        super.onBackPressed();
    }

    /**
     * init has already run from onCreate, so in practice only the toast takes effect.
     */
    @b.a.a.a.a.a_2(a = REQUEST_CODE)
    public void onBasicPermissionFailed() {
        // 获取必须权限失败
        Toast.makeText(this, R.string.str_get_permission_failed,
                Toast.LENGTH_SHORT).show();
        init();
    }

    /**
     * init returns early because onCreate already built the pager.
     */
    @b.a.a.a.a.b_2(a = REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        // 获取必要权限成功
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        b.a.a.a.a_2.a(this).a(REQUEST_CODE).a();
        registerScreenBroadcast();
        // The default shortcut is created only on releases before Android 8.0.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            ShortcutUtils.createDefaultShortcut(this);
        }
        // Called unconditionally, so the pager exists when onCreate returns whatever the call
        // above leads to.
        init();
        AppSettings appSettings = new AppSettings(QMSActivity.this);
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
        // Repeats the startup call and sends the pager back to the scan page.
        b.a.a.a.a_2.a(this).a(REQUEST_CODE).a();
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the results and request code to b.a.a.a.a_2.a without calling super.
        b.a.a.a.a_2.a(QMSActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 注册屏幕状态广播
     */
    public void registerScreenBroadcast() {
        // Prevents a second registration; onDestroy unregisters this one.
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
        // Indexes above 2 are reported as settings.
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
