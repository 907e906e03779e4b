/*
 * Drives the registration and edit screens under Robolectric against the running portal, then
 * reads the stored application back through the back office to check what arrived. Each test walks
 * step 1 (customer details and the confirm sheet), step 2 (five documents) and step 3 (other
 * documents) with the helpers of RegisterTestBase. The edit tests first create a complete
 * application through the API with storedApplication, may reject some of its documents at the back
 * office, and then open the edit screen with the status and title it expects as extras.
 */
package com.galnofen.uratomdocumentmanagement.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.activity.Activity_App_List;
import com.galnofen.uratomdocumentmanagement.activity.Activity_Customer_Registration;
import com.galnofen.uratomdocumentmanagement.activity.Activity_Edit_Customer_Registration;
import com.galnofen.uratomdocumentmanagement.activity.Activity_Home;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The three jobs of the registration screens, run as the dealer runs them against the portal. */
public class RegistrationFlowTest extends RegisterTestBase {

    /**
     * Opens the edit screen as the application list would, with id, status and title as string
     * extras. It returns only once the pin code label and city loaded from the portal are on
     * screen, so the checks that follow do not run against an empty form.
     */
    private static Activity_Edit_Customer_Registration openEdit(int appId, String status, String title) {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), Activity_Edit_Customer_Registration.class)
                .putExtra("app_id", String.valueOf(appId)).putExtra("app_status", status).putExtra("resAppTitle", title);
        Activity_Edit_Customer_Registration a = Robolectric.buildActivity(Activity_Edit_Customer_Registration.class, edit).setup().get();
        waitFor(() -> text(a, R.id.txtSearchPinCode).equals("390001-Vadodara Raopura") && text(a, R.id.txtCity).equals("Vadodara"));
        return a;
    }

    @Test
    public void newRegistrationEndsAtHomeAndPortalHoldsItsDocuments() throws Exception {
        Activity_Customer_Registration a = Robolectric.setupActivity(Activity_Customer_Registration.class);
        // The discom list comes from the portal; waiting for its 6 entries makes setSelection(3)
        // land on a real item, which the portal then stores as discom_id 3.
        waitFor(() -> ((Spinner) a.findViewById(R.id.spSelectDiscom)).getCount() == 6);
        fillStep1(a, 3, "Asha Patel", "380001-Ahmedabad GPO");
        waitFor(() -> text(a, R.id.txtCity).equals("Ahmedabad") && text(a, R.id.txtState).equals("Gujarat"));
        // confirmStep1 presses the fab, Confirm on the sheet and OK on the success dialog; step 2
        // has replaced step 1 once its passport button is shown.
        confirmStep1(a);
        waitFor(() -> shown(a, R.id.imgPassportUpload));
        // Read only after step 2 is up, because saving step 1 is what stores the new id in
        // preferences.
        int appId = new PreferenceHelper(a).getAppId();
        assertTrue(green(a, R.id.txtStep1));

        // The numbers are typed first because the electricity and Aadhar upload buttons refuse to
        // open a picker while their numbers are empty.
        type(a, R.id.etElectricityPhotoUpload, "CN-778899");
        type(a, R.id.etAdharPhotoUpload, "1234 5678 9012");
        photo(a, R.id.imgPassportUpload);
        photo(a, R.id.imgElectricityUpload);
        photo(a, R.id.imgAdharUpload);
        photo(a, R.id.imgAdharBackUpload);
        // Four of the five documents are not enough to turn the step 2 mark green; the house tax
        // picture from the gallery completes the set.
        assertFalse(green(a, R.id.txtStep2));
        galleryPick(a, R.id.imgHouseTaxUpload);
        assertTrue(green(a, R.id.txtStep2));
        // With all five documents uploaded, the fab moves on to step 3, whose confirm button marks
        // its arrival.
        a.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(a, R.id.btn_confirm_registration));

        type(a, R.id.etOtherPhotoUpload1, "Sale deed");
        photo(a, R.id.imgOtherUpload1);
        // Section 4 stays hidden until the fab is pressed on step 3, which reveals the next
        // section.
        assertFalse(shown(a, R.id.etOtherPhotoUpload4));
        a.findViewById(R.id.fab).performClick();
        type(a, R.id.etOtherPhotoUpload4, "Site photo");
        galleryPick(a, R.id.imgOtherUpload4);
        assertTrue(shown(a, R.id.imgOtherDelete4) && shown(a, R.id.imgOtherDelete1));
        a.findViewById(R.id.btn_confirm_registration).performClick();
        press(R.id.btnConfirmRegister);

        // CLEAR_TASK together with NEW_TASK starts Home in a fresh task, so the registration
        // screens are not left behind it.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Home.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        JSONObject app = appInfo(appId);
        // The fields are joined with "|" so a single assertion shows every mismatch at once;
        // pincode_id 1 is the id the portal holds for the picked Ahmedabad label.
        assertEquals("Asha Patel|3|1|Ahmedabad|23.0225|72.5714|CN-778899|1234 5678 9012", app.getString("name") + "|"
                + app.getString("discom_id") + "|" + app.getString("pincode_id") + "|" + app.getString("city") + "|"
                + app.getString("lat") + "|" + app.getString("long") + "|" + app.getString("consumer_no") + "|" + app.getString("aadhar_no"));
        for (String doc : new String[]{"pass_photo", "electric_bill", "aadhar_card_front", "aadhar_card_back", "house_tax_bill"}) {
            assertTrue(doc, app.getString(doc).endsWith(".png"));
        }
        // Other documents are keyed by section number, so only sections 1 and 4 are expected here.
        JSONObject others = app.getJSONObject("others");
        assertEquals("Sale deed|Site photo", others.getJSONObject("1").getString("doc_name") + "|" + others.getJSONObject("4").getString("doc_name"));
    }

    @Test
    public void editAtStatusOneIsFilledFromPortalAndSavesChange() throws Exception {
        // storedApplication saves the application with its five documents and other document 1, so
        // the edit screen has something to load in every step.
        int appId = storedApplication("Ravi Shah");
        Activity_Edit_Customer_Registration a = openEdit(appId, "1", "Pending");
        assertEquals("Ravi Shah", text(a, R.id.et_Name));
        assertEquals("MGVCL", ((Spinner) a.findViewById(R.id.spSelectDiscom)).getSelectedItem());
        assertTrue(((RadioButton) a.findViewById(R.id.rbRegNo)).isChecked());
        assertEquals("22.3", text(a, R.id.et_Latitude));
        type(a, R.id.et_Name, "Ravi K Shah");
        confirmStep1(a);

        waitFor(() -> shown(a, R.id.imgPassportUpload));
        // The delete buttons appear only for documents the edit screen found already uploaded at
        // the portal.
        for (int delete : new int[]{R.id.imgPassportDelete, R.id.imgElectricityDelete, R.id.imgAdharDelete, R.id.imgAdharBackDelete, R.id.imgHouseTaxDelete}) {
            assertTrue(shown(a, delete));
        }
        assertEquals("CN-4455", text(a, R.id.etElectricityPhotoUpload));
        a.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(a, R.id.imgOtherDelete1));
        assertEquals("Sale deed", text(a, R.id.etOtherPhotoUpload1));
        a.findViewById(R.id.btn_confirm_registration).performClick();
        press(R.id.btnConfirmRegister);

        // Finishing an edit returns to the application list, carrying back the status and title it
        // was opened with, rather than to Home.
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_App_List.class.getName(), list.getComponent().getClassName());
        assertEquals("1|Pending", list.getStringExtra("app_status") + "|" + list.getStringExtra("app_title"));
        JSONObject app = appInfo(appId);
        // Only the name changed; the discom and pincode ids are still those saved by
        // storedApplication.
        assertEquals("Ravi K Shah|2|3", app.getString("name") + "|" + app.getString("discom_id") + "|" + app.getString("pincode_id"));
    }

    @Test
    public void editAtStatusTwoShowsOnlyRejectedDocumentsWithRemarks() throws Exception {
        int appId = storedApplication("Meena Joshi");
        // doc=1 names other-document section 1, and "+" stands for a space in the remark inside
        // the query string.
        post("backoffice.php?action=reject_doc&app_id=" + appId + "&doc=electric_bill&remarks=Bill+is+blurred");
        post("backoffice.php?action=reject_doc&app_id=" + appId + "&doc=1&remarks=Deed+page+missing");
        Activity_Edit_Customer_Registration a = openEdit(appId, "2", "Document Rejected");
        confirmStep1(a);

        // At status 2, step 2 shows only the rejected electricity row with its remark, and the
        // four accepted rows are hidden.
        waitFor(() -> shown(a, R.id.txtElectricityRemarks));
        assertEquals("Bill is blurred", text(a, R.id.txtElectricityRemarks));
        for (int row : new int[]{R.id.linear_passport, R.id.linear_adhar_front, R.id.linear_adhar_back, R.id.linear_house_text}) {
            assertFalse(shown(a, row));
        }
        photo(a, R.id.imgElectricityUpload);
        assertTrue(shown(a, R.id.imgElectricityDelete));
        a.findViewById(R.id.fab).performClick();

        waitFor(() -> shown(a, R.id.txtOtherDocRemarks1));
        assertEquals("Deed page missing|Sale deed", text(a, R.id.txtOtherDocRemarks1) + "|" + text(a, R.id.etOtherPhotoUpload1));
        // On step 3 only the rejected section 1 is shown; the fab is hidden, so no new sections
        // can be added while resubmitting.
        assertFalse(shown(a, R.id.linear_other_docs_2) || shown(a, R.id.linear_other_docs_3) || shown(a, R.id.fab));
        photo(a, R.id.imgOtherUpload1);
        assertTrue(shown(a, R.id.imgOtherDelete1));
        a.findViewById(R.id.btn_confirm_registration).performClick();
        press(R.id.btnConfirmRegister);

        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("app_status"));
        // The screen passes status "2" on to the list, while resubmitting moves the application
        // itself to status 3 at the portal.
        assertEquals("3", appInfo(appId).getString("status"));
    }
}
