/*
 * Runs the registration flow by placing a first step fragment into a container of the activity's
 * layout. onCreate calls the three protected getters for the layout, the container and the first
 * step, so a subclass can change each of them by overriding the getter.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.register.RegisterStep1Fragment;

/**
 * Hosts the three registration steps (RegisterStep1Fragment onwards) in frame_container, with the
 * step marks and the two buttons the fragments take from the activity.
 */
public class Activity_Customer_Registration extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on a fresh start: after recreation the fragment manager restores the shown step,
        // and adding again would stack a second first step.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(getContainer(), getFirstStep()).commit();
        }
    }

    protected int getLayout() {
        return R.layout.activity_customer_registration;
    }

    protected int getContainer() {
        return R.id.frame_container;
    }

    protected Fragment getFirstStep() {
        return RegisterStep1Fragment.newInstance();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through the same path as the Back key instead of finishing the activity
        // outright.
        onBackPressed();
        return true;
    }
}
