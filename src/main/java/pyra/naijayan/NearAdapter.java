/*
 * Binds a list of users to cards showing name, description, age, country, verification label and
 * photo, each with a profile button and a contact button. The contact button opens a yes/no
 * dialog. "Yes" spends 12 points through redeemPoints and then opens a WhatsApp chat. The other
 * button stores the target in BaseActivity's static pending fields and plays a rewarded video.
 * When the reward arrives, addRewardPoints credits 5–9 points and opens the pending chat. The
 * point balance and the user's own number are shared with the rest of the app through the
 * SharedPref keys "userpoints" and "mobile".
 */
package pyra.naijayan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dating.datingcom.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.joooonho.SelectableRoundedImageView;
import com.loopeer.shadow.ShadowView;
import com.plattysoft.leonids.ParticleSystem;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;

import pyra.naijayan.models.SignupResponse;
import pyra.naijayan.models.userlist.User;
import pyra.naijayan.utils.BaseActivity;
import pyra.naijayan.utils.Constants;
import pyra.naijayan.utils.CustomDialog;
import pyra.naijayan.utils.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The adapter is its own rewarded-video listener, so ad callbacks reach the point and WhatsApp
 * logic below.
 */
public class NearAdapter extends RecyclerView.Adapter<NearAdapter.ViewHolder> implements RewardedVideoAdListener {
    /**
     * Must be an Activity, because ViewHolder casts it for ParticleSystem. It is also used for
     * dialogs, toasts, SharedPref and starting activities.
     */
    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so changes to it need a notify call to
     * show up.
     */
    private List<User> users;
    /**
     * Stays null until the first rewarded-ad request. After that, it is reloaded each time an ad
     * is closed.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set only when showRewardedAd has to create the ad. onRewardedVideoAdLoaded clears it, so one
     * request shows the ad only once.
     */
    private boolean showWhenLoaded;


    public NearAdapter(Context context, List<User> users) {
        this.users = users;
        this.context = context;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a recycled holder is reused only for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Without stable ids enabled, the base implementation returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public NearAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.near_recyclerview, parent, false);

        return new ViewHolder(contactView);


    }

    @Override
    public void onBindViewHolder(final NearAdapter.ViewHolder holder, final int position) {

        holder.nameText.setText(users.get(position).getName());
        holder.detailsText.setText(users.get(position).getDescription());
        holder.ageText.setText(users.get(position).getAge());
        holder.cityText.setText(users.get(position).getCountry());
        // Only "inactive", in any letter case, shows Un-Verified; every other status, including an
        // empty or unexpected one, shows Verified.
        if (users.get(position).getStatus().equalsIgnoreCase("inactive")) {
            holder.statusText.setText("Un-Verified");
        } else {
            holder.statusText.setText("Verified");
        }
        // A non-empty file name loads base URL + "UserImages/" + name, scaled to 150×150. Both
        // gender branches make the same request.
        if (!users.get(position).getImage().isEmpty()) {
            if (users.get(position).getGender().equalsIgnoreCase("male")) {

                Picasso.get()
                        .load(System.getProperty("backend.url", "https://backend.example/api/") + "UserImages/" + users.get(position).getImage())
                        .resize(150, 150)
                        .placeholder(R.drawable.try_again_logo)
                        .into(holder.userImage);
            } else {
                Picasso.get()
                        .load(System.getProperty("backend.url", "https://backend.example/api/") + "UserImages/" + users.get(position).getImage())
                        .resize(150, 150)
                        .placeholder(R.drawable.try_again_logo)
                        .into(holder.userImage);
            }
        } else {
            // With an empty file name, the bare "UserImages/" address is requested with no resize,
            // and the placeholder is shown while it loads.
            Picasso.get()
                    .load(System.getProperty("backend.url", "https://backend.example/api/") + "UserImages/")

                    .placeholder(R.drawable.try_again_logo)
                    .into(holder.userImage);
        }

        holder.requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, each with its own button listeners.
                final CustomDialog customDialog = new CustomDialog(context);
                customDialog.setContentView(R.layout.custom_alert_yesno);
                Button yesBtn = customDialog.findViewById(R.id.yesbtn);
                Button nobtn = customDialog.findViewById(R.id.nobtn);
                // This button spends no points. It saves the target in static fields because the
                // reward callback runs later and has no reference to this row.
                nobtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (Constants.isNetworkAvailable(context)) {

                                String countrycode = users.get(position).getCountryCode();
                                String phoneNumber = users.get(position).getPhone();
                                String username = users.get(position).getName();
                                BaseActivity.pendingWhatsappPhone = "";
                                BaseActivity.pendingWhatsappMessage = "";
                                // The phone is the country code followed by the number, for
                                // example "234" + "8012345678" gives "2348012345678"; the message
                                // is the user's name.
                                BaseActivity.pendingWhatsappPhone = countrycode + phoneNumber;
                                BaseActivity.pendingWhatsappMessage = username;
                                // Only starts the ad. WhatsApp opens later, after onRewarded runs
                                // and addRewardPoints gets a successful response.
                                showRewardedAd();
                                Log.e("NearAdp", "onClick: " + BaseActivity.pendingWhatsappPhone + "  " + BaseActivity.pendingWhatsappMessage);
                                // The dialog closes only when the network check passed; otherwise
                                // it stays open behind the toast.
                                customDialog.dismiss();
                            } else {
                                Toast.makeText(context, "Please Check your internet connection!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("near", "onClick: ", e);
                        }

                    }
                });

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored balance must parse to 12 or more: "15" goes ahead, while "11"
                        // shows the toast and keeps the dialog open.
                        if (Integer.parseInt(SharedPref.getInstance(context).getString("userpoints")) >= 12) {
                            String countrycode = users.get(position).getCountryCode();
                            String phoneNumber = users.get(position).getPhone();
                            String username = users.get(position).getName();

                            // The dialog closes right away, without waiting for the server to
                            // confirm the redemption.
                            redeemPoints(countrycode, phoneNumber, username);

                            customDialog.dismiss();
                        } else {
                            Toast.makeText(context, "No Enough Points! Watch Video to Proceed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                customDialog.show();

            }
        });
        holder.profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's fields as string extras; "image" is the bare file name, not a
                // full URL.
                Intent intent = new Intent(context, FriendProfileView.class);
                intent.putExtra("phone", users.get(position).getPhone());
                intent.putExtra("name", users.get(position).getName());
                intent.putExtra("age", users.get(position).getAge());
                intent.putExtra("country", users.get(position).getCountry());
                intent.putExtra("gender", users.get(position).getGender());
                intent.putExtra("desc", users.get(position).getDescription());
                intent.putExtra("image", users.get(position).getImage());
                intent.putExtra("lookingfor", users.get(position).getLookingFor());
                context.startActivity(intent);
            }
        });



    }

    /**
     * Charges 12 points against the current user's stored mobile number, using the type
     * "redeem_using". On HTTP 200 with a body, it saves the reply and opens the chat; any other
     * response does nothing visible.
     */
    private void redeemPoints(final String countrycode, final String phoneNumber, final String username) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://backend.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())

                .build();
        final ApiServices api = retrofit.create(ApiServices.class);
        final SharedPref sharedPref = SharedPref.getInstance(context);
        Call<SignupResponse> call = api.usePoints("updatePoints", sharedPref.getString("mobile"), "12", "redeem_using");

        try {

            call.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {


                    if (response.body() != null &&
                            response.code() == 200) {

                        // The server's message text is stored as the new balance, and the yes
                        // button later parses it as an integer.
                        sharedPref.putString("userpoints", response.body().getMessage());
                        openWhatsApp(countrycode + phoneNumber, username);


                    }


                }


                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    Toast.makeText(context, "Please Check your internet connection!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // The count always follows the list passed to the constructor.
        return users.size();
    }

    /**
     * Declared as an inner class so it can reach the adapter's context for the Activity cast.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ShadowView profileButton;
        private TextView nameText, detailsText, statusText, ageText, cityText;
        private SelectableRoundedImageView userImage;
        public RelativeLayout requestButton;

        public ViewHolder(final View itemView) {
            super(itemView);

            requestButton = itemView.findViewById(R.id.requestButton);
            profileButton = itemView.findViewById(R.id.profileButton);
            nameText = itemView.findViewById(R.id.nametxt);
            userImage = itemView.findViewById(R.id.userimage);
            detailsText = itemView.findViewById(R.id.detailstxt);
            ageText = itemView.findViewById(R.id.agetxt);
            cityText = itemView.findViewById(R.id.cityText);
            statusText = itemView.findViewById(R.id.statustxt);

            // Nine emitters, each with up to 10 particles that live for 10000 ms, fire 5 particles
            // at once from the tapped view.
            requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ParticleSystem(((Activity) context), 10, R.drawable.splash_plus_one, 10000)
                            .setSpeedRange(0.2f, 0.5f)
                            .oneShot(v, 5);
                    new ParticleSystem(((Activity) context), 10, R.drawable.splash_plus_two, 10000)
                            .setSpeedRange(0.2f, 0.5f)
                            .oneShot(v, 5);
                    new ParticleSystem(((Activity) context), 10, R.drawable.splash_plus_three, 10000)
                            .setSpeedRange(0.2f, 0.5f)
                            .oneShot(v, 5);
                    new ParticleSystem(((Activity) context), 10, R.drawable.splash_plus_four, 10000)
                            .setSpeedRange(0.2f, 0.5f)
                            .oneShot(v, 5);
                    new ParticleSystem(((Activity) context), 10, R.drawable.splash_plus_five, 10000)
                            .setSpeedRange(0.2f, 0.5f)
                            .oneShot(v, 5);
                    new ParticleSystem(((Activity) context), 10, R.drawable.splash_round_one, 10000)
                            .setSpeedRange(0.2f, 0.5f)
                            .oneShot(v, 5);
                    new ParticleSystem(((Activity) context), 10, R.drawable.splash_roune_two, 10000)
                            .setSpeedRange(0.2f, 0.5f)
                            .oneShot(v, 5);
                    new ParticleSystem(((Activity) context), 10, R.drawable.splash_round_three, 10000)
                            .setSpeedRange(0.2f, 0.5f)
                            .oneShot(v, 5);
                    new ParticleSystem(((Activity) context), 10, R.drawable.splash_round_four, 10000)
                            .setSpeedRange(0.2f, 0.5f)
                            .oneShot(v, 5);


                }
            });
        }
    }

    /**
     * Opens the api.whatsapp.com send link through ACTION_VIEW, with the name URL-encoded as
     * prefilled text: "Ada Obi" becomes "text=Ada%20Obi". The phone number is appended as given.
     * Any exception, such as no app able to handle the link, is caught and printed.
     */
    private void openWhatsApp(String phonenumberwithcountryCode, final String username) {
        try {

            Intent sendIntent = new Intent("android.intent.action.VIEW");

            String url = "http://api.whatsapp.com/send?phone=" + phonenumberwithcountryCode + "&text=" + Uri.encode(username);
            sendIntent.setData(Uri.parse(url));
            context.startActivity(sendIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRewardedAd() {
        // If an ad object exists but is still loading, this tap does nothing and showWhenLoaded is
        // not set. Only the first call, when no ad exists yet, loads the ad and shows it once it
        // is ready.
        if (rewardedVideoAd != null) {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }
        } else {
            showWhenLoaded = true;
            loadRewardedAd();
        }

    }

    private void loadRewardedAd() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // The listener is attached before loadAd so the loaded callback cannot be missed.
        rewardedVideoAd.setRewardedVideoAdListener(NearAdapter.this);
        rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Reloads triggered by onRewardedVideoAdClosed leave the flag false, so those ads wait for
        // the next tap instead of playing by themselves.
        if (showWhenLoaded) {
            showWhenLoaded = false;
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {


        // Credits the points and, once the server confirms, opens the chat stored in the pending
        // fields.
        addRewardPoints();
        Log.e("", "onRewarded: ");
        Toast.makeText(context, "onRewarded! currency: " + rewardItem.getType() + "  amount: " +
                rewardItem.getAmount(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(context, "onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show();
        Log.e("", "onRewardedVideoAdLeftApplication: ");
    }

    @Override
    public void onRewardedVideoAdClosed() {


        // Preloads the next ad as soon as this one closes, so a later tap can show it straight
        // away.
        loadRewardedAd();
        Log.e("", "onRewardedVideoAdClosed: ");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }


    /**
     * Credits a random reward to the current user's stored number, using the type "redeem". The
     * local "userpoints" value is not changed here.
     */
    private void addRewardPoints() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://backend.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())

                .build();
        final ApiServices api = retrofit.create(ApiServices.class);
        final SharedPref sharedPref = SharedPref.getInstance(context);
        final String mobile = sharedPref.getString("mobile");
        Random random = new Random();
        // nextInt(10) yields 0–9, and anything below 5 is raised to 5, so the credit is 5–9. Five
        // is the most likely value, since 0 through 5 all end up as 5.
        int points = random.nextInt(10);
        if (points < 5)
            points = 5;
        Call<SignupResponse> call = api.addPoints("updatePoints", mobile, String.valueOf(points), "redeem");
        try {
            // An effectively final copy is needed so the anonymous callback can use the adjusted
            // value.
            final int finalPoints = points;
            call.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                    // Only the HTTP status is checked; the response body is not inspected.
                    if (response.isSuccessful() && response.code() == 200) {
                        Log.e("NearAdap", "onResponse: " + BaseActivity.pendingWhatsappPhone + " " + BaseActivity.pendingWhatsappMessage);
                        // The pending fields are read when the response arrives, so they hold the
                        // target from the last tap of the button that plays the video.
                        openWhatsApp(BaseActivity.pendingWhatsappPhone, BaseActivity.pendingWhatsappMessage);
                        Toast.makeText(context, "" + finalPoints + " Points is added with your No. " + mobile + " for future use.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    Toast.makeText(context, "Please Check your internet connection!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }


    }
}
