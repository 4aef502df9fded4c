// Stand-in for Facebook Account Kit: keeps the account the login screen confirmed, for this process.
package com.facebook.accountkit;

public class AccountKit {
    public static Account current;

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        // Answers at once from the static field, unlike Account Kit, which fetches the account
        // from its server and calls back later.
        if (current != null) callback.onSuccess(current);
        else callback.onError(new AccountKitError("No account is signed in"));
    }
}
