/*
 * Describes one installed app by its package, display name, display and list flags,
 * ApplicationInfo and a title string. It is a LitePal DataSupport model that can also travel
 * inside an Intent or Bundle as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: id, packageName, appName, three flag bytes, appInfo, isSysApp and
 * topTitle. Booleans go into the parcel as one byte each, 1 for true and 0 for false.
 */
package com.zenlatia.can.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class InnerAppInfo extends DataSupport implements Parcelable {

    /**
     * Written to the parcel first and read back first, so it keeps its value across a parcel round
     * trip.
     */
    private long id;
    private String packageName;
    private String appName;
    private boolean canShow;
    private boolean isAdsShowing;
    private boolean isWhiteListApp;
    /**
     * ApplicationInfo is itself Parcelable, so it is nested whole in the parcel instead of being
     * flattened into fields.
     */
    private ApplicationInfo appInfo;

    private boolean isSysApp;
    private String topTitle;

    public InnerAppInfo() {
    }

    /**
     * appName, appInfo, isSysApp and topTitle keep their defaults, null or false, until their
     * setters are called.
     */
    public InnerAppInfo(String packageName, boolean canShow, boolean isWhiteListApp) {
        this.packageName = packageName;
        this.canShow = canShow;
        this.isWhiteListApp = isWhiteListApp;
    }

    /**
     * Must read in exactly the order writeToParcel writes. Adding, removing or reordering a field
     * on only one side shifts every later read and corrupts the values.
     */
    protected InnerAppInfo(Parcel in) {
        id = in.readLong();
        packageName = in.readString();
        appName = in.readString();
        // Any nonzero byte means true. The writer only ever emits 0 or 1.
        canShow = in.readByte() != 0;
        isAdsShowing = in.readByte() != 0;
        isWhiteListApp = in.readByte() != 0;
        // The class loader lets the nested object be recreated. A null appInfo written by
        // writeParcelable reads back as null.
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());

        isSysApp = in.readByte() != 0;
        topTitle = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects. createFromParcel uses the Parcel
     * constructor, and newArray supplies typed arrays.
     */
    public static final Creator<InnerAppInfo> CREATOR = new Creator<InnerAppInfo>() {
        @Override
        public InnerAppInfo createFromParcel(Parcel in) {
            return new InnerAppInfo(in);
        }

        @Override
        public InnerAppInfo[] newArray(int size) {
            return new InnerAppInfo[size];
        }
    };

    /**
     * Returns the same static CREATOR instance.
     */
    public static Creator<InnerAppInfo> getCREATOR() {
        return CREATOR;
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public boolean isAdsShowing() {
        return isAdsShowing;
    }

    public boolean isCanShow() {
        return canShow;
    }

    public boolean isSysApp() {
        return isSysApp;
    }

    public boolean isWhiteListApp() {
        return isWhiteListApp;
    }

    public void setAdsShowing(boolean adsShowing) {
        isAdsShowing = adsShowing;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSysApp(boolean sysApp) {
        isSysApp = sysApp;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public void setWhiteListApp(boolean whiteListApp) {
        isWhiteListApp = whiteListApp;
    }

    @Override

    public String toString() {
        return "InnerAppInfo{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", canShow=" + canShow +
                ", isAdsShowing=" + isAdsShowing +
                ", isWhiteListApp=" + isWhiteListApp +
                ", appInfo=" + appInfo +
                ", isSysApp=" + isSysApp +
                ", topTitle='" + topTitle + '\'' +
                '}';
    }

    /**
     * The flags are passed on to the nested ApplicationInfo as well.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(packageName);
        parcel.writeString(appName);
        parcel.writeByte((byte) (canShow ? 1 : 0));
        parcel.writeByte((byte) (isAdsShowing ? 1 : 0));
        parcel.writeByte((byte) (isWhiteListApp ? 1 : 0));
        parcel.writeParcelable(appInfo, flags);

        // These two fields come after appInfo, matching the reads of isSysApp and topTitle in the
        // Parcel constructor.
        parcel.writeByte((byte) (isSysApp ? 1 : 0));
        parcel.writeString(topTitle);
    }
}
