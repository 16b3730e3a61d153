/*
 * Shows the saved registration details, the requested loan amount and the reward total, all read
 * from the shared "preference" file, and takes one loan request. onCreate reads the stored values
 * once, fills the views, starts loading an interstitial ad and derives the loan status from the
 * stored amount. The apply button stores a typed amount only when none is stored yet. It then
 * opens the confirmation screen, through the ad when one is loaded, and finishes this screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class UserProfileActivity extends AppCompatActivity {

    TextView fullname, loanstatus, accountNumber, loanRunning, totalRewards, loan;
    Button apply, getReward;
    private SharedPreferences mSharedPreference;
    public static final String PREFERENCE = "preference";
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardVideoAd;
    /**
     * Parsed from the perReward string resource, which must hold an integer or onCreate throws.
     */
    int cashPerReward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        getSupportActionBar().hide();

        final String amount, account, name, phone;
        int rewards;

        mSharedPreference = getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);

        // "0" is both the default and the value that means no loan has been requested. The status
        // text and the apply check test for it.
        amount = mSharedPreference.getString("PREF_AMOUNT", "0");
        mSharedPreference.getString("PREF_BANK", "N/A");
        account = mSharedPreference.getString("PREF_ACCOUNT", "N/A");
        name = mSharedPreference.getString("PREF_NAME", "User");
        phone = mSharedPreference.getString("PREF_PHONE", "N/A");
        // Read as an int, so the key must hold an int value; 0 shows when it is absent.
        rewards = mSharedPreference.getInt("PREF_REWARD", 0);

        // Admob interstitial setup
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Create an ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mInterstitialAd.loadAd(adRequest);

        loan = findViewById(R.id.loansAmount);
        loanRunning = findViewById(R.id.amountRequested);
        accountNumber = findViewById(R.id.accountNumber);
        loanstatus = findViewById(R.id.loanStatus);
        fullname = findViewById(R.id.fullNames);
        apply = findViewById(R.id.apply);
        totalRewards = findViewById(R.id.totalRewards);

        // The currency text is followed by a space, then the count; with 3 rewards the result is
        // the currency string, a space and "3".
        totalRewards.setText(getString(R.string.currency) + " " + String.valueOf(rewards));
        // No space is inserted here; an amount of "500" is appended directly after the currency
        // text.
        loanRunning.setText(getString(R.string.currency) + amount);
        accountNumber.setText(account);
        fullname.setText(name + " - " + phone);

        cashPerReward = Integer.parseInt(getString(R.string.perReward));

        // Example: a stored amount of "500" gives "Pending Approval". The comparison ignores case,
        // but only the exact text "0" gives "Not Applied".
        if (amount.equalsIgnoreCase("0")) {
            loanstatus.setText("Not Applied");
        } else {
            loanstatus.setText("Pending Approval");
        }

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A delay of 0 still defers the runnable until after the click handler returns, on
                // the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The amount is the one captured in onCreate, so the check reflects what
                        // was stored when this screen opened. Finishing after a successful request
                        // keeps the same screen from storing a second amount.
                        if (!amount.equals("0")) {
                            // can't apply if they had already applied
                            Toast.makeText(getApplicationContext(), "Kindly wait for the first loan to be processed", Toast.LENGTH_SHORT).show();

                        } else if (TextUtils.isEmpty(loan.getText().toString().trim())) { // can't be empty
                            Toast.makeText(getApplicationContext(), "Specify Loan Amount", Toast.LENGTH_SHORT).show();
                        } else { // continue with financial aid request

                            SharedPreferences.Editor editor = mSharedPreference.edit();

                            // Stored as the trimmed text without numeric validation. Typing "0"
                            // stores "0", so the next profile screen again reads "Not Applied".
                            editor.putString("PREF_AMOUNT", loan.getText().toString().trim());
                            editor.apply();

                            final Intent appliedIntent = new Intent(UserProfileActivity.this, AppliedSuccessfully.class);

                            // As at login, an open ad defers the confirmation screen until
                            // onAdClosed; otherwise it starts immediately.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                startActivity(appliedIntent);
                            }

                            mInterstitialAd.setAdListener(new AdListener(){
                                @Override
                                public void onAdClosed() {
                                    startActivity(appliedIntent);
                                    // Load the next interstitial.
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                            });

                            //// close userprofile activity
                            finish();
                        }
                    }
                },0);

            }
        });
    }
}
