/*
 * Runs a two-step sign-in screen: the mobile-number panel and the PIN panel share one activity,
 * and their visibility tells nextButton which step it is on. A valid PIN triggers loginUser, which
 * posts to the backend through Retrofit and copies the returned profile into SharedPref. An active
 * account goes straight to HomePage. Any other account first goes through phone verification: the
 * result comes back in onActivityResult, then fetchAccountKitAccount reads the verified number and
 * verifyUser marks the account active. verifyUser reads the "userid" that loginUser stored, so
 * that write must happen first.
 */
package pyra.naijayan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dating.datingcom.R;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

import pyra.naijayan.models.SignupResponse;
import pyra.naijayan.models.userlist.ListUserResponse;
import pyra.naijayan.models.userlist.User;
import pyra.naijayan.utils.BaseActivity;
import pyra.naijayan.utils.Constants;
import pyra.naijayan.utils.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Login extends BaseActivity {
    private static final String TAG = "Login";
    /**
     * The two layouts act as a step switch: one is meant to be visible at a time, and nextButton
     * checks their visibility to decide whether to validate the number or submit the PIN.
     */
    private LinearLayout mobileNumberLayout;
    private LinearLayout pinNumberLayout;
    private ImageView nextButton;
    private TextView signUpButton;

    /**
     * Read only when nextButton submits; the mobile text is trimmed before sending, while the PIN
     * is sent exactly as typed.
     */
    private EditText mobileNumberEdit;
    private EditText pinNumberEdit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // bindViews must run before setupClickListeners and showMobileStep, because both attach
        // listeners to views that bindViews looks up.
        bindViews();
        setupClickListeners();
        // Only installs the back-arrow listener; it changes no visibility here, so the starting
        // step is whatever the layout file sets.
        showMobileStep();
        loadRewardedVideoAd();
        SharedPref sharedPref = SharedPref.getInstance(this);
        // IS_LOGGED_IN is written by loginUser, true only for an "active" user, and by verifyUser.
        // When it is set, the form is skipped and finish() removes this screen so Back does not
        // return to it.
        boolean loggedin = sharedPref.getBoolean(Constants.IS_LOGGED_IN);

        if (loggedin) {
            Intent i = new Intent(Login.this, HomePage.class);
            startActivity(i);
            finish();
        }

        // supportImage and showRewardedVideo are inherited from BaseActivity; this screen only
        // wires the tap to them.
        supportImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedVideo();
            }
        });

    }

    private void showMobileStep() {
        // Returns from the PIN step to the mobile step and hides the arrow, since the mobile step
        // has no earlier step. Text already typed in either field is kept.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumberLayout.setVisibility(View.VISIBLE);
                pinNumberLayout.setVisibility(View.GONE);
                backImage.setVisibility(View.GONE);
            }
        });
    }

    private void setupClickListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileNumberLayout.getVisibility() == View.VISIBLE) {
                    // Only the character count is checked: "8012345" (7 characters) moves on to
                    // the PIN step, while "801234" shows the error. Letters or spaces also count
                    // toward the seven.
                    int len = mobileNumberEdit.getText().toString().length();
                    if (len >= 7) {
                        mobileNumberLayout.setVisibility(View.GONE);
                        pinNumberLayout.setVisibility(View.VISIBLE);
                        backImage.setVisibility(View.VISIBLE);
                    } else {
                        mobileNumberEdit.setError("Enter valid mobile number");
                    }
                } else if (pinNumberLayout.getVisibility() == View.VISIBLE) {

                    // A PIN needs at least four characters; "123" shows the error and nothing is
                    // sent.
                    if (pinNumberEdit.getText().toString().length() > 3) {

                        loginUser(mobileNumberEdit.getText().toString().trim(), pinNumberEdit.getText().toString());

                    } else {
                        pinNumberEdit.setError("Incorrect password!");
                    }
                }


            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: " + progressBarHandler);

                // Login is not finished here, so backing out of Signup returns to this screen.
                Intent signUpIntent = new Intent(Login.this, Signup.class);
                startActivity(signUpIntent);
            }
        });

    }

    private void bindViews() {
        setupToolbar();


        mobileNumberLayout = findViewById(R.id.mobileNumberLayout);
        pinNumberLayout = findViewById(R.id.pinNumberLayout);
        nextButton = findViewById(R.id.nextButton);
        // Hidden at start because the mobile step has no previous step. This runs after
        // setupToolbar, which comes from the base class.
        backImage.setVisibility(View.GONE);
        signUpButton = findViewById(R.id.signUpButton);
        mobileNumberEdit = findViewById(R.id.mobileNumber);
        pinNumberEdit = findViewById(R.id.pinNumberEdit);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the context here, before onCreate inflates the layout, lets Calligraphy apply
        // its fonts to every view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    private void loginUser(final String mobile, String password) {


        // A new Retrofit client is built on each call. Its base URL comes from the "backend.url"
        // system property, with a built-in fallback.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://backend.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())

                .build();
        final ApiServices api = retrofit.create(ApiServices.class);
        Log.e(TAG, "userLogin: " + mobile);
        Call<ListUserResponse> call = api.userLogin("userLogin", mobile, password);

        try {
            // Shown before enqueue and hidden on every exit (response, failure and the catch), so
            // the spinner cannot stay up after a finished request.
            progressBarHandler.show();
            call.enqueue(new Callback<ListUserResponse>() {
                @Override
                public void onResponse(Call<ListUserResponse> call, Response<ListUserResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful());

                    progressBarHandler.hide();

                    // Both a parsed body and HTTP 200 are required; any other response, including
                    // one whose body could not be parsed, gets the generic toast.
                    if (response.body() != null &&
                            response.code() == 200) {
                        Log.e(TAG, "onResponse: " + response.isSuccessful());
                        // "success" is compared case-insensitively, and only the first user in the
                        // returned list is used.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            User user = response.body().getUsers().get(0);
                            SharedPref sharedPref = SharedPref.getInstance(Login.this);
                            // An inactive user still has the full profile saved but stays logged
                            // out, so the next launch shows this form again. The "userid" saved
                            // here is what verifyUser later sends.
                            sharedPref.putBoolean(Constants.IS_LOGGED_IN, user.getStatus().equalsIgnoreCase("active"));
                            sharedPref.putString("userid", user.getId());
                            sharedPref.putString("age", user.getAge());
                            sharedPref.putString("country", user.getCountry());
                            sharedPref.putString("gender", user.getGender());
                            sharedPref.putString("mobile", user.getPhone());
                            sharedPref.putString("description", user.getDescription());
                            sharedPref.putString("USERNAME", user.getName());
                            sharedPref.putString("lookingfor", user.getLookingFor());
                            sharedPref.putString("instatoken", user.getInstaId());
                            sharedPref.putString("userpoints", user.getPoints());

                            // Saved as a full address, for example base URL + "UserImages/" +
                            // "photo.jpg", whereas NearAdapter receives only the bare file name.
                            sharedPref.putString("userimage", System.getProperty("backend.url", "https://backend.example/api/") + "UserImages/" + user.getImage());


                            if (user.getStatus().equalsIgnoreCase("active")) {

                                Intent intent = new Intent(Login.this, HomePage.class);
                                // finish() below removes Login, so Back from HomePage does not
                                // come back to the form.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                // account not verified yet: start phone verification
                                startPhoneVerification();
                            }
                        } else {
                            // The server answered, but its status was not "success"; this is
                            // treated as wrong credentials.
                            Toast.makeText(Login.this, "Mobile No. or Password Mismatch!", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(Login.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ListUserResponse> call, Throwable t) {
                    // Network or conversion errors arrive here instead of in onResponse, so the
                    // spinner is hidden here as well.
                    progressBarHandler.hide();
                    Toast.makeText(Login.this, "Something went wrong!" + t.getLocalizedMessage() + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: " + t.getLocalizedMessage() + "  " + t.getMessage());
                }
            });
        } catch (Exception e) {
            // This catches only exceptions thrown while showing the spinner or queuing the call;
            // failures that happen later arrive in onFailure.
            progressBarHandler.hide();
            Toast.makeText(this, "No Network connection!", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "listUsers: ", e);
        }


    }


    /**
     * Opens the phone-number flow and asks for an access token rather than an authorization code.
     * The outcome returns to onActivityResult under HomePage.accountKitRequestCode.
     */
    public void startPhoneVerification() {
        Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        startActivityForResult(intent, HomePage.accountKitRequestCode);
    }


    @Override
    public void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or with no data, are ignored.
        if (requestCode == HomePage.accountKitRequestCode && data != null) {
            String toastMessage;
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            // On error, the error type's message is shown and the flow stops. A cancelled flow
            // returns silently. Only a success reaches fetchAccountKitAccount.
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
                return;
            } else if (!loginResult.wasCancelled()) {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:"
                            + loginResult.getAccessToken().getAccountId();
                } else {
                    toastMessage = String.format("Success:%s...", loginResult.getAuthorizationCode().substring(0, 10));
                }


            } else {
                return;
            }

            fetchAccountKitAccount();
        }
    }


    private void fetchAccountKitAccount() {
        // Asks for the verified account asynchronously; on success, the phone number and its
        // country code are passed on to verifyUser.
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                Log.e(TAG, "onSuccess: " + account.getPhoneNumber().getPhoneNumber() + " " + account.getPhoneNumber().getCountryCode());

                verifyUser(account.getPhoneNumber().getPhoneNumber(), account.getPhoneNumber().getCountryCode());
            }

            @Override
            public void onError(final AccountKitError error) {
                Log.e(TAG, "onError: " + error);

                Toast.makeText(Login.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The verification parameter receives the country code from the phone account. The request
     * also sends the status "active" and the stored user id.
     */
    private void verifyUser(final String mobilenumber, String verification) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://backend.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())

                .build();
        final ApiServices api = retrofit.create(ApiServices.class);
        SharedPref sharedPref = SharedPref.getInstance(this);
        Log.e(TAG, "userLogin: " + sharedPref.getString("userid"));
        Call<SignupResponse> call = api.verifyUser("veifyUser", mobilenumber, "active", sharedPref.getString("userid"), verification);

        call.enqueue(new Callback<SignupResponse>() {
            @Override
            public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                Log.e(TAG, "onResponse: " + response.isSuccessful());

                // Same guard as in loginUser: anything other than a parsed body with HTTP 200 gets
                // the generic toast.
                if (response.body() != null &&
                        response.code() == 200) {


                    // Unlike loginUser, this check is case-sensitive, so a status of "Success"
                    // takes the else branch and shows the server's message.
                    if (response.body().getStatus().equals("success")) {

                        // The login flag is set before navigating, so the check in onCreate skips
                        // this screen on the next launch.
                        SharedPref.getInstance(Login.this).putBoolean(Constants.IS_LOGGED_IN, true);
                        Toast.makeText(Login.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Login.this, HomePage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(Login.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(Login.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }


            }


            @Override
            public void onFailure(Call<SignupResponse> call, Throwable t) {
                // No progress indicator is hidden here because verifyUser never shows one.
                Toast.makeText(Login.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
