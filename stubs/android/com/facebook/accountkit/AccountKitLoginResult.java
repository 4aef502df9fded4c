// Stand-in for Facebook Account Kit: what the login screen returns.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {
    private final String accountId;

    /** accountId null means the login was cancelled. */
    public AccountKitLoginResult(String accountId) {
        this.accountId = accountId;
    }

    public AccountKitError getError() {
        // Always null here, unlike Account Kit, which reports a failed login through this.
        return null;
    }

    public boolean wasCancelled() {
        return accountId == null;
    }

    public AccessToken getAccessToken() {
        return accountId == null ? null : new AccessToken(accountId);
    }

    public String getAuthorizationCode() {
        // Always null: this stub answers only with a token.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accountId);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            return new AccountKitLoginResult(in.readString());
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };

    public static class AccessToken {
        private final String accountId;

        AccessToken(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }
    }
}
