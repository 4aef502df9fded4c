/*
 * Callback interface that receives an auth token string once one arrives.
 */
package pyra.naijayan.utils;

public interface  AuthenticationListener {

    public void onTokenReceived(String auth_token);
}
