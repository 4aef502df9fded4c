/*
 * Main screen activity that shows one of five content layouts (home, friend list, messages,
 * requests, settings) and fills the home user list from a Retrofit backend. onCreate must run
 * bindViews before every setup method, because those methods and the later lines dereference the
 * view fields it assigns. The SharedPref held in prefs supplies the username, points, image path,
 * mobile number and Instagram token, and it receives the refreshed points and the token. The
 * messages tab needs a stored token: without one it opens an AuthenticationDialog, which reports
 * back through onTokenReceived. A phone-login flow starts in phoneLogin and finishes in
 * onActivityResult and fetchAccountKitInfo.
 */
package pyra.naijayan;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.dating.datingcom.R;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pyra.naijayan.activities.Contacts_list;
import pyra.naijayan.adapters.FavAdapter;
import pyra.naijayan.adapters.InstagramAdapter;
import pyra.naijayan.models.SignupResponse;
import pyra.naijayan.models.instapojo.Data;
import pyra.naijayan.models.instapojo.InstagramResponse;
import pyra.naijayan.models.userlist.ListUserResponse;
import pyra.naijayan.models.userlist.User;
import pyra.naijayan.utils.AuthenticationDialog;
import pyra.naijayan.utils.AuthenticationListener;
import pyra.naijayan.utils.BaseActivity;
import pyra.naijayan.utils.HorizontalSpaceItemDecoration;
import pyra.naijayan.utils.MyProgressBar;
import pyra.naijayan.utils.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements AuthenticationListener so the AuthenticationDialog opened from the messages tab can
 * hand its token back to this activity through onTokenReceived.
 */
public class HomePage extends BaseActivity implements AuthenticationListener {

    /**
     * nearButton, onlineButton and favButton are the three list filters on the home layout; the
     * other buttons switch which content layout is visible.
     */
    private RelativeLayout nearButton, onlineButton, favButton, friendListButton, requestsButton,
            settingsButton, messagesButton;
    private RelativeLayout filterButton;
    private RelativeLayout contactsButton;
    private ImageView nearIcon, onlineIcon, favIcon, homeButton;
    private TextView nearText, onlineText, favText, usernameText, friendListText, messagesText, requestText, settingsText;
    private LinearLayout filterLayout;
    private LinearLayout searchBar, profileButton, helpButton, changePasswordButton, groupLayout;
    private LinearLayout homeLayout, friendListLayout, messageLayout, requestLayout, settingsLayout;

    private ImageView friendListIcon, messagesIcon, requestIcon, settingsIcon;

    private EditText searchEdit;
    SharedPref prefs;
    /**
     * Latest user list from loadUsers. Each response replaces the reference rather than filling
     * the old list, so an adapter built on an earlier list never sees new data; loadUsers
     * therefore builds a fresh NearAdapter every time.
     */
    List<User> users = new ArrayList<>();
    private static final String TAG = HomePage.class.getSimpleName();
    public RecyclerView nearList;
    public RecyclerView.Adapter nearAdapter;
    private TextView pointsText;
    public RecyclerView onlineList;
    private RecyclerView messagesList;
    public RecyclerView favList;
    public RecyclerView.Adapter favAdapter;
    private Dialog dialog;
    private RecyclerView.Adapter messagesAdapter;
    private SwipeRefreshLayout refreshLayout;
    private AuthenticationDialog authDialog;
    private MyProgressBar progressBar;
    private WebView webView;
    private Button earnPointsButton;
    private ImageView userImage;
    /**
     * Backing list shared with the InstagramAdapter built in bindViews. loadInstagramFeed clears
     * and refills this same instance, so the field must never be reassigned or the adapter would
     * keep showing the old list.
     */
    private ArrayList<Data> instagramItems = new ArrayList<>();

    /**
     * Pairs the startActivityForResult call in phoneLogin with the check in onActivityResult; both
     * read this value, so changing it keeps them in step.
     */
    public static int accountKitRequestCode = 99;

    public static Intent facebookPageIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        } catch (Exception e) {
            // Facebook App not installed, use the web browser
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage/"));
        }
    }

    /**
     * Order matters: bindViews assigns every view field, so calling any setup method or touching a
     * view before it would throw a NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        bindViews();
        setupFilterTabs();
        setupTabClicks();
        setupProfileActions();
        setupContactsButton();
        setupAgeRangeSeekbar();

        // JavaScript is enabled and a plain WebViewClient is installed, so navigation stays inside
        // this WebView instead of opening a browser. onBackPressed walks its history while the
        // requests layout is visible.
        webView = findViewById(R.id.txtflw);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.facebook.com/groups/examplegroup/");
        // prefs is assigned after the setup methods. That works only because those methods just
        // register listeners that read prefs later, when clicked; any code that reads prefs
        // directly must come after this line.
        prefs = SharedPref.getInstance(this);
        progressBar = new MyProgressBar(this);

        // Starting appearance matches what the near tab's click handler sets in setupFilterTabs,
        // so the near filter looks selected; keep the two in step when restyling.
        nearText.setTextColor(getResources().getColor(R.color.white));
        onlineText.setTextColor(getResources().getColor(R.color.black));
        favText.setTextColor(getResources().getColor(R.color.black));
        nearButton.setBackground(getResources().getDrawable(R.drawable.gradient_shape_home));
        onlineButton.setBackground(getResources().getDrawable(R.drawable.white_shape_home));
        favButton.setBackground(getResources().getDrawable(R.drawable.white_shape_home));

        nearIcon.setColorFilter(getResources().getColor(R.color.white));
        onlineIcon.setColorFilter(null);
        favIcon.setColorFilter(null);
        // Starts with the empty users list; the first successful loadUsers response swaps in a new
        // adapter with real data.
        nearAdapter = new NearAdapter(this, users);
        nearList.setAdapter(nearAdapter);
        nearList.setNestedScrollingEnabled(false);
        // Overrides the setHasFixedSize(true) applied to nearList in bindViews, so the later value
        // wins.
        nearList.setHasFixedSize(false);
        // Shows the cached point total right away; refreshPoints later overwrites both the cached
        // value and this label when its response arrives.
        pointsText.setText("Points : "+prefs.getString("userpoints"));
        usernameText.setText(prefs.getString("USERNAME"));

        // Any exception thrown while building or starting the Picasso request is printed and
        // ignored, so the image view keeps whatever it already showed.
        try {
            Picasso.get()
                    .load(prefs.getString("userimage"))
                    .placeholder(R.drawable.try_again_logo)
                    .resize(100, 100).into(userImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty search string asks the backend for all users.
        loadUsers("");

        // Pull-to-refresh clears the search box first. setText("") fires onTextChanged with length
        // 0, which the watcher ignores, so only the loadUsers("") call below sends a request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchEdit.setText("");
                loadUsers("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text starts a search, and each keystroke sends its own request.
                // Clearing the box sends nothing, so the last search results stay on screen until
                // a refresh or a home reload.
                if (s.length() > 0) {
                    loadUsers(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Opens the contacts list screen from the contacts button.
     */
    private void setupContactsButton() {
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePage.this, Contacts_list.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Decodes one drawable resource into a bitmap and uses that same bitmap for both the left and
     * the right thumb of the age-range seekbar.
     */
    private void setupAgeRangeSeekbar() {
        CrystalRangeSeekbar rangeSeekbar = findViewById(R.id.ageRange);
        // Apply the gradient bitmap to the seekbar
        Bitmap leftImg = BitmapFactory.decodeResource(getResources(), R.drawable.gradient_shape);
        rangeSeekbar.setLeftThumbBitmap(leftImg);
        rangeSeekbar.setRightThumbBitmap(leftImg);
    }

    /**
     * Wires the rows on the settings layout: profile, change password, group link and help.
     */
    private void setupProfileActions() {
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePage.this, Profile.class);
                startActivity(intent);
            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog and three new password fields are built on every click, so no
                // text carries over between openings.
                AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);
                builder.setTitle("Change Password");

                final EditText oldpass = new EditText(HomePage.this);
                final EditText newpass = new EditText(HomePage.this);
                final EditText confirmPasswordEdit = new EditText(HomePage.this);
                oldpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                oldpass.setHint("Old Password");
                newpass.setHint("New Password");
                confirmPasswordEdit.setHint("Confirm Password");
                LinearLayout layout = new LinearLayout(HomePage.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(oldpass);
                layout.addView(newpass);
                layout.addView(confirmPasswordEdit);
                builder.setView(layout);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The match is checked on trimmed text, but changePassword
                                // receives the untrimmed strings. For example "abc " and "abc"
                                // pass the check, and "abc " is sent. Two empty fields also match
                                // and trigger a request.
                                if (newpass.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
                                    changePassword(oldpass.getText().toString(),newpass.getText().toString());
                                } else {
                                    Toast.makeText(HomePage.this, "Password Mismatch!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Dismisses without sending anything.
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the group URL through getFacebookLinkIntent, so it opens in the Facebook
                // app when that app is installed and enabled.
                startActivity(getFacebookLinkIntent("https://www.facebook.com/groups/examplegroup/"));
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page through facebookPageIntent, which picks the app or the browser.
                startActivity(facebookPageIntent(HomePage.this));
            }
        });
    }

    /**
     * super.onBackPressed is never called, so Back never closes this activity. On the requests
     * layout Back first steps through WebView history; from any other layout, even home, it shows
     * an interstitial, switches to home and reloads all users.
     */
    @Override
    public void onBackPressed() {
        if (requestLayout.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                homeLayout.setVisibility(View.VISIBLE);
                friendListLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                requestLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.GONE);
                resetSidebarColors();
                // Same reset as the home button handler, minus the interstitial.
                loadUsers("");
            }
        } else {
            showInterstitialAd();
            homeLayout.setVisibility(View.VISIBLE);
            friendListLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            requestLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            resetSidebarColors();
            loadUsers("");
        }
    }

    public Intent getFacebookLinkIntent(String url) {
        Uri uri = Uri.parse(url);

        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Each sidebar handler shows exactly one of the five layouts and hides the other four; the
     * highlight methods recolor the sidebar to match. Adding a layout means updating every handler
     * here and onBackPressed.
     */
    private void setupTabClicks() {
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setVisibility(View.VISIBLE);
                friendListLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                requestLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.GONE);
                resetSidebarColors();
                // Returning home always reloads the full user list, which drops any active search.
                loadUsers("");
                showInterstitialAd();
            }
        });
        friendListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                highlightFriendList();
                // refreshPoints is asynchronous, so the line below shows the cached points at
                // once, and the callback replaces them when the server answers.
                refreshPoints();
                if(pointsText != null)
                pointsText.setText("Points : "+prefs.getString("userpoints"));
                homeLayout.setVisibility(View.GONE);
                friendListLayout.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.GONE);
                requestLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.GONE);
            }
        });
        requestsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightRequests();
                showInterstitialAd();
                homeLayout.setVisibility(View.GONE);
                friendListLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                requestLayout.setVisibility(View.VISIBLE);
                settingsLayout.setVisibility(View.GONE);
            }
        });
        messagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                // With an empty stored token the messages layout is not shown. The user must
                // authenticate, which makes onTokenReceived store a token, and tap again to reach
                // the feed.
                if (prefs.getString("instatoken").equalsIgnoreCase("")) {
                    Log.e(TAG, "onClick: " + prefs.getString("instatoken"));
                    // The activity is passed twice: as the dialog's context and as the listener
                    // that receives the token.
                    authDialog = new AuthenticationDialog(HomePage.this, HomePage.this);
                    authDialog.setCancelable(true);
                    authDialog.show();
                } else {
                    Log.e(TAG, "onClick:2 ");
                    highlightMessages();
                    // Fetches the feed before switching layouts; the list fills in when the
                    // response arrives.
                    loadInstagramFeed();
                    homeLayout.setVisibility(View.GONE);
                    friendListLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);
                    requestLayout.setVisibility(View.GONE);
                    settingsLayout.setVisibility(View.GONE);
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other tabs, settings shows no interstitial and makes no network call.
                highlightSettings();
                homeLayout.setVisibility(View.GONE);
                friendListLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                requestLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clears the accent from all four sidebar entries. Each highlight method below repeats this
     * and then accents one entry, so a color change has to be made in all five methods.
     */
    private void resetSidebarColors() {
        friendListIcon.setColorFilter(null);
        friendListText.setTextColor(getResources().getColor(R.color.textColor));
        messagesIcon.setColorFilter(null);
        messagesText.setTextColor(getResources().getColor(R.color.textColor));
        requestIcon.setColorFilter(null);
        requestText.setTextColor(getResources().getColor(R.color.textColor));
        settingsIcon.setColorFilter(null);
        settingsText.setTextColor(getResources().getColor(R.color.textColor));
    }

    private void highlightSettings() {
        friendListIcon.setColorFilter(null);
        friendListText.setTextColor(getResources().getColor(R.color.textColor));
        messagesIcon.setColorFilter(null);
        messagesText.setTextColor(getResources().getColor(R.color.textColor));
        requestIcon.setColorFilter(null);
        requestText.setTextColor(getResources().getColor(R.color.textColor));
        settingsIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        settingsText.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private void highlightMessages() {
        friendListIcon.setColorFilter(null);
        friendListText.setTextColor(getResources().getColor(R.color.textColor));
        messagesIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        messagesText.setTextColor(getResources().getColor(R.color.colorAccent));
        requestIcon.setColorFilter(null);
        requestText.setTextColor(getResources().getColor(R.color.textColor));
        settingsIcon.setColorFilter(null);
        settingsText.setTextColor(getResources().getColor(R.color.textColor));
    }

    private void highlightRequests() {
        friendListIcon.setColorFilter(null);
        friendListText.setTextColor(getResources().getColor(R.color.textColor));
        messagesIcon.setColorFilter(null);
        messagesText.setTextColor(getResources().getColor(R.color.textColor));
        requestIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        requestText.setTextColor(getResources().getColor(R.color.colorAccent));
        settingsIcon.setColorFilter(null);
        settingsText.setTextColor(getResources().getColor(R.color.textColor));
    }

    private void highlightFriendList() {
        friendListIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        friendListText.setTextColor(getResources().getColor(R.color.colorAccent));
        messagesIcon.setColorFilter(null);
        messagesText.setTextColor(getResources().getColor(R.color.textColor));
        requestIcon.setColorFilter(null);
        requestText.setTextColor(getResources().getColor(R.color.textColor));
        settingsIcon.setColorFilter(null);
        settingsText.setTextColor(getResources().getColor(R.color.textColor));
    }

    /**
     * The number is appended to the send URL exactly as typed. Any exception, such as no app able
     * to handle the URL, is printed and the tap does nothing visible.
     */
    private void openWhatsAppChat(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + number));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three filter tabs swap which of the three home RecyclerViews is visible and restyle
     * text, background and icon to mark the chosen one. Only the favourites tab rebuilds its
     * adapter, on every click.
     */
    private void setupFilterTabs() {
        nearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearText.setTextColor(getResources().getColor(R.color.white));
                onlineText.setTextColor(getResources().getColor(R.color.black));
                favText.setTextColor(getResources().getColor(R.color.black));
                nearButton.setBackground(getResources().getDrawable(R.drawable.gradient_shape_home));
                onlineButton.setBackground(getResources().getDrawable(R.drawable.white_shape_home));
                favButton.setBackground(getResources().getDrawable(R.drawable.white_shape_home));
                nearIcon.setColorFilter(getResources().getColor(R.color.white));
                onlineIcon.setColorFilter(null);
                favIcon.setColorFilter(null);
                nearList.setVisibility(View.VISIBLE);
                onlineList.setVisibility(View.GONE);
                favList.setVisibility(View.GONE);
            }
        });
        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearText.setTextColor(getResources().getColor(R.color.black));
                onlineText.setTextColor(getResources().getColor(R.color.white));
                favText.setTextColor(getResources().getColor(R.color.black));
                nearButton.setBackground(getResources().getDrawable(R.drawable.white_shape_home));
                onlineButton.setBackground(getResources().getDrawable(R.drawable.gradient_shape_home));
                favButton.setBackground(getResources().getDrawable(R.drawable.white_shape_home));
                nearIcon.setColorFilter(null);
                onlineIcon.setColorFilter(getResources().getColor(R.color.white));
                favIcon.setColorFilter(null);
                nearList.setVisibility(View.GONE);
                onlineList.setVisibility(View.VISIBLE);
                favList.setVisibility(View.GONE);
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupFavList();
                nearText.setTextColor(getResources().getColor(R.color.black));
                onlineText.setTextColor(getResources().getColor(R.color.black));
                favText.setTextColor(getResources().getColor(R.color.white));
                nearButton.setBackground(getResources().getDrawable(R.drawable.white_shape_home));
                onlineButton.setBackground(getResources().getDrawable(R.drawable.white_shape_home));
                favButton.setBackground(getResources().getDrawable(R.drawable.gradient_shape_home));
                nearIcon.setColorFilter(null);
                onlineIcon.setColorFilter(null);
                favIcon.setColorFilter(getResources().getColor(R.color.white));
                nearList.setVisibility(View.GONE);
                onlineList.setVisibility(View.GONE);
                favList.setVisibility(View.VISIBLE);
            }
        });

        // Only VISIBLE and GONE are toggled; if the filter layout were INVISIBLE, a tap would
        // leave it unchanged.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                } else if (filterLayout.getVisibility() == View.GONE) {
                    filterLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on every favourites tap: it creates a new FavAdapter and a new vertical layout manager
     * each time.
     */
    private void setupFavList() {
        favAdapter = new FavAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        favList.setLayoutManager(layoutManager);

        // This instance, built with "fa", is only used to query the "fav" flag. A decoration built
        // with "fav" is added only when that flag reads 0, which keeps repeated taps from stacking
        // decorations as long as the flag changes after the first add.
        HorizontalSpaceItemDecoration horizontalSpaceItemDecoration = new HorizontalSpaceItemDecoration(160, "fa");
        if (horizontalSpaceItemDecoration.getFlagValue("fav") == 0) {

            favList.addItemDecoration(new HorizontalSpaceItemDecoration(160, "fav"));
        }
        favList.setAdapter(favAdapter);
    }

    /**
     * Views for the WhatsApp row: a number field plus buttons to paste into it and to open a chat.
     */
    Button whatsAppButton, pasteButton;
    EditText numberEdit;

    /**
     * Besides looking up views, this attaches the paste, WhatsApp and earn-points listeners and
     * builds the messages adapter. nearList gets its layout manager here, favList gets one later
     * in setupFavList, and onlineList is given none here.
     */
    private void bindViews() {
        whatsAppButton = findViewById(R.id.openinwhtsbtn);
        pasteButton = findViewById(R.id.pastefrom);
        numberEdit = findViewById(R.id.numberedt);

        // Method references route the clicks to pasteFromClipboard and openWhatsAppClick, which
        // take the clicked View to match OnClickListener.
        pasteButton.setOnClickListener(this::pasteFromClipboard);

        whatsAppButton.setOnClickListener(this::openWhatsAppClick);

        nearButton = findViewById(R.id.nearButton);
        onlineButton = findViewById(R.id.onlineButton);
        favButton = findViewById(R.id.favButton);
        nearIcon = findViewById(R.id.nearIcon);
        onlineIcon = findViewById(R.id.onlineIcon);
        favIcon = findViewById(R.id.favIcon);
        nearText = findViewById(R.id.nearText);
        onlineText = findViewById(R.id.onlineText);
        favText = findViewById(R.id.favText);
        searchBar = findViewById(R.id.searchBar);
        filterButton = findViewById(R.id.filterButton);
        filterLayout = findViewById(R.id.filterLayout);
        searchEdit = findViewById(R.id.usersearch);

        friendListIcon = findViewById(R.id.friendListIcon);
        messagesIcon = findViewById(R.id.messagesIcon);
        requestIcon = findViewById(R.id.requestIcon);
        settingsIcon = findViewById(R.id.settingsIcon);
        friendListText = findViewById(R.id.friendListText);
        messagesText = findViewById(R.id.messagesText);
        requestText = findViewById(R.id.requestText);
        settingsText = findViewById(R.id.settingsText);
        homeButton = findViewById(R.id.homeButton);
        friendListButton = findViewById(R.id.friendListButton);
        messagesButton = findViewById(R.id.messagesButton);
        settingsButton = findViewById(R.id.settingsButton);
        requestsButton = findViewById(R.id.requestsButton);

        homeLayout = findViewById(R.id.homeLayout);
        friendListLayout = findViewById(R.id.friendListLayout);
        messageLayout = findViewById(R.id.messageLayout);
        requestLayout = findViewById(R.id.requestLayout);
        settingsLayout = findViewById(R.id.settingsLayout);
        profileButton = findViewById(R.id.UserProfileButton);
        changePasswordButton = findViewById(R.id.changepwdLayout);
        helpButton = findViewById(R.id.helplayout);
        groupLayout = findViewById(R.id.grouplayout);

        contactsButton = findViewById(R.id.contactsButton);

        nearList = findViewById(R.id.nearRecyclerView);
        refreshLayout = findViewById(R.id.swiperefreshlayout);
        nearList.setHasFixedSize(true);
        nearList.setLayoutManager(new LinearLayoutManager(this));
        // Creates a Dialog tied to this activity; it is not configured here.
        dialog = new Dialog(this);

        earnPointsButton = findViewById(R.id.earnpointsbtn);
        pointsText = findViewById(R.id.txtPoints);
        usernameText = findViewById(R.id.usernametxt);
        userImage = findViewById(R.id.userimage);

        earnPointsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedVideo();
            }
        });

        messagesList = findViewById(R.id.messagesRecyclerView);
        messagesList.setHasFixedSize(true);
        messagesList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the instagramItems instance itself, which is why loadInstagramFeed
        // refills that list in place.
        messagesAdapter = new InstagramAdapter(instagramItems);
        messagesList.setAdapter(messagesAdapter);
        onlineList = findViewById(R.id.onlineRecyclerView);
        onlineList.setHasFixedSize(true);
        favList = findViewById(R.id.favRecyclerView);
        favList.setHasFixedSize(true);
    }

    /**
     * The first clip item's text is copied into the number field. An empty clipboard (null primary
     * clip) or a non-text item (null text) throws inside the try; the exception is swallowed and
     * the field is left unchanged.
     */
    private void pasteFromClipboard(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                CharSequence textToPaste = clipboard.getPrimaryClip().getItemAt(0).getText();
                numberEdit.setText(textToPaste.toString());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads the number field at tap time, so edits made after pasting are used.
     */
    private void openWhatsAppClick(View v) {
        openWhatsAppChat(numberEdit.getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a new Retrofit client per call, using the "backend.url" system property with a
     * fallback base URL, and enqueues listUsers with action "getAllUsers". Results replace the
     * list only if non-empty or if a search was given. For example, search "zz" with 0 hits shows
     * an empty list, while an empty unfiltered result keeps the previous users.
     */
    private void loadUsers(String search) {
        ApiServices apiServices = new Retrofit.Builder().baseUrl(System.getProperty("backend.url", "https://backend.example/api/")).addConverterFactory(GsonConverterFactory.create()).build().create(ApiServices.class);
        Call<ListUserResponse> listCall = apiServices.listUsers("getAllUsers", search);
        try {
            listCall.enqueue(new Callback<ListUserResponse>() {
                @Override
                public void onResponse(Call<ListUserResponse> call, Response<ListUserResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful());
                    // Both callbacks and the catch stop the pull-to-refresh spinner, so it never
                    // keeps spinning whichever way the call ends.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // A null body or any code other than 200 changes nothing on screen.
                    if (response.body() != null && response.code() == 200) {
                        Log.e(TAG, "onResponse: " + response.body().getUsers().size());
                        if (response.body().getUsers().size() > 0 || !search.isEmpty()) {
                            users = response.body().getUsers();
                            // Shuffling means the same users appear in a different order on every
                            // load.
                            Collections.shuffle(users);
                            // A new adapter is needed because users now points at a different list
                            // than the old adapter holds.
                            nearAdapter = new NearAdapter(HomePage.this, users);
                            nearList.setAdapter(nearAdapter);
                            nearAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListUserResponse> call, Throwable t) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    Log.e(TAG, "onFailure: ", t);
                }
            });
        } catch (Exception e) {
            // Covers an exception thrown synchronously while enqueueing; the spinner is stopped
            // and the error is logged.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            Log.e(TAG, "listUsers: ", e);
        }
    }

    /**
     * A null token means no token was obtained: the dialog is dismissed and nothing is stored.
     * Otherwise the token is saved first, so the next messages tap takes the feed path, and is
     * then sent to the backend.
     */
    @Override
    public void onTokenReceived(String auth_token) {
        if (auth_token == null) {
            if (authDialog != null) {
                authDialog.dismiss();
            }
            return;
        }
        prefs.putString("instatoken", auth_token);
        updateInstagramId(auth_token);
    }

    /**
     * Sends the token together with the stored mobile number to the backend. The result is only
     * logged, so the locally saved token stays whether or not the server accepts it.
     */
    private void updateInstagramId(String ids) {
        ApiServices apiServices = new Retrofit.Builder().baseUrl(System.getProperty("backend.url", "https://backend.example/api/")).addConverterFactory(GsonConverterFactory.create()).build().create(ApiServices.class);
        Call<SignupResponse> listCall = apiServices.updateInstaId("instaIdupdate", prefs.getString("mobile"), ids);
        try {
            listCall.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful());
                }

                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: ", t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls updatePoints with an amount of "0" and the "redeem" type, and treats the response
     * message as the current point total. On a 200 with a body it caches the total in prefs and
     * updates the label. Failures are ignored, so the label keeps the cached value.
     */
    private void refreshPoints() {
        ApiServices apiServices = new Retrofit.Builder().baseUrl(System.getProperty("backend.url", "https://backend.example/api/")).addConverterFactory(GsonConverterFactory.create()).build().create(ApiServices.class);
        Call<SignupResponse> listCall = apiServices.updatePoints("updatePoints", prefs.getString("mobile"), "0","redeem");
        try {
            listCall.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                    if (response.body() != null && response.code() == 200) {
                        prefs.putString("userpoints",response.body().getMessage());
                        if(pointsText != null)
                        pointsText.setText("Points : "+prefs.getString("userpoints"));
                    }
                }

                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress bar is shown before the request, and every exit path dismisses it: response,
     * failure and synchronous exception. Only a 200 with a body shows the server's message; other
     * outcomes are just logged.
     */
    private void changePassword(String oldpass, String newpass) {
        ApiServices apiServices = new Retrofit.Builder().baseUrl(System.getProperty("backend.url", "https://backend.example/api/")).addConverterFactory(GsonConverterFactory.create()).build().create(ApiServices.class);
        final String mobile = prefs.getString("mobile");
        progressBar.show();
        Call<SignupResponse> listCall = apiServices.updatePassword("updatePassword", mobile, oldpass, newpass);
        try {
            listCall.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful() + response.code() + mobile);
                    progressBar.dismiss();
                    if (response.body() != null && response.code() == 200) {
                        Toast.makeText(HomePage.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    progressBar.dismiss();
                    Log.e(TAG, "onFailure: ", t);
                }
            });
        } catch (Exception e) {
            progressBar.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Uses a separate base URL from the "instagram.url" system property, with the stored token as
     * the request argument. A non-null body replaces all items; a null body leaves the previous
     * feed in place. A failure shows the throwable's text in a long toast.
     */
    private void loadInstagramFeed() {
        try {
            ApiServices apiServices = new Retrofit.Builder().baseUrl(System.getProperty("instagram.url", "https://api.instagram.com/")).addConverterFactory(GsonConverterFactory.create()).build().create(ApiServices.class);
            progressBar.show();
            Call<InstagramResponse> instagramResponseCall = apiServices.getInstagramMedia(prefs.getString("instatoken"));
            instagramResponseCall.enqueue(new Callback<InstagramResponse>() {
                @Override
                public void onResponse(Call<InstagramResponse> call, Response<InstagramResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful() + response.code() + response.body());
                    progressBar.dismiss();

                    if (response.body() != null) {
                        Log.e(TAG, "onResponse: " + response.body().getItems().length);
                        instagramItems.clear();
                        // Copies the item array into the shared list one element at a time,
                        // calling getItems on every iteration.
                        for (int i = 0; i < response.body().getItems().length; i++) {
                            instagramItems.add(response.body().getItems()[i]);
                        }
                        // The adapter is notified after the whole list is rebuilt, so the
                        // RecyclerView sees the new items in one refresh.
                        if (messagesAdapter != null) {
                            messagesAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<InstagramResponse> call, Throwable t) {
                    progressBar.dismiss();
                    Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            progressBar.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Starts the phone-number login screen, asking for an access-token response. The result
     * returns to onActivityResult under accountKitRequestCode.
     */
    public void phoneLogin(View view) {
        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        startActivityForResult(intent, accountKitRequestCode);
    }

    /**
     * Acts only on this request code with non-null data. An error shows its message in a toast and
     * stops. A cancelled login stops silently. A success builds a message and then queries the
     * current account.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == accountKitRequestCode && data != null) {
            final AccountKitLoginResult result = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            if (result.getError() != null) {
                toastMessage = result.getError().getErrorType().getMessage();
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
                return;
            } else if (!result.wasCancelled()) {
                if (result.getAccessToken() != null) {
                    toastMessage = "Success:" + result.getAccessToken().getAccountId();
                } else {
                    // When no access token is present, the message uses the first ten characters
                    // of the authorization code; for example "abcdefghijklmn" gives
                    // "Success:abcdefghij...".
                    toastMessage = String.format("Success:%s...", result.getAuthorizationCode().substring(0, 10));
                }
            } else {
                return;
            }
            fetchAccountKitInfo();
        }
    }

    /**
     * Asks for the currently logged-in account asynchronously. On success it logs and toasts the
     * phone number and account id; on error it logs and toasts the error.
     */
    private void fetchAccountKitInfo() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                Log.e(TAG, "onSuccess: " + account.getPhoneNumber());
                Toast.makeText(HomePage.this, "" + account.getPhoneNumber() + " " + account.getId(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(final AccountKitError error) {
                Log.e(TAG, "onError: " + error);
                Toast.makeText(HomePage.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
