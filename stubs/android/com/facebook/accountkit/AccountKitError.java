// Stand-in for Facebook Account Kit: an error, of a type that carries its message.
package com.facebook.accountkit;

public class AccountKitError {
    private final Type type;

    public AccountKitError(String message) {
        type = new Type(message);
    }

    public Type getErrorType() {
        return type;
    }

    @Override
    public String toString() {
        return type.getMessage();
    }

    public static class Type {
        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
