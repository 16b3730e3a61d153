/*
 * Checks a typed phone number and PIN against the pair saved in the shared "preference" file, and
 * on a match opens the user profile screen and closes this one. onCreate binds the views, reads
 * the saved pair once, starts loading an interstitial ad and installs the login click handler. A
 * click shows a spinner and disables the button, then posts a delayed runnable that hides the
 * spinner, validates the fields and navigates. If an ad is loaded it is shown first and the
 * profile opens when it closes; otherwise the profile opens at once.
 */
package talla.fastcash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class LoginActivity extends AppCompatActivity {

    EditText pin, phone_number;
    Button login;
    private SharedPreferences mSharedPreference;
    /**
     * File name shared with the register and profile screens, which declare the same string, so
     * all three read and write one preference file.
     */
    public static final String PREFERENCE = "preference";
    ProgressBar progressBar;
    TextView title;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        phone_number = findViewById(R.id.phoneNumber);
        pin = findViewById(R.id.password);
        login = findViewById(R.id.login);

        mSharedPreference = getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // Read only once, at creation, so the check compares against whatever was stored when this
        // screen opened. The fallback strings apply only when no registration has been saved.
        final String savedPin = mSharedPreference.getString("PREF_PIN", "0001");
        final String savedPhone = mSharedPreference.getString("PREF_PHONE", "1000");

        progressBar = findViewById(R.id.progress_circular);
        title = findViewById(R.id.title);

        // Admob interstitial setup
        MobileAds.initialize(this,
                getString(R.string.app_id));

        // The ad starts loading now so that it can be ready by the time a login succeeds;
        // isLoaded() is checked at that point.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mInterstitialAd.loadAd(adRequest);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                login.setEnabled(false);

                // The spinner stays up, and the button off, for R.string.delay milliseconds before
                // the check runs, so a second tap can't queue a second check. That resource must
                // parse as a long, or the click throws.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // hide progressbar
                        progressBar.setVisibility(View.INVISIBLE);
                        login.setEnabled(true);

                        // Both fields must be non-empty after trimming, or the "provide both"
                        // toast is shown; blank input never reaches the comparison.
                        if (!TextUtils.isEmpty(pin.getText().toString().trim()) && !TextUtils.isEmpty(phone_number.getText().toString().trim())) {

                            // The comparison trims the input and ignores case, so a stored "ab12"
                            // matches a typed " AB12 ".
                            if (pin.getText().toString().trim().equalsIgnoreCase(savedPin) && phone_number.getText().toString().trim().equalsIgnoreCase(savedPhone)) {

                                final Intent profileIntent = new Intent(LoginActivity.this, UserProfileActivity.class);

                                // When an ad is ready, the profile is not started here; the
                                // listener below starts it from onAdClosed.
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else {
                                    startActivity(profileIntent);
                                }
                                // Closing the ad also requests a fresh ad for the next show.
                                mInterstitialAd.setAdListener(new AdListener(){
                                    @Override
                                    public void onAdClosed() {
                                        startActivity(profileIntent);
                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    }
                                });


                                ///// Closes login to prevent back entry --
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Login did not match, register account if you do not have one", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Kindly provide both login details", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, Long.parseLong(getString(R.string.delay)));
            }
        });


    }
}
