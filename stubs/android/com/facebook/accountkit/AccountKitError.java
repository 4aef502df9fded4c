// Stand-in for Facebook Account Kit: an error; b() its type, whose a() is the message.
package com.facebook.accountkit;

public class AccountKitError {
    private final Type type;

    public AccountKitError(String message) {
        type = new Type(message);
    }

    public Type b() {
        return type;
    }

    @Override
    public String toString() {
        return type.a();
    }

    public static class Type {
        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String a() {
            return message;
        }
    }
}
