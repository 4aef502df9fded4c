/*
 * Shows and edits the signed-in user's profile, keyed by the mobile number kept in SharedPref. On
 * create, the activity binds its views and wires the edit and save toggles. It then fetches the
 * user record, which fills the text fields and both images. Each save button makes its section
 * read-only again, checks the field it needs, and sends all six text fields in one update call, so
 * saving any section also resends the current text of the others. A new picture goes through the
 * cropper's chooser, an optional storage-permission request and a crop, then is uploaded as
 * multipart. Logout clears SharedPref and restarts at Login in a fresh task.
 */
package pyra.naijayan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dating.datingcom.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pyra.naijayan.activities.CreateAccount;
import pyra.naijayan.models.SignupResponse;
import pyra.naijayan.models.userlist.ListUserResponse;
import pyra.naijayan.models.userlist.User;
import pyra.naijayan.utils.GetRealPath;
import pyra.naijayan.utils.MyProgressBar;
import pyra.naijayan.utils.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Profile extends AppCompatActivity {
    private static final String TAG = Profile.class.getSimpleName();
    /**
     * Shared by all three network calls: each shows it before enqueueing and dismisses it in every
     * callback and in its catch block.
     */
    MyProgressBar progressBar;
    /**
     * Holds the picked image while a permission request is pending, so onRequestPermissionsResult
     * can still crop it; after a crop it is overwritten with the cropped result's Uri.
     */
    private Uri selectedImageUri;
    /**
     * Filesystem path of the last cropped image; uploadImage builds its File from it, and
     * onActivityResult always sets it just before calling uploadImage.
     */
    private  String imagePath;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById searches it; bindViews
        // must run before setClickListeners and setBackButtonListener, which call methods on the
        // bound fields.
        setContentView(R.layout.profile);
        progressBar = new MyProgressBar(this);
        bindViews();
        setClickListeners();
        setBackButtonListener();
        // The progress bar is created above because fetchUsers shows it at once; the stored
        // "mobile" value is the only key used to find this user.
        fetchUsers(SharedPref.getInstance(Profile.this).getString("mobile"));

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * The back control behaves exactly like the system back key.
     */
    private void setBackButtonListener(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void setClickListeners(){
        // The cover button always opens the picker, whatever edit state the page is in.
        editCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectImageClick(v);

            }
        });

        profilePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile picture opens the picker only while profilePicIcon is visible, which
                // is between a tap on the user-detail edit button and the next save.
                if(profilePicIcon.getVisibility() == View.VISIBLE) {
                    onSelectImageClick(v);
                }
            }
        });

        userDetailEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the country field becomes editable; age and gender stay disabled even in
                // edit mode, and the visible icon also switches startCrop to the 8:10 ratio.
                profilePicIcon.setVisibility(View.VISIBLE);
                ageEdit.setEnabled(false);
                stateEdit.setEnabled(true);
                genderEdit.setEnabled(false);
                userDetailSaveButton.setVisibility(View.VISIBLE);
                userDetailEditButton.setVisibility(View.INVISIBLE);
            }
        });

        userDetailSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section is locked before validation, so with an empty country the toast
                // appears and the section stays read-only until edit is tapped again.
                profilePicIcon.setVisibility(View.GONE);
                ageEdit.setEnabled(false);
                stateEdit.setEnabled(false);
                genderEdit.setEnabled(false);
                userDetailSaveButton.setVisibility(View.GONE);
                userDetailEditButton.setVisibility(View.VISIBLE);

                if(stateEdit.getText().toString().trim().isEmpty()){
                    Toast.makeText(Profile.this,"Please enter country!", Toast.LENGTH_SHORT).show();
                }else{
                    // Argument order follows updateProfile's signature: gender, age, looking for,
                    // about, name, state.
                    updateProfile(genderEdit.getText().toString(),ageEdit.getText().toString(),lookingForEdit.getText().toString(),aboutYourselfEdit.getText().toString(),nameEdit.getText().toString(),stateEdit.getText().toString());
                }
            }
        });

        personalDetailsEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalDetailsEditButton.setVisibility(View.INVISIBLE);
                // The mobile number is never editable here, because updateProfile identifies the
                // user by the stored number.
                mobileNumberEdit.setEnabled(false);
                aboutYourselfEdit.setEnabled(true);
                lookingForEdit.setEnabled(true);
                personalDetailsSaveButton.setVisibility(View.VISIBLE);
            }
        });

        personalDetailsSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalDetailsEditButton.setVisibility(View.VISIBLE);
                mobileNumberEdit.setEnabled(false);
                aboutYourselfEdit.setEnabled(false);
                lookingForEdit.setEnabled(false);
                personalDetailsSaveButton.setVisibility(View.GONE);
                // About is checked first, so when both fields are blank only the about error and
                // toast are shown.
                if(aboutYourselfEdit.getText().toString().trim().isEmpty()){
                    Toast.makeText(Profile.this,"Please enter something about you.",Toast.LENGTH_SHORT).show();
                    aboutYourselfEdit.setError("Write something about you!");
                }else if (lookingForEdit.getText().toString().trim().isEmpty()){
                    Toast.makeText(Profile.this,"Please enter what you're looking for!",Toast.LENGTH_SHORT).show();
                    lookingForEdit.setError("Please enter what you're looking for!");
                }else{
                    updateProfile(genderEdit.getText().toString(),ageEdit.getText().toString(),lookingForEdit.getText().toString(),aboutYourselfEdit.getText().toString(),nameEdit.getText().toString(),stateEdit.getText().toString());
                }
            }
        });

        callAsEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name section uses the same pattern: edit enables nameEdit and swaps in the
                // save button.
                callAsEditButton.setVisibility(View.INVISIBLE);
                nameEdit.setEnabled(true);
                callAsSaveButton.setVisibility(View.VISIBLE);
            }
        });
        callAsSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAsEditButton.setVisibility(View.VISIBLE);
                nameEdit.setEnabled(false);
                callAsSaveButton.setVisibility(View.GONE);
                // A blank name blocks the update but still leaves the field locked, as in the
                // other sections.
                if(nameEdit.getText().toString().trim().isEmpty()){
                    Toast.makeText(Profile.this,"Enter your name please!",Toast.LENGTH_SHORT).show();
                }else{
                    updateProfile(genderEdit.getText().toString(),ageEdit.getText().toString(),lookingForEdit.getText().toString(),aboutYourselfEdit.getText().toString(),nameEdit.getText().toString(),stateEdit.getText().toString());
                }
            }
        });


        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showLogoutDialog();

            }
        });
    }
     private void showLogoutDialog()
     {
         // Built fresh on each logout tap, so the listeners below capture this dialog instance.
         final Dialog dialog = new Dialog(this);
         dialog.setContentView(R.layout.logout_dialog);
         // Full width and wrap-content height with a transparent window background, so only the
         // layout's own drawing shows.
         dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         dialog.getWindow().setGravity(Gravity.CENTER);
         Button confirmButton = dialog.findViewById(R.id.logoutbtn);
         Button cancelButton = dialog.findViewById(R.id.cancelbtn);
         confirmButton.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 // Clearing SharedPref removes the stored mobile number, so a later fetchUsers or
                 // update would have no user key.
                 SharedPref.getInstance(Profile.this).clear();
                 dialog.dismiss();
                 finish();
                 Intent intent = new Intent(Profile.this, Login.class);
                 // NEW_TASK together with CLEAR_TASK clears the existing task, so pressing back on
                 // Login cannot return to this profile.
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(intent);
             }
         });
         cancelButton.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 dialog.dismiss();
             }
         });
         dialog.show();

    }




    /**
     * Declared after their first use; all are null until bindViews runs in onCreate.
     */
    private RelativeLayout editCoverButton;
    private ImageView coverPic;
    private RelativeLayout backButton;
    private CircleImageView profilePicButton;
    private RelativeLayout userDetailEditButton;
    private RelativeLayout profilePicIcon;
    private EditText ageEdit;
    private EditText stateEdit;
    private EditText genderEdit;
    private EditText mobileNumberEdit;
    private  EditText lookingForEdit;
    private EditText aboutYourselfEdit;
    private EditText nameEdit;
    private Button userDetailSaveButton;
    private RelativeLayout personalDetailsEditButton, callAsEditButton;
    private Button personalDetailsSaveButton, callAsSaveButton;
    private Button logoutButton;
    TextView usernameView;

    /**
     * Each id must exist in R.layout.profile; findViewById returns null for an id missing from
     * that layout.
     */
    private void bindViews(){
        editCoverButton = findViewById(R.id.editCoverButton);
        coverPic=findViewById(R.id.coverPic);
        backButton = findViewById(R.id.backButton);
        profilePicButton = findViewById(R.id.profilePicButton);
        userDetailEditButton = findViewById(R.id.userDetailEditButton);
        profilePicIcon = findViewById(R.id.profilePicIcon);
        usernameView=findViewById(R.id.username);
        ageEdit = findViewById(R.id.ageEdit);
        stateEdit = findViewById(R.id.stateEdit);
        genderEdit = findViewById(R.id.genderEdit);
        lookingForEdit=findViewById(R.id.lookingforedt);
        userDetailSaveButton = findViewById(R.id.userDetailSaveButton);
        personalDetailsEditButton = findViewById(R.id.personalDetailsEditButton);
        mobileNumberEdit = findViewById(R.id.mobileNumberEdit);
        aboutYourselfEdit = findViewById(R.id.aboutYourselfEdit);
        personalDetailsSaveButton = findViewById(R.id.personalDetailsSaveButton);
        callAsEditButton = findViewById(R.id.callAsEditButton);
        nameEdit = findViewById(R.id.nameEdit);
        callAsSaveButton = findViewById(R.id.callAsSaveButton);
        logoutButton = findViewById(R.id.logoutButton);
    }

    /**
     * Opens the cropper's image chooser; its result comes back in onActivityResult with
     * PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);
    }

    private void startCrop(Uri imageUri) {
        // start cropping activity for pre-acquired image saved on the device
        // while the profile details are being edited a portrait ratio is used, otherwise a wide one


        if(profilePicIcon.getVisibility() == View.VISIBLE) {
            // 8:10 is portrait: a crop 800 pixels wide is fixed at 1000 tall.
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setFixAspectRatio(true)
                    .setAspectRatio(8,10)
                    .start(this);

        }else{
            // 15:10 is wide: a crop 1500 pixels wide is fixed at 1000 tall.
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setFixAspectRatio(true)
                    .setAspectRatio(15,10)
                    .start(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // requestCode is not checked; with the single permission asked for, grantResults[0] is its
        // answer, and an empty array from a dismissed request falls through to the toast.
        if (selectedImageUri != null &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCrop(selectedImageUri);
        } else {
            Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both steps go through this method: a chooser result leads to startCrop, and the crop
        // activity later returns here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if ((requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // reading the picked image may need the storage permission first
            boolean requirePermissions = false;
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                requirePermissions = true;
                selectedImageUri = imageUri;
                // Request code 0 is ignored by onRequestPermissionsResult; requestPermissions
                // exists from API 23, which the NewApi suppression on this method covers.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }

            if (!requirePermissions) {
                startCrop(imageUri);
            }
        }
        // Checked independently of the chooser branch, because the crop result arrives in a
        // separate call to this method.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri realPath=result.getUri();
                // A filesystem path is needed because uploadImage builds a java.io.File, not a
                // content Uri.
                String realPathForStoringInStorage= GetRealPath.getRealPath(this,realPath);
                imagePath=realPathForStoringInStorage;
                selectedImageUri = result.getUri();
                // Both the round profile view and the cover show the same cropped image, whichever
                // button started the pick.
                Glide.with(this)
                        .load(realPathForStoringInStorage)
                        .into(profilePicButton);
                Glide.with(this)
                        .load(realPathForStoringInStorage)
                        .into(coverPic);
                Log.e(TAG, "onActivityResult: "+realPathForStoringInStorage );
                // Uploads right after the preview with no confirm step; imagePath has just been
                // set above.
                uploadImage();



            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void fetchUsers(String mobile) {
        // A new Retrofit is built per call; the base URL comes from the "backend.url" system
        // property, with a built-in default when that property is unset.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://backend.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiServices apiServices = retrofit.create(ApiServices.class);
        // The action string "getAllUsers" and the mobile number are passed together; only the
        // first user in the returned list is used.
        Call<ListUserResponse> listCall = apiServices.listUsers("getAllUsers", mobile);
        try {
            progressBar.show();
            listCall.enqueue(new Callback<ListUserResponse>() {
                @Override
                public void onResponse(Call<ListUserResponse> call, Response<ListUserResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful());
                    progressBar.dismiss();
                    // Only a 200 with a body fills the form; a non-success status or any other
                    // response leaves the fields empty without a message.
                    if (response.body() != null && response.code() == 200) {
                        Log.e(TAG, "onResponse: " + response.isSuccessful());
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            User user = response.body().getUsers().get(0);

                            ageEdit.setText(user.getAge());
                            stateEdit.setText(user.getCountry());
                           genderEdit .setText(user.getGender());
                            mobileNumberEdit.setText(user.getPhone());
                            aboutYourselfEdit.setText(user.getDescription());
                            nameEdit.setText(user.getName());
                            usernameView.setText(user.getName());
                            lookingForEdit.setText(user.getLookingFor());

                            // The image URL is the base URL plus "UserImages/" plus the stored
                            // file name, loaded into both views with the same placeholder.
                            Picasso.get().load(System.getProperty("backend.url", "https://backend.example/api/") + "UserImages/" + user.getImage()).placeholder(R.drawable.male_gender).into(coverPic);
                            Picasso.get().load(System.getProperty("backend.url", "https://backend.example/api/") + "UserImages/" + user.getImage()).placeholder(R.drawable.male_gender).into(profilePicButton);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListUserResponse> call, Throwable t) {
                    progressBar.dismiss();
                    Log.e(TAG, "onFailure: ", t);
                }
            });
        } catch (Exception e) {
            progressBar.dismiss();
            Log.e(TAG, "listUsers: ", e);
        }
    }
    /**
     * Every section sends the full set of fields, so the server receives the current text of all
     * of them each time.
     */
    private void updateProfile(String gender, String age, String looking, String aboutYourself, String name, String state) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://backend.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        String mobile =  SharedPref.getInstance(Profile.this).getString("mobile");
        // The service takes its arguments in a different order from this method: action
        // "dateupdate", age, mobile, gender, name, about, looking for, state.
        Call<SignupResponse> call = retrofit.create(ApiServices.class).updateUser("dateupdate",age,mobile,gender,name,aboutYourself,looking,state);
        try {
            progressBar.show();
            call.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful());
                    progressBar.dismiss();
                        // Three outcomes: HTTP success with status "success" gives the success
                        // toast; another status or an HTTP error gives the generic toast.
                        if(response.isSuccessful()){
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                Toast.makeText(Profile.this,"Profile Updated Successfully!",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(Profile.this,"Something went wrong!",Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(Profile.this,"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }

                    }


                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    // Network failures show the same generic toast as a rejected update.
                    Toast.makeText(Profile.this,"Something went wrong!",Toast.LENGTH_SHORT).show();
                    progressBar.dismiss();
                }
            });
        } catch (Exception e) {
            progressBar.dismiss();
            Log.e(TAG, "createUserAccount: ", e);
        }
    }
    /**
     * Sends three multipart parts: the action tag "imageupload", the stored mobile number, and the
     * cropped file under the field name "imageUpload".
     */
    private void uploadImage() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://backend.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        String mobile = SharedPref.getInstance(Profile.this).getString("mobile");
        ApiServices apiServices = retrofit.create(ApiServices.class);
        File file = new File(imagePath);
        // The MIME type is worked out from the path's extension through CreateAccount.getMimeType.
        RequestBody fileBody = RequestBody.create(MediaType.parse(CreateAccount.getMimeType(imagePath)), file);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("imageUpload", file.getName(), fileBody);
        RequestBody mobileBody = RequestBody.create(MediaType.parse("text/plain"), mobile);
        RequestBody tag = RequestBody.create(MediaType.parse("text/plain"), "imageupload");

        try {
            progressBar.show();
            apiServices.uploadImage(tag, mobileBody, imagePart).enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                    Log.e(TAG, "onResponse:Imagesave " + response.isSuccessful());
                    progressBar.dismiss();
                    // A successful response with a non-success status shows nothing; an HTTP error
                    // suggests another image; a network failure is only logged.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            Log.e(TAG, "onResponse: " + mobile + "  " + response.body().getMessage());
                            Toast.makeText(Profile.this,"Profile Pic Updated Successfully!",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Profile.this, "Try again with different Images!", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    progressBar.dismiss();
                    Log.e(TAG, "onFailure: ", t);
                }
            });
        } catch (Exception e) {
            this.progressBar.dismiss();
            Log.e(TAG, "uploadImage: ", e);
        }
    }
}
