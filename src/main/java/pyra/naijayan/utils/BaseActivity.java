/*
 * Shared base for the app's screens. It wraps the context for Calligraphy fonts and, whenever a
 * layout is set, creates a progress handler and loads an interstitial ad. The toolbar's support
 * icon shows a rewarded video, and a completed reward grants 5 to 9 points through updatePoints. A
 * successful reply then sends any WhatsApp message held in the static pending fields. setupToolbar
 * runs from onResume, so every subclass layout must contain R.id.toolbar with backImg and
 * supportImg.
 */
package pyra.naijayan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dating.datingcom.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Random;

import pyra.naijayan.ApiServices;
import pyra.naijayan.models.SignupResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends CheckingPermissions implements RewardedVideoAdListener {
    public ProgressBarHandler progressBarHandler;
    public ImageView backImage,supportImage;
    public Toolbar toolbar;
    /**
     * Created lazily by showProgress and reused afterwards; it stays null until the first show.
     */
    private MyProgressBar progressBar;
    private static final String TAG = BaseActivity.class.getSimpleName();
    public InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Static, so shared by every screen. Empty means no message is pending, and updatePoints sends
     * only when both fields are non-empty.
     */
    public static String pendingWhatsappPhone = "";
    public static String pendingWhatsappMessage = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Tying setup to setContentView runs it when a subclass sets its layout, so each call creates
     * and loads a fresh interstitial.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        progressBarHandler = new ProgressBarHandler(this);
        loadInterstitialAd();
    }
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        rewardedVideoAd=MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        setupToolbar();
    }

    /**
     * Opens a WhatsApp send link through a VIEW intent. The text is URL-encoded, but the phone
     * number is inserted as given. Failures, such as no app handling the link, are caught and only
     * printed.
     */
    private void sendWhatsAppMessage(String phone,String message){

        try {
            Intent sendIntent =new Intent("android.intent.action.VIEW");

            sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone="+phone+"&text="+Uri.encode(message)));
            startActivity(sendIntent);

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    public void loadInterstitialAd(){
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading in onAdClosed keeps an ad ready for the next showInterstitialAd call.
        interstitialAd.setAdListener(new AdListener() {
            // reload once the ad has been closed
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }


            @Override
            public void onAdLoaded() {

                Log.e(TAG, "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e(TAG, "onAdFailedToLoad: "+i);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /**
     * Handles three cases. A loaded ad is shown. An ad that is still loading is left alone without
     * any feedback. A null ad triggers a toast, and a new ad is created and loaded for a later
     * call.
     */
    public void showInterstitialAd(){
        if(interstitialAd!=null)
        {
            if(interstitialAd.isLoaded())
            {
               interstitialAd.show();
            }

        }else{
            Toast.makeText(this,"Ad Not loaded yet",Toast.LENGTH_SHORT).show();
            interstitialAd=new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                // reload once the ad has been closed
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }


                @Override
                public void onAdLoaded() {

                    Log.e(TAG, "onAdLoaded: ");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.e(TAG, "onAdFailedToLoad: "+i);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClicked() {

                }
            });
        }
    }

    /**
     * Looks up views in the current layout, so it must run after setContentView. Running it again
     * from onResume just replaces the same click listener.
     */
    public void setupToolbar()
    {
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backImage=toolbar.findViewById(R.id.backImg);
        supportImage=toolbar.findViewById(R.id.supportImg);
        supportImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardedVideo();
            }
        });
    }

    /**
     * Shows the ad only once it has loaded; a tap while it is still loading does nothing, and a
     * null ad is loaded instead.
     */
    public void showRewardedVideo() {
        if(rewardedVideoAd!=null)
        {
            if(rewardedVideoAd.isLoaded())
            {
                rewardedVideoAd.show();
            }
        }else{
            loadRewardedVideoAd();
        }
    }

    /**
     * Registers this activity as the listener before loading, so reward and close callbacks arrive
     * here. It is called from onCreate, on every resume and after each close.
     */
    public void loadRewardedVideoAd() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",new AdRequest.Builder().build());

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    // reload the rewarded video once it has been closed
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Points are credited before the toast. The toast shows the ad network's reward type and
        // amount, not the points that were sent.
        updatePoints();
        Toast.makeText(this, "onRewarded! currency: " + rewardItem.getType() + "  amount: " +
                rewardItem.getAmount(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Exceptions from creating or showing the bar are swallowed, so a failure leaves the screen
     * without a spinner instead of crashing.
     */
    public void showProgress()
    {
        try {
            if(progressBar==null){
                progressBar=new MyProgressBar(this);

            }
            progressBar.show();
        }catch (Exception e)
        {

        }

    }

    public void hideProgress()
    {
        try {
            if(progressBar!=null)
            {
                if(progressBar.isShowing())
                {
                    progressBar.dismiss();

                }
            }
        } catch(Exception e)
        {

        }
    }

    @Override
    public void onResume() {
        // The ad resumes before super.onResume. The rewarded ad is then reloaded and the toolbar
        // rebuilt on every return to the screen.
        if(rewardedVideoAd!=null)
        {
            rewardedVideoAd.resume(this);
        }
        super.onResume();
        loadRewardedVideoAd();
        setupToolbar();
    }

    @Override
    public void onStop() {
        if(rewardedVideoAd!=null)
        {
            rewardedVideoAd.pause(this);
        }
        super.onStop();
        // Dismissing here keeps a spinner from staying up after the screen stops being visible.
        hideProgress();
    }

    @Override
    public void onPause() {
        if(rewardedVideoAd!=null)
        {
            rewardedVideoAd.pause(this);
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        if(rewardedVideoAd!=null)
        {
            rewardedVideoAd.destroy(this);
        }
        super.onDestroy();


    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the closing screen slides out to the right while the
        // previous one slides in from the left.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    /**
     * Builds a Retrofit client on each call, using the backend.url system property when it is set.
     * The reward is reported for the phone number stored under "mobile".
     */
    private void updatePoints(){
        ApiServices apiService =
                new Retrofit.Builder()
                        .baseUrl(System.getProperty("backend.url", "https://backend.example/api/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(ApiServices.class);
        String mobileNumber=SharedPref.getInstance(this).getString("mobile");

        Random random=new Random();
        // nextInt(10) yields 0 to 9, and any value below 5 is raised to 5, so the award is 5 to 9.
        // A draw of 3 sends 5 and a draw of 7 sends 7, and 5 comes up six times in ten.
        int points=random.nextInt(10);
        if(points<5)
        {
            points=5;
        }

        Call<SignupResponse> call = apiService.updatePoints("updatePoints",mobileNumber,String.valueOf(points),"redeem");

        try {

            // The anonymous callback can capture only an effectively final local, and points was
            // reassigned above, so this copy carries the value into it.
            int finalPoints = points;
            call.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                    Log.e(TAG, "onResponse: "+response.isSuccessful() );
                    // Success here means an HTTP 2xx status; the SignupResponse body is not read,
                    // and failures of the request only reach the log.
                    if(response.isSuccessful())
                    {
                        if(!pendingWhatsappMessage.equals("")&&!pendingWhatsappPhone.equals(""))
                            sendWhatsAppMessage(pendingWhatsappPhone,pendingWhatsappMessage);
                        Toast.makeText(BaseActivity.this, finalPoints +" Points is added with your No. "+mobileNumber+" for future use.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: ",t );
                }
            });

        } catch (Exception e)
        {
            Log.e(TAG, "updatePoints: ", e);

        }
    }
}
