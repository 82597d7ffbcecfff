/*
 * Runs an activity's startup work as a Runnable: it sets up device paths and image loading,
 * reports a "ba_pull" event, processes the launch intent, starts the splash flow under "Main_App",
 * and finally hands this task to an init callback.
 */
package io.dcloud;

import android.os.Bundle;

import io.dcloud.common.adapter.util.DeviceInfo;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.splash.SplashManager;

class InitTask implements Runnable {
  final AppActivity activity;
  final Bundle savedInstanceState;

  InitTask(AppActivity activity, Bundle bundle) {
    this.activity = activity;
    this.savedInstanceState = bundle;
  }

  @Override
  public void run() {
    DeviceInfo.initPath(this.activity.that);
    ImageLoaderUtil.initImageLoader(this.activity.that);
    ImageLoaderUtil.initImageLoaderL(this.activity.that);
    EventReporter.report(this.activity, null, "ba_pull", null);
    AppActivity.handleIntent(this.activity, this.activity.getIntent());
    // Set after handleIntent, so it uses appId as that call leaves it; an appId of "A1" gives
    // "Main_Path_A1".
    this.activity.logTag = "Main_Path_" + this.activity.appId;
    SplashManager.start("Main_App");
    Logger.d(this.activity.logTag, "onCreate appid=" + this.activity.appId);
    // The callback gets this task, so it can reach both the activity and the saved bundle.
    AppActivity.runOnInit(this.activity, new InitCallback(this));
  }
}
