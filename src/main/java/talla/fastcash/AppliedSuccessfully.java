/*
 * Shows a confirmation screen after a loan request, with the layout activity_applied_successfully
 * filled in and the action bar hidden.
 */
package talla.fastcash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Loan-applied screen, opened by UserProfileActivity once a loan request is saved.
 */
public class AppliedSuccessfully extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applied_successfully);
        getSupportActionBar().hide();
    }
}
