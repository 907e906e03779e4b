package com.galnofen.uratomdocumentmanagement.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.register.RegisterStep1Fragment;

/**
 * The same three steps for an existing application (extras app_id, app_status, resAppTitle), in
 * frame_container_edit_customer; the last step returns to the application list.
 */
public class Activity_Edit_Customer_Registration extends Activity_Customer_Registration {

    /**
     * This layout must hold frame_container_edit_customer, the container the first step is added
     * to.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_edit_customer_registration;
    }

    @Override
    protected int getContainer() {
        return R.id.frame_container_edit_customer;
    }

    @Override
    protected Fragment getFirstStep() {
        // The intent's app_status reaches the step under the key resStatusID; app_id and
        // resAppTitle keep their names.
        Bundle arguments = new Bundle();
        arguments.putString("app_id", getIntent().getStringExtra("app_id"));
        arguments.putString("resStatusID", getIntent().getStringExtra("app_status"));
        arguments.putString("resAppTitle", getIntent().getStringExtra("resAppTitle"));
        Fragment fragment = RegisterStep1Fragment.newInstance();
        fragment.setArguments(arguments);
        return fragment;
    }
}
