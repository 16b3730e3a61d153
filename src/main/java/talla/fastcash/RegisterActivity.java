/*
 * Collects six registration fields and, once all are filled, saves five of them to the shared
 * "preference" file and moves on to the user profile. A click shows a spinner and disables the
 * save button, then posts a delayed runnable that does the check, the write and the navigation.
 * The saved PIN and phone are what the login screen later compares against, and the name, phone,
 * bank and account are what the profile displays. Each successful save overwrites the previous
 * registration under the same keys.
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
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class RegisterActivity extends AppCompatActivity {

    EditText fullnames, bankAC, bank, IDNumber, phoneNumber, pin;
    Button save;
    ProgressBar progressBar;
    private InterstitialAd mInterstitialAd;

    /**
     * Same file name as on the login and profile screens, which read the values written below.
     */
    public static final String PREFERENCE = "preference";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activty);
        getSupportActionBar().hide();

        phoneNumber = findViewById(R.id.phoneNumber);
        bankAC = findViewById(R.id.bankaccount);
        fullnames = findViewById(R.id.fullNames);
        bank = findViewById(R.id.bankname);
        IDNumber = findViewById(R.id.ID_number);
        pin = findViewById(R.id.password);
        progressBar = findViewById(R.id.progress_circular);

        save = findViewById(R.id.register);

        // Admob interstitial setup
        MobileAds.initialize(this,
                getString(R.string.app_id));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mInterstitialAd.loadAd(adRequest);

        // No format check is made here; any non-blank text is accepted for each field, including
        // the PIN.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressBar.setVisibility(View.VISIBLE);
                save.setEnabled(false);

                // Same R.string.delay spinner delay, with the button off, as at login. The
                // resource must parse as a long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);
                        save.setEnabled(true);

                        // All six fields must be non-empty after trimming. The ID number is
                        // checked here but not stored with the others.
                        if (!TextUtils.isEmpty(fullnames.getText().toString().trim()) &&
                                !TextUtils.isEmpty(bank.getText().toString().trim()) &&
                                !TextUtils.isEmpty(bankAC.getText().toString().trim()) &&
                                !TextUtils.isEmpty(phoneNumber.getText().toString().trim()) &&
                                !TextUtils.isEmpty(IDNumber.getText().toString().trim()) &&
                                !TextUtils.isEmpty(pin.getText().toString().trim()))  {

                            // The preference file is fetched at click time rather than kept in a
                            // field; it is the same file the other screens open by name.
                            SharedPreferences mSharedPreference = getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mSharedPreference.edit();

                            editor.putString("PREF_NAME", fullnames.getText().toString().trim());
                            editor.putString("PREF_PIN", pin.getText().toString().trim());
                            editor.putString("PREF_PHONE", phoneNumber.getText().toString().trim());
                            editor.putString("PREF_BANK", bank.getText().toString().trim());
                            editor.putString("PREF_ACCOUNT", bankAC.getText().toString().trim());
                            // apply() updates the in-memory values at once and writes to disk in
                            // the background, so the profile screen started next already sees the
                            // new values.
                            editor.apply();

                            final Intent profileIntent = new Intent(RegisterActivity.this, UserProfileActivity.class);

                            ///// Admob implementation //////
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                // With no ad ready, the profile opens and this screen closes
                                // immediately, so the back button does not return to the form.
                                startActivity(profileIntent);
                                finish();
                            }

                            // The listener is set after show() on the same main-thread pass, so it
                            // is in place before the user can close the ad.
                            mInterstitialAd.setAdListener(new AdListener(){
                                @Override
                                public void onAdClosed() {
                                    startActivity(profileIntent);
                                    // Load the next interstitial.
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                    // Close the register activity -- //
                                    finish();
                                }
                            });

                        //// Ad implementation end /////

                        } else {
                            Toast.makeText(getApplicationContext(), "Kindly provide all details.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },Long.parseLong(getString(R.string.delay)));


            }
        });
    }
}
