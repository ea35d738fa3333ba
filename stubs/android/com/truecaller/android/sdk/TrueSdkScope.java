/*
 * Stand-in for the Truecaller SDK's TrueSdkScope (com.truecaller.android.sdk), not served on Maven Central:
 * the configuration the app builds (context, callback, consent and footer options) and hands to TrueSDK.init.
 */
package com.truecaller.android.sdk;

import android.content.Context;

public class TrueSdkScope {

    final Context context;
    final ITrueCallback callback;
    final int consentMode;
    final int consentTitleOption;
    final int footerType;

    TrueSdkScope(Builder builder) {
        context = builder.context;
        callback = builder.callback;
        consentMode = builder.consentMode;
        consentTitleOption = builder.consentTitleOption;
        footerType = builder.footerType;
    }

    public static class Builder {
        private final Context context;
        private final ITrueCallback callback;
        private int consentMode;
        private int consentTitleOption;
        private int footerType;

        public Builder(Context context, ITrueCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public Builder consentMode(int consentMode) {
            this.consentMode = consentMode;
            return this;
        }

        public Builder consentTitleOption(int consentTitleOption) {
            this.consentTitleOption = consentTitleOption;
            return this;
        }

        public Builder footerType(int footerType) {
            this.footerType = footerType;
            return this;
        }

        public TrueSdkScope build() {
            return new TrueSdkScope(this);
        }
    }
}
