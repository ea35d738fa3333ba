/*
 * Stores whether the app-rating prompt should be shown, as a boolean under "pref_app_rate" in the
 * private "app_prefs" SharedPreferences file. The value reads as true until it has been set.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class RatePrefs {
  private final String rateKey;
  private SharedPreferences prefs;
  private RatePrefs instance;

  public final boolean shouldShowRate() {
    return this.prefs.getBoolean(this.rateKey, true);
  }

  /**
   * The cache field is per object, not static, so a RatePrefs must already exist to call this, and
   * each object caches its own copy.
   */
  public final RatePrefs getInstance(Context paramContext) {
    if (this.instance == null) {
      this.instance = new RatePrefs(paramContext);
    }

    return this.instance;
  }

  public final void setShouldShowRate(boolean paramBoolean) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putBoolean(this.rateKey, paramBoolean);
    // apply updates memory at once and writes to disk asynchronously.
    editor.apply();
  }

  public RatePrefs(Context paramContext) {
    super();
    this.rateKey = "pref_app_rate";
    this.prefs = paramContext.getSharedPreferences("app_prefs", 0);
  }
}
