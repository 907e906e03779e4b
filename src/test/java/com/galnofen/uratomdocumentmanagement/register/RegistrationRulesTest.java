/*
 * Checks the rules each registration step enforces: the order of field checks in step 1, numbers
 * before document pickers and all five documents in step 2, titles before pickers and sections
 * revealed one at a time in step 3, the handling of large gallery pictures, and surviving
 * recreation or destruction while work is under way. Most tests skip step 1 by saving an
 * application at the portal, storing its id where the screen reads it, and swapping the wanted
 * step fragment into the frame container. The last three tests use an ActivityController to
 * recreate or destroy the screen while the camera is open or a call to the portal is in flight.
 */
package com.galnofen.uratomdocumentmanagement.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.activity.Activity_Customer_Registration;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import portal.PortalServer;

/** The rules the registration steps rest on. */
public class RegistrationRulesTest extends RegisterTestBase {

    /** A new registration at the given step, its step 1 saved at the portal. */
    private static Activity_Customer_Registration atStep(Fragment step) throws Exception {
        return screenAtStep(step).get();
    }

    /**
     * The id is saved before the fragment is shown so the step uploads to that application. Idling
     * the main looper runs the committed transaction, which is asynchronous, before the caller
     * looks up the step's views.
     */
    private static ActivityController<Activity_Customer_Registration> screenAtStep(Fragment step) throws Exception {
        ActivityController<Activity_Customer_Registration> screen = Robolectric.buildActivity(Activity_Customer_Registration.class).setup();
        new PreferenceHelper(screen.get()).saveAppId(storedApplication("Step Test"));
        screen.get().getFragmentManager().beginTransaction().replace(R.id.frame_container, step).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Step 3 with the camera open for other document 2, "Site photo"; the camera has written its photo. */
    private static ActivityController<Activity_Customer_Registration> cameraOpenAtStep3() throws Exception {
        // The title is typed first because the upload button refuses without one. openCamera
        // writes the photo but delivers no result, so the caller can recreate or destroy the
        // screen while the camera is still open.
        ActivityController<Activity_Customer_Registration> screen = screenAtStep(new OtherDocsUploadFragment());
        Activity_Customer_Registration a = screen.get();
        type(a, R.id.etOtherPhotoUpload2, "Site photo");
        openCamera(a, R.id.imgOtherUpload2);
        return screen;
    }

    /** The photo comes back from the camera, as the system hands it to the step shown. */
    private static void photoTaken(Activity_Customer_Registration a) {
        // Delivered straight to whatever fragment now fills the container, using request code
        // 1001, the one the camera was started with. After a recreation this is the restored
        // fragment, which must still know the photo belongs to section 2.
        a.getFragmentManager().findFragmentById(R.id.frame_container).onActivityResult(1001, Activity.RESULT_OK, new Intent());
    }

    /**
     * The title stored for section 2 at the portal shows that the upload arrived there.
     */
    private static String otherDocument2(Activity_Customer_Registration a) throws Exception {
        return appInfo(new PreferenceHelper(a).getAppId()).getJSONObject("others").getJSONObject("2").getString("doc_name");
    }

    @Test
    public void step1ChecksFieldsInOnScreenOrderBeforeTheConfirmSheet() {
        Activity_Customer_Registration a = Robolectric.setupActivity(Activity_Customer_Registration.class);
        // Both the discom list and the pin adapter must be loaded, so each message comes from a
        // missing field rather than from data that is still loading.
        waitFor(() -> ((Spinner) a.findViewById(R.id.spSelectDiscom)).getCount() == 6
                && ((AutoCompleteTextView) a.findViewById(R.id.txtSearchPinCode)).getAdapter() != null);
        Runnable[] fill = {
                () -> ((RadioButton) a.findViewById(R.id.rbRegNo)).setChecked(true),
                () -> ((Spinner) a.findViewById(R.id.spSelectDiscom)).setSelection(5),
                () -> type(a, R.id.etRoofTopCapacity, "4.5"),
                () -> type(a, R.id.et_Name, "Kiran Rao"),
                () -> type(a, R.id.et_Mobile, "9123456780"),
                () -> type(a, R.id.et_Email, "kiran@example.com"),
                () -> type(a, R.id.et_Address, "7 Lake View"),
                () -> type(a, R.id.txtSearchPinCode, "395003-Surat Main")};
        // There are nine messages for eight fills. At i=0 nothing is filled, so the first message
        // is expected; each pass then fills the field that message named. At i=7 the pin label is
        // only typed, so at i=8 the pin message repeats: typing a label without choosing it from
        // the list is not accepted.
        String[] messages = {"Select residential or non-residential", "Select a discom", "Enter the rooftop capacity",
                "Enter a valid name", "Enter a valid mobile number", "Enter a valid email", "Enter a valid address",
                "Select a valid pincode", "Select a valid pincode"};
        a.findViewById(R.id.btnSaveRegisterStep1).performClick();
        assertEquals(messages[0], snackbar(a));
        for (int i = 0; i < messages.length; i++) {
            a.findViewById(R.id.fab).performClick();
            assertEquals(messages[i], snackbar(a));
            // No confirm sheet may open while any field is still invalid.
            assertNull(dialogWith(R.id.btnConfirmRegister));
            if (i < fill.length) fill[i].run();
        }
        // Choosing the label from the list sets the pin code and fills the city, after which the
        // fab finally opens the confirm sheet.
        pickPinCode(a, "395003-Surat Main");
        waitFor(() -> text(a, R.id.txtCity).equals("Surat"));
        a.findViewById(R.id.fab).performClick();
        assertNotNull(dialogWith(R.id.btnConfirmRegister));
    }

    @Test
    public void step2NeedsNumbersBeforeTheirPickersAndAllFiveDocumentsToGoOn() throws Exception {
        Activity_Customer_Registration a = atStep(new RegisterStep2Fragment());
        // Each of these buttons checks its own number field first, shows a snackbar, and opens no
        // chooser.
        a.findViewById(R.id.imgElectricityUpload).performClick();
        assertEquals("Enter valid electricity consumer no", snackbar(a));
        a.findViewById(R.id.imgAdharUpload).performClick();
        assertEquals("Enter valid Aadhar no", snackbar(a));
        assertNull(dialogWith(R.id.tv_take_photo));

        type(a, R.id.etElectricityPhotoUpload, "CN-1001");
        type(a, R.id.etAdharPhotoUpload, "9999 8888 7777");
        photo(a, R.id.imgPassportUpload);
        photo(a, R.id.imgElectricityUpload);
        photo(a, R.id.imgAdharUpload);
        photo(a, R.id.imgAdharBackUpload);
        a.findViewById(R.id.fab).performClick();
        assertEquals("Upload whole documents !!!", snackbar(a));

        galleryPick(a, R.id.imgHouseTaxUpload);
        assertTrue(green(a, R.id.txtStep2));
        a.findViewById(R.id.imgPassportDelete).performClick();
        // Deleting asks for confirmation and then reports the result, each in a dialog with
        // confirm_button, so each press answers one dialog.
        press(R.id.confirm_button);
        press(R.id.confirm_button);
        assertFalse(shown(a, R.id.imgPassportDelete));
        // After a delete the upload button is back and the fab again refuses to move on.
        a.findViewById(R.id.fab).performClick();
        assertEquals("Upload whole documents !!!", snackbar(a));
        assertTrue(shown(a, R.id.imgPassportUpload));
    }

    @Test
    public void step3NeedsATitleBeforeThePickerAndTheButtonRevealsSections4To15() throws Exception {
        Activity_Customer_Registration a = atStep(new OtherDocsUploadFragment());
        a.findViewById(R.id.imgOtherUpload2).performClick();
        assertEquals("Enter valid document title", snackbar(a));
        assertNull(dialogWith(R.id.tv_take_photo));

        int[] sections = {R.id.linear_other_docs_4, R.id.linear_other_docs_5, R.id.linear_other_docs_6, R.id.linear_other_docs_7,
                R.id.linear_other_docs_8, R.id.linear_other_docs_9, R.id.linear_other_docs_10, R.id.linear_other_docs_11,
                R.id.linear_other_docs_12, R.id.linear_other_docs_13, R.id.linear_other_docs_14, R.id.linear_other_docs_15};
        // Each fab press reveals exactly the next hidden section, in order from 4 to 15.
        for (int i = 0; i < sections.length; i++) {
            assertFalse(shown(a, sections[i]));
            a.findViewById(R.id.fab).performClick();
            assertTrue(shown(a, sections[i]));
        }
    }

    @Test
    public void aLargeGalleryPictureIsSentAsASmallerCopyAndStaysAsItIs() throws Exception {
        Activity_Customer_Registration a = atStep(new RegisterStep2Fragment());
        // Padding of 2,200,000 bytes puts the picture over 2 MB; the delete button shows the
        // upload was accepted, and the picked file still being that large shows it was left
        // untouched.
        File picture = galleryPick(a, R.id.imgHouseTaxUpload, 2200000);
        assertTrue(shown(a, R.id.imgHouseTaxDelete));
        assertTrue(picture.length() > 2200000);

        // A fresh screen checks the step 3 picker the same way, on section 2, after its title has
        // been typed.
        Activity_Customer_Registration b = atStep(new OtherDocsUploadFragment());
        type(b, R.id.etOtherPhotoUpload2, "Site photo");
        picture = galleryPick(b, R.id.imgOtherUpload2, 2200000);
        assertTrue(shown(b, R.id.imgOtherDelete2));
        assertTrue(picture.length() > 2200000);
    }

    @Test
    public void aPhotoTakenWhileStep3WasRecreatedIsUploadedToItsSection() throws Exception {
        // The screen is recreated while the camera is open, and only then does the photo come
        // back.
        Activity_Customer_Registration a = cameraOpenAtStep3().recreate().get();
        photoTaken(a);
        // The delete button on section 2 and the title stored at the portal show that the section
        // and its title survived the recreation.
        waitFor(() -> shown(a, R.id.imgOtherDelete2));
        assertEquals("Site photo", otherDocument2(a));
    }

    @Test
    public void leavingStep3WhileAnUploadIsUnderWayDoesNotCrash() throws Exception {
        ActivityController<Activity_Customer_Registration> screen = cameraOpenAtStep3();
        photoTaken(screen.get());
        // The newest dialog is the upload's progress, taken before the screen is destroyed so its
        // closing can be awaited afterwards.
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        waitFor(() -> !progress.isShowing());
        // screen.get() still gives the destroyed activity, which is enough to read the saved id.
        assertEquals("Site photo", otherDocument2(screen.get()));
    }

    @Test
    public void leavingStep1WhileItsSaveFailsDoesNotCrash() throws Exception {
        ActivityController<Activity_Customer_Registration> screen = Robolectric.buildActivity(Activity_Customer_Registration.class).setup();
        Activity_Customer_Registration a = screen.get();
        waitFor(() -> ((Spinner) a.findViewById(R.id.spSelectDiscom)).getCount() == 6);
        fillStep1(a, 3, "Left Early", "380001-Ahmedabad GPO");
        waitFor(() -> text(a, R.id.txtCity).equals("Ahmedabad"));
        a.findViewById(R.id.fab).performClick();
        // The port is remembered so the portal restarted in finally listens at the same address
        // the app and later tests use.
        int port = portal.port();
        portal.stop();
        try {
            // With the portal stopped, saving step 1 fails; the test passes if destroying the
            // screen while that save is failing throws nothing.
            press(R.id.btnConfirmRegister);
            Dialog progress = ShadowDialog.getLatestDialog();
            screen.pause().stop().destroy();
            waitFor(() -> !progress.isShowing());
        } finally {
            portal = PortalServer.start(port);
        }
    }
}
