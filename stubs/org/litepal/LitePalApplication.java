// Stand-in for LitePal's LitePalApplication (LitePal is not served here): the Application base the app
// extends. The app opens the database itself with LitePal.initialize(this) in its onCreate.
package org.litepal;

import android.app.Application;

/**
 * Empty, unlike LitePal's LitePalApplication, which hands LitePal its context when created.
 */
public class LitePalApplication extends Application {
}
