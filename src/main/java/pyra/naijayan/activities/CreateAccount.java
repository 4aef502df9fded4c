/*
 * Runs a sign-up wizard inside one screen, with these steps: gender, age, what the user is looking
 * for, a self-description, then a profile picture. The next and back buttons work out the current
 * step by checking which step layout is VISIBLE, then set every other step layout to GONE, so only
 * one step is showing at a time. Leaving the description step posts the profile fields with
 * Retrofit. The picture step runs pick, an optional storage permission and crop through
 * onActivityResult before uploadImage sends the file. A successful upload shows a dialog whose
 * dismissal opens Login and finishes this screen.
 */
package pyra.naijayan.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dating.datingcom.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pyra.naijayan.ApiServices;
import pyra.naijayan.Login;
import pyra.naijayan.models.SignupResponse;
import pyra.naijayan.utils.BaseActivity;
import pyra.naijayan.utils.GetRealPath;
import pyra.naijayan.utils.SharedHelper;
import pyra.naijayan.utils.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CreateAccount extends BaseActivity {

    private static final String TAG = "CreateAccount";
    private CardView maleCard, femaleCard, lookingForCard, lookingForDropdown, selectStateCard, stateDropdown, profilePicCard;
    private LinearLayout selectGenderLayout, ageLayout, lookingForLayout, selectStateLayout, aboutYourselfLayout, profilePicLayout;
    private RelativeLayout maleImageLayout, femaleImageLayout;
    private LinearLayout outsideTouchLayout;
    private ImageView nextButton, profilePicImage;
    private TextView lookingForText, stateText;
    /**
     * Stays empty until a gender card is tapped; the first step will not advance while it is
     * empty, and its value is later sent as the gender field of the profile update.
     */
    private String gender = "";
    private RadioGroup stateRadioGroup, lookingForRadioGroup;
    private RadioButton stateRadioButton, lookingForRadioButton;
    private EditText aboutYourselfEdit, ageEdit;
    private SharedHelper sharedHelper;
    /**
     * Held in a field so that the close button and dismiss listener created inside the upload
     * callback can reach and dismiss the dialog.
     */
    private Dialog successDialog;
    /**
     * File path of the cropped picture; it stays null until a crop succeeds, and the picture step
     * refuses to upload while it is null.
     */
    private String imagePath;
    /**
     * Carries the picked image's Uri across the storage-permission request, because
     * onRequestPermissionsResult receives only the grant results; after a successful crop it holds
     * the cropped image's Uri instead.
     */
    private Uri imageUri;

    /**
     * Looks up a MIME type from the path's extension through the platform table, for example a
     * path ending in .jpg gives image/jpeg; a path with no extension or an unknown one gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account);


        // bindViews must run first because both listener setups dereference the views it looks up,
        // and setContentView must come before it so those lookups find the inflated layout.
        bindViews();

        setupClickListeners();

        setupRadioListeners();
    }

    private void setupRadioListeners() {
        lookingForRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // The checked button is found by id in the activity and its label becomes the
                // summary text. Both dropdowns are then hidden, so one choice both records the
                // value and closes the menu.
                int radioButtonID = radioGroup.getCheckedRadioButtonId();
                lookingForRadioButton = findViewById(radioButtonID);

                lookingForText.setText(lookingForRadioButton.getText().toString());
                lookingForDropdown.setVisibility(View.GONE);
                stateDropdown.setVisibility(View.GONE);

            }
        });

        stateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                int radioButtonID = radioGroup.getCheckedRadioButtonId();
                stateRadioButton = findViewById(radioButtonID);

                // Same pattern for the state group: the chosen label is shown in stateText and
                // both dropdowns close.
                stateText.setText(stateRadioButton.getText().toString());
                lookingForDropdown.setVisibility(View.GONE);
                stateDropdown.setVisibility(View.GONE);

            }
        });
    }

    private void setupClickListeners() {
        maleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gender is stored in the field, which drives the step check and the request, and
                // also in SharedHelper, which is read later to pick the placeholder picture; the
                // unselected card is dimmed to 0.4 alpha to mark the choice.
                gender = "male";
                sharedHelper.setGender("male");
                femaleImageLayout.setAlpha(0.4f);
                maleImageLayout.setAlpha(1.0f);

            }
        });

        femaleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gender = "female";
                sharedHelper.setGender("female");
                maleImageLayout.setAlpha(0.4f);
                femaleImageLayout.setAlpha(1.0f);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch first checks the input of the visible step, and only if it passes
                // does it show the next layout. The order is gender, age, looking for,
                // description, picture; selectStateLayout is set to GONE at every step.
                if (selectGenderLayout.getVisibility() == View.VISIBLE) {
                    if (gender.length() != 0) {
                        selectGenderLayout.setVisibility(View.GONE);
                        ageLayout.setVisibility(View.VISIBLE);
                        lookingForLayout.setVisibility(View.GONE);
                        selectStateLayout.setVisibility(View.GONE);
                        aboutYourselfLayout.setVisibility(View.GONE);
                        profilePicLayout.setVisibility(View.GONE);
                        backImage.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(CreateAccount.this, "Please select gender", Toast.LENGTH_SHORT).show();
                    }
                } else

                    if (ageLayout.getVisibility() == View.VISIBLE) {
                        // Age only has to be non-empty; the text is not checked as a number and is
                        // later sent as the raw string.
                        if (ageEdit.getText().toString().length() != 0) {
                            selectGenderLayout.setVisibility(View.GONE);
                            ageLayout.setVisibility(View.GONE);
                            lookingForLayout.setVisibility(View.VISIBLE);
                            selectStateLayout.setVisibility(View.GONE);
                            aboutYourselfLayout.setVisibility(View.GONE);
                            profilePicLayout.setVisibility(View.GONE);
                            backImage.setVisibility(View.VISIBLE);
                        } else {
                            ageEdit.setError("Enter your age");
                        }
                    } else if (lookingForLayout.getVisibility() == View.VISIBLE) {

                        // A checked id of -1 means no option in the looking-for group has been
                        // chosen yet.
                        if (lookingForRadioGroup.getCheckedRadioButtonId() == -1) {
                            Toast.makeText(CreateAccount.this, "Select looking for", Toast.LENGTH_SHORT).show();
                        } else {

                            selectGenderLayout.setVisibility(View.GONE);
                            ageLayout.setVisibility(View.GONE);
                            lookingForLayout.setVisibility(View.GONE);
                            selectStateLayout.setVisibility(View.GONE);
                            aboutYourselfLayout.setVisibility(View.VISIBLE);
                            profilePicLayout.setVisibility(View.GONE);
                            backImage.setVisibility(View.VISIBLE);

                        }

                    } else if (aboutYourselfLayout.getVisibility() == View.VISIBLE) {
                        // The description must be non-empty before the picture step opens and the
                        // profile fields are sent.
                        if (aboutYourselfEdit.getText().length() != 0) {

                            Log.e(TAG, "onClick: " + sharedHelper.getGender());
                            // Any stored gender other than "male" gets the female placeholder
                            // image in the picture frame.
                            if (sharedHelper.getGender().equals("male")) {
                                profilePicImage.setImageResource(R.drawable.male_gender);
                            } else {
                                profilePicImage.setImageResource(R.drawable.female_gender);
                            }
                            selectGenderLayout.setVisibility(View.GONE);
                            ageLayout.setVisibility(View.GONE);
                            lookingForLayout.setVisibility(View.GONE);
                            selectStateLayout.setVisibility(View.GONE);
                            aboutYourselfLayout.setVisibility(View.GONE);
                            profilePicLayout.setVisibility(View.VISIBLE);
                            backImage.setVisibility(View.VISIBLE);
                            // The profile update is sent while the picture step is already
                            // showing, and its response only shows a toast, so the wizard never
                            // waits for it. The looking-for label text is sent as the interest and
                            // the description as the comment. Going back and forward again sends
                            // the update again.
                            createUserAccount(gender, ageEdit.getText().toString(), lookingForText.getText().toString(), aboutYourselfEdit.getText().toString());
                        } else {
                            aboutYourselfEdit.setError("Fill the field");
                        }
                    }


                else if (profilePicLayout.getVisibility() ==  View.VISIBLE){
                        // The return stops the upload until a crop has set imagePath, since
                        // uploadImage builds a File from that path.
                        if (imagePath == null) {
                            Toast.makeText(CreateAccount.this, "Please select a profile picture", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The upload runs only from the picture step; its success dialog is what
                        // ends the wizard.
                        uploadImage();
                    }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back does nothing on the first step. From age it returns to gender and hides the
                // back button, because the first step has no earlier step to return to.
                if (selectGenderLayout.getVisibility() != View.VISIBLE) {

                    if (ageLayout.getVisibility() == View.VISIBLE) {
                        backImage.setVisibility(View.GONE);
                        selectGenderLayout.setVisibility(View.VISIBLE);
                        ageLayout.setVisibility(View.GONE);
                        lookingForLayout.setVisibility(View.GONE);
                        selectStateLayout.setVisibility(View.GONE);
                        aboutYourselfLayout.setVisibility(View.GONE);
                        profilePicLayout.setVisibility(View.GONE);
                    } else if (lookingForLayout.getVisibility() == View.VISIBLE) {
                        selectGenderLayout.setVisibility(View.GONE);
                        ageLayout.setVisibility(View.VISIBLE);
                        lookingForLayout.setVisibility(View.GONE);
                        selectStateLayout.setVisibility(View.GONE);
                        aboutYourselfLayout.setVisibility(View.GONE);
                        profilePicLayout.setVisibility(View.GONE);
                    } else if (aboutYourselfLayout.getVisibility() == View.VISIBLE) {
                        Log.e(TAG, "onClick: " + sharedHelper.getGender());

                        if (sharedHelper.getGender().equals("male")) {
                            profilePicImage.setImageResource(R.drawable.male_gender);
                        } else {
                            profilePicImage.setImageResource(R.drawable.female_gender);
                        }
                        selectGenderLayout.setVisibility(View.GONE);
                        ageLayout.setVisibility(View.GONE);
                        lookingForLayout.setVisibility(View.VISIBLE);
                        selectStateLayout.setVisibility(View.GONE);
                        aboutYourselfLayout.setVisibility(View.GONE);
                        profilePicLayout.setVisibility(View.GONE);
                    } else if (profilePicLayout.getVisibility() ==  View.VISIBLE){
                        selectGenderLayout.setVisibility(View.GONE);
                        ageLayout.setVisibility(View.GONE);
                        lookingForLayout.setVisibility(View.GONE);
                        selectStateLayout.setVisibility(View.GONE);
                        aboutYourselfLayout.setVisibility(View.VISIBLE);
                        profilePicLayout.setVisibility(View.GONE);
                    }

                }
            }
        });

        lookingForCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dropdown stays open until an option is picked or the outside area is tapped.
                lookingForDropdown.setVisibility(View.VISIBLE);

            }
        });

        selectStateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stateDropdown.setVisibility(View.VISIBLE);

            }
        });

        outsideTouchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap outside the cards closes both dropdowns without changing any selection.
                lookingForDropdown.setVisibility(View.GONE);
                stateDropdown.setVisibility(View.GONE);

            }
        });

        profilePicCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image chooser; its result comes back in onActivityResult, which goes
                // on to the permission check and the crop.
                onSelectImageClick(view);
            }
        });
    }

    /**
     * Builds a new Retrofit client from the backend.url system property or its default, then posts
     * a multipart request. The request has three parts: a text tag, the stored mobile number, and
     * the cropped file under the imageUpload field. The progress indicator shown before the call
     * is hidden on every callback path.
     */
    private void uploadImage() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://signup.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // The mobile number is read from SharedPref under "mobile" and identifies the account the
        // picture belongs to.
        String mobileNumber = SharedPref.getInstance(this).getString("mobile");

        ApiServices apiServices = retrofit.create(ApiServices.class);


        File file = new File(imagePath);
        // The part's media type comes from the file's extension through getMimeType.
        RequestBody requestFile = RequestBody.create(MediaType.parse(getMimeType(imagePath)), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("imageUpload", file.getName(), requestFile);
        RequestBody mobile = RequestBody.create(MediaType.parse("text/plain"), mobileNumber);
        RequestBody tag = RequestBody.create(MediaType.parse("text/plain"), "imageupload");

        // The try only guards building and enqueueing the call; network errors and HTTP results
        // arrive later in onResponse or onFailure.
        try {
            showProgress();

            Call<SignupResponse> call = apiServices.uploadImage(tag, mobile, body);

            call.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {

                    Log.e(TAG, "onResponse:Imagesave " + response.isSuccessful());

                    hideProgress();

                    // Two checks apply: the HTTP response must succeed, and the body status must
                    // equal "success" ignoring case. If either fails, the same toast appears and
                    // the user stays on the picture step to choose another image.
                    if (response.isSuccessful()) {

                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            Log.e(TAG, "onResponse: " + mobileNumber + "  " + response.body().getMessage());

                            successDialog = new Dialog(CreateAccount.this);
                            successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            successDialog.setContentView(R.layout.signup_success_dialog2);
                            successDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            successDialog.getWindow().setGravity(Gravity.CENTER);

                            Button close = successDialog.findViewById(R.id.closebtn);

                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dismiss listener is cleared before dismissing, so the
                                    // Login activity is started and this screen finished only once
                                    // rather than a second time from the listener.
                                    successDialog.setOnDismissListener(null);
                                    successDialog.dismiss();
                                    startActivity(new Intent(CreateAccount.this, Login.class));
                                    finish();
                                }
                            });

                            // Any other dismissal of the dialog also leads to Login, so the user
                            // cannot stay on this finished wizard.
                            successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    successDialog.dismiss();
                                    startActivity(new Intent(CreateAccount.this, Login.class));
                                    finish();
                                }
                            });

                            // Neither the back key nor a touch outside closes the dialog, so it
                            // ends only through its close button or the dismiss listener.
                            successDialog.setCanceledOnTouchOutside(false);
                            successDialog.setCancelable(false);
                            successDialog.show();

                        } else {
                            Toast.makeText(CreateAccount.this, "Try again with different Images!", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(CreateAccount.this, "Try again with different Images!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    hideProgress();
                    Toast.makeText(CreateAccount.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: ", t);

                }
            });

        } catch (Exception e) {
            hideProgress();
            Log.e(TAG, "uploadImage: ", e);
        }
    }

    /**
     * Starts the library's chooser; the picked image returns with PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);
    }

    /**
     * Sends the collected profile with the "dateupdate" tag, the stored mobile number and the
     * arguments in the order the service method takes them. The result is reported only with a
     * toast and never changes the wizard's step.
     */
    private void createUserAccount(String gender, String age, String interest, String comment) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://signup.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        String mobileNumber = SharedPref.getInstance(CreateAccount.this).getString("mobile");

        ApiServices apiServices = retrofit.create(ApiServices.class);

        // The call is created before the try, so only showProgress and enqueue are covered by its
        // catch.
        Call<SignupResponse> call = apiServices.updateProfile("dateupdate", age, mobileNumber, gender, comment, interest);

        try {

            showProgress();

            call.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {

                    Log.e(TAG, "onResponse: " + response.isSuccessful());

                    hideProgress();

                    // As in the upload, both the HTTP status and the body's status string must
                    // succeed before the success toast is shown.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            Toast.makeText(CreateAccount.this, "Profile Updated Successfully!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CreateAccount.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CreateAccount.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    Toast.makeText(CreateAccount.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    hideProgress();

                }
            });
        } catch (Exception e) {
            hideProgress();
            Log.e(TAG, "createUserAccount: ", e);
        }

    }

    /**
     * Looks up every view the listeners use, so each id must exist in the create_account layout or
     * setup will dereference null. It also creates sharedHelper, which the gender cards write to
     * and the later steps read from.
     */
    private void bindViews() {


        setupToolbar();
        maleCard = findViewById(R.id.maleCard);
        femaleCard = findViewById(R.id.femaleCard);
        selectGenderLayout = findViewById(R.id.selectGenderLayout);
        ageLayout = findViewById(R.id.ageLayout);
        lookingForLayout = findViewById(R.id.lookingForLayout);
        selectStateLayout = findViewById(R.id.selectStateLayout);
        nextButton = findViewById(R.id.nextButton);
        aboutYourselfLayout = findViewById(R.id.tellAboutYourselfLayout);
        profilePicLayout = findViewById(R.id.profilePicLayout);
        maleImageLayout = findViewById(R.id.maleImage);
        femaleImageLayout = findViewById(R.id.femaleImage);
        lookingForCard = findViewById(R.id.lookingForCard);
        lookingForDropdown = findViewById(R.id.lookingForDropdown);
        selectStateCard = findViewById(R.id.selectStateCard);
        stateDropdown = findViewById(R.id.stateDropdown);
        outsideTouchLayout = findViewById(R.id.outsideTouch);
        profilePicImage = findViewById(R.id.profilePicImage);
        profilePicCard = findViewById(R.id.profilePicCard);
        stateText = findViewById(R.id.stateText);
        aboutYourselfEdit = findViewById(R.id.tellAboutYourSelfEdit);
        lookingForText = findViewById(R.id.lookingForText);
        stateRadioGroup = findViewById(R.id.stateRadioGroup);
        lookingForRadioGroup = findViewById(R.id.lookingForRatioGroup);
        ageEdit = findViewById(R.id.ageEdit);
        sharedHelper = new SharedHelper(this);

    }

    /**
     * The crop is locked to an 8:10 ratio, so a crop 800 pixels wide is 1000 high; the result
     * returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri imageUri) {
        //Open the crop activity for the picked image
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .setAspectRatio(8, 10)
                .start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The request code is not checked here. The crop starts only if a picked Uri was stored
        // and the first permission was granted; otherwise the pick is abandoned with a toast.
        if (imageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCrop(imageUri);

        } else {
            Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();

        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The chooser's result either goes straight to cropping or, when reading the Uri needs
        // storage permission, waits for the permission callback.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            Log.e(TAG, "onActivityResult: " + imageUri.getPath());
            // requestPermissions exists only from API 23, which is what the NewApi suppression on
            // this method covers; the Uri is kept in the field because the permission callback
            // cannot receive it.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                //Storage permission is needed before this image can be read
                this.imageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);


            } else {
                //Otherwise, start cropping
                startCrop(imageUri);
            }
        }

        //handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {


            // This is a separate if, not an else, so each request code is handled independently;
            // the crop result is read from the returned intent.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                // The cropped image's Uri is resolved to a file path, because uploadImage and
                // getMimeType both work from a path and not a Uri.
                String filePath = GetRealPath.getRealPath(this, result.getUri());
                imagePath = filePath;
                imageUri = result.getUri();

                // Padding is removed and the image is stretched with FIT_XY so the cropped picture
                // fills the frame that held the padded placeholder.
                profilePicImage.setPadding(0, 0, 0, 0);
                profilePicImage.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(this).load(filePath).into(profilePicImage);
                Log.e(TAG, "onActivityResult: " + filePath);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped with Calligraphy before the activity uses it, so that the
        // font settings apply to views inflated later in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
