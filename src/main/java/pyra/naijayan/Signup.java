/*
 * Runs a sign-up form in three steps inside one activity: username, mobile number (operatorLayout)
 * and PIN (createPinLayout). Which of these layouts is visible is the only record of progress; the
 * next button, the toolbar back image and onBackPressed all read and switch it. Two fused-location
 * callbacks keep writing the latest fix into location, and createUser will not post to the backend
 * until that field holds one. A successful sign-up saves the credentials and login flag in
 * SharedPref, shows a dialog for one second, then opens CreateAccount and finishes this activity.
 */
package pyra.naijayan;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dating.datingcom.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.hbb20.CountryCodePicker;

import pyra.naijayan.activities.CreateAccount;
import pyra.naijayan.models.SignupResponse;
import pyra.naijayan.utils.BaseActivity;
import pyra.naijayan.utils.Constants;
import pyra.naijayan.utils.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Signup extends BaseActivity {

    private static final String TAG = "Signup";
    private TextView logInButton;
    private ImageView nextButton;
    private LinearLayout operatorLayout, userNameLayout, outsideTouchLayout, otpLayout, createPinLayout;
    private Dialog successDialog;
    private EditText userNameEdit, mobileNumberEdit,ageEdit, pinNumberEdit, pinConfirmEdit;
    private TextView userNameTakenText;
    private RadioGroup operatorRadioGroup;
    private CardView networkDropdown, operatorCard;
    private ImageView tickImage, wrongImage;
    private ProgressBar progressBar;
    private CountryCodePicker countryCodePicker;
    private CheckBox termsCheckBox;
    private TextView termsText;
    /**
     * Stays null until a location callback first delivers a fix; createUser checks for null and
     * refuses to submit until then.
     */
    Location location;
    FusedLocationProviderClient fusedLocationClient;
    LocationSettingsRequest locationSettingsRequest;
    /**
     * Second callback, registered by setupLocationSettings; both callbacks write the same location
     * field, so whichever fires last wins.
     */
    LocationCallback locationSettingsCallback;

    @Override
    public void attachBaseContext(Context newBase) {
        // Calligraphy applies its fonts only to views inflated through the wrapped context, so the
        // wrapping has to happen here, before setContentView.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        countryCodePicker = findViewById(R.id.ccp);
        ageEdit = findViewById(R.id.ageEdit);
        pinNumberEdit = findViewById(R.id.pinNumberEdit);
        pinConfirmEdit = findViewById(R.id.pinconfirmedit);
        termsCheckBox = findViewById(R.id.checkboxterms);
        termsText = findViewById(R.id.textterms);
        termsText.setOnClickListener(view -> openPrivacyPolicy(view));

        // Order matters: bindViews must run before the listener, back-button and watcher setup,
        // because those dereference the fields it assigns. The location setup touches no views, so
        // it can run earlier.
        checkAndRequestPermissions();
        setupLocationUpdates();
        bindViews();
        setupClickListeners();
        setupBackButton();
        userNameEdit.setHint("Hint : Angelina");
        setupUsernameWatcher();
        setupLocationSettings();
    }

    private void openPrivacyPolicy(View view) {
        // startActivity throws when no app can handle ACTION_VIEW; the catch only prints the
        // trace, so the tap does nothing instead of crashing.
        try {
            Uri uri = Uri.parse("https://app-backend.example/privacy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupLocationUpdates() {

        // Assigns the inherited locationCallback field; each delivery replaces location with the
        // most recent fix in the result.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                location=locationResult.getLastLocation();
            }
        };

        fusedLocationClient= LocationServices.getFusedLocationProviderClient(this);
        settingsClient= LocationServices.getSettingsClient(this);
        // With neither fine nor coarse permission granted, the clients are still created but no
        // updates are requested, so location stays null. createUser calls this method again later,
        // which starts updates once permission exists.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null looper delivers callbacks on the calling thread's looper, here the main thread,
        // so location is written on the same thread that reads it in createUser.
        fusedLocationClient.requestLocationUpdates(createLocationRequest(),locationCallback,null);
    }

    private void setupLocationSettings() {
        locationSettingsCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                location=locationResult.getLastLocation();
                Log.e(TAG, "onLocationResult: "+location );
            }
        };

        // Builds a settings request from the same createLocationRequest settings and keeps it in
        // locationSettingsRequest.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest());

        builder.setAlwaysShow(true);


        locationSettingsRequest =builder.build();

        // Re-fetches the client into the shared field; removeLocationUpdates later uses this last
        // instance to unregister both callbacks.
        fusedLocationClient= LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
           return;
        }
        fusedLocationClient.requestLocationUpdates(createLocationRequest(),locationSettingsCallback,null);
    }

    private void setupBackButton() {
        setupToolbar();
        // Steps go username → operator → PIN, and this moves back one step. On the first step it
        // calls onBackPressed, which finishes the activity. otpLayout is hidden on every path.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userNameLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                } else if (operatorLayout.getVisibility() == View.VISIBLE) {
                    otpLayout.setVisibility(View.GONE);
                    operatorLayout.setVisibility(View.GONE);
                    createPinLayout.setVisibility(View.GONE);
                    userNameLayout.setVisibility(View.VISIBLE);
                } else if (createPinLayout.getVisibility() == View.VISIBLE) {
                    otpLayout.setVisibility(View.GONE);
                    operatorLayout.setVisibility(View.VISIBLE);
                    userNameLayout.setVisibility(View.GONE);
                    createPinLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same step logic as the back image. If no step layout is visible nothing happens; any
        // exception falls back to the default back behaviour.
        try {
            if (userNameLayout.getVisibility() == View.VISIBLE) {
                finish();
            } else if (operatorLayout.getVisibility() == View.VISIBLE) {
                otpLayout.setVisibility(View.GONE);
                operatorLayout.setVisibility(View.GONE);
                createPinLayout.setVisibility(View.GONE);
                userNameLayout.setVisibility(View.VISIBLE);
            } else if (createPinLayout.getVisibility() == View.VISIBLE) {
                otpLayout.setVisibility(View.GONE);
                operatorLayout.setVisibility(View.VISIBLE);
                userNameLayout.setVisibility(View.GONE);
                createPinLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    /**
     * successDialog gets its no-title window in bindViews. Here it is given full width, a
     * transparent background and no way to cancel, so the user cannot dismiss it before the
     * delayed runnable below runs.
     */
    private void showSuccessDialog() {
        successDialog.setContentView(R.layout.signup_success_dialog);
        successDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        successDialog.getWindow().setGravity(Gravity.CENTER);
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.setCancelable(false);
        successDialog.show();

        // After 1000 ms the dialog is dismissed, CreateAccount is started and this activity
        // finishes, so back does not return to the sign-up form.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                successDialog.dismiss();
                Intent intent = new Intent(Signup.this, CreateAccount.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    private void setupUsernameWatcher() {
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("signup", "onTextChanged: " + charSequence);
                // Any name of at least 3 characters is accepted after a short simulated check
                if (charSequence.toString().trim().length() >= 3) {
                    Log.e(TAG, "onTextChanged: working");
                    progressBar.setVisibility(View.VISIBLE);
                    wrongImage.setVisibility(View.GONE);
                    userNameTakenText.setVisibility(View.GONE);
                    // Every qualifying keystroke posts its own runnable, so several can fire in a
                    // row; each re-reads the current text rather than using charSequence.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // The text may have been shortened below 3 during the delay. In that
                            // case the else branch has already hidden the tick, so returning early
                            // keeps it hidden.
                            if (userNameEdit.getText().toString().trim().length() < 3) return;
                            tickImage.setVisibility(View.VISIBLE);
                            wrongImage.setVisibility(View.GONE);
                            userNameTakenText.setVisibility(View.GONE);
                        }
                    }, 500);
                } else {
                    wrongImage.setVisibility(View.VISIBLE);
                    userNameTakenText.setVisibility(View.VISIBLE);
                    tickImage.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e(TAG, "afterTextChanged: " + editable);
            }
        });
    }

    private void setupClickListeners() {

        // Switches to Login and finishes this screen, so sign-up is not left on the back stack.
        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Signup.this, Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before every step, including the moves between local
                // steps that make no request.
                if (!Constants.isNetworkAvailable(Signup.this)) {
                    Constants.createAlertDialog(Signup.this, "Dating.com", "No Internet connectivity!").show();
                    return;
                }
                Log.e(TAG, "onClick: "+countryCodePicker.getSelectedCountryCode()+ "  "+countryCodePicker.getSelectedCountryName()+"  "+countryCodePicker.getSelectedCountryNameCode());
                if (userNameLayout.getVisibility() == View.VISIBLE) {
                    // The tick icon's visibility, set only by the username watcher, is the sole
                    // gate for leaving the username step.
                    if (tickImage.getVisibility() == View.VISIBLE) {
                        operatorLayout.setVisibility(View.VISIBLE);
                        userNameLayout.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(Signup.this, "Choose Username", Toast.LENGTH_SHORT).show();
                    }
                } else if (operatorLayout.getVisibility() == View.VISIBLE) {
                    // Only the raw length is checked. "123456" (6 characters) passes, "12345"
                    // fails, and no digit or country-format check is made.
                    if(mobileNumberEdit.getText().toString().length()>5){
                        operatorLayout.setVisibility(View.GONE);
                        userNameLayout.setVisibility(View.GONE);
                        createPinLayout.setVisibility(View.VISIBLE);
                    }else {
                        mobileNumberEdit.setError("Enter valid mobile number");
                    }
                } else if (createPinLayout.getVisibility() == View.VISIBLE) {

                    if (termsCheckBox.isChecked()) {

                        // Both the length and the match are checked. "1234" confirmed as "1234"
                        // passes; "123"/"123" fails on length and "1234"/"1243" fails on the
                        // match; both failures show the same toast.
                        if (pinNumberEdit.getText().toString().length() >= 4 && pinConfirmEdit.getText().toString().equals(pinNumberEdit.getText().toString())) {

                            createUser(userNameEdit.getText().toString(),
                                    mobileNumberEdit.getText().toString(),
                                    pinNumberEdit.getText().toString(),
                                    countryCodePicker.getSelectedCountryName(),
                                    ""+countryCodePicker.getSelectedCountryCode());

                        } else {
                            Toast.makeText(Signup.this, "Password Mismatch or less secure!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Signup.this, "Please agree for terms & conditions!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        outsideTouchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the background layer closes the network dropdown.
                networkDropdown.setVisibility(View.GONE);
            }
        });

    }

    private void createUser(String username, String mobile, String password, String countryName, String countryCode){

        // The base URL comes from the "backend.url" system property when it is set, otherwise from
        // the built-in default; a new Retrofit instance is built on every submit.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://app-backend.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Without a fix nothing is sent. Both callbacks are unregistered and then registered
        // again, so updates begin if permission was granted since onCreate. The user has to tap
        // next again once a fix arrives.
        if(location==null){
            Toast.makeText(this, "Turn on your location for serve you better", Toast.LENGTH_SHORT).show();
            removeLocationUpdates();
            setupLocationUpdates();
            setupLocationSettings();
            return;
        }
        // The first argument is the fixed string "datesignup". The push token is read from
        // SharedPref under "Firebasetoken", and latitude and longitude are sent as decimal
        // strings.
        Call<SignupResponse> call=retrofit.create(ApiServices.class)
                .signup("datesignup",
                        username,
                        mobile,
                        password,
                        SharedPref.getInstance(this).getString("Firebasetoken"),
                        String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()),
                        countryName,
                        countryCode);
        try {
            // Progress is shown before enqueue, and every callback path and the catch below hide
            // it again.
            showProgress();
            call.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                    Log.e(TAG, "onResponse: "+response.isSuccessful());
                    hideProgress();
                    if(response.isSuccessful()){
                       // The body is read only for 2xx responses, and its status is compared to
                       // "success" ignoring case. Any other status gets the same toast as an HTTP
                       // error.
                       if(response.body().getStatus().equalsIgnoreCase("success")){
                           SharedPref sharedPref = SharedPref.getInstance(Signup.this);
                           sharedPref.putString("mobile",mobile);
                           sharedPref.putString("USERNAME",username);
                           sharedPref.putString("password",password);
                           // The mobile number, username, PIN and the logged-in flag are saved
                           // together before the dialog starts the move to CreateAccount.
                           sharedPref.putBoolean(Constants.IS_LOGED_IN,true);
                           showSuccessDialog();
                       }else{
                           Toast.makeText(Signup.this, "Something went wrong! Try again later.", Toast.LENGTH_LONG).show();
                       }
                    }else{
                        Toast.makeText(Signup.this, "Something went wrong! Try again later.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    hideProgress();
                    Toast.makeText(Signup.this, "Something went wrong! Try again later.", Toast.LENGTH_LONG).show();
                    Log.e(TAG, "onFailure: ", t);
                }
            });
        } catch (Exception e) {
           // Covers exceptions thrown while enqueueing, as opposed to network failures, which
           // arrive in onFailure.
           hideProgress();
            Log.e(TAG, "createUser: ", e);
        }
    }

    private void removeLocationUpdates() {
        // Both callbacks are removed through the current fusedLocationClient. createUser relies on
        // this before re-registering, so no callback is registered twice.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        fusedLocationClient.removeLocationUpdates(locationSettingsCallback);
    }

    @Override
    public void onDestroy() {
        // Stops both location callbacks so they cannot keep writing location after the activity is
        // destroyed.
        removeLocationUpdates();
        super.onDestroy();
    }

    private void bindViews() {
        userNameTakenText = findViewById(R.id.userNameTakenText);
        tickImage = findViewById(R.id.tickIcon);
        wrongImage = findViewById(R.id.wrongIcon);
        userNameEdit = findViewById(R.id.userNameEdit);
        operatorLayout = findViewById(R.id.selectOperatorLayout);
        userNameLayout = findViewById(R.id.userNameLayout);
        networkDropdown = findViewById(R.id.networkDropdown);
        operatorCard = findViewById(R.id.selectOperatorCard);
        progressBar = findViewById(R.id.progress);
        nextButton = findViewById(R.id.nextButton);
        outsideTouchLayout = findViewById(R.id.outsideTouch);
        otpLayout = findViewById(R.id.enterOtpLayout);
        createPinLayout = findViewById(R.id.createPinLayout);
        logInButton = findViewById(R.id.logInButton);
        mobileNumberEdit = findViewById(R.id.mobileNumberEdit);
        operatorRadioGroup = findViewById(R.id.selectOperatorRadioGroup);
        // The dialog is created once per activity. requestWindowFeature has to be called before
        // showSuccessDialog sets its content view, which is why the no-title feature is requested
        // here.
        successDialog = new Dialog(this);
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
