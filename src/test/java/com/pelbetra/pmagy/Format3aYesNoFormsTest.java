/*
 * Drives each Yes/No form the way a user would, under Robolectric. open builds an activity and
 * drains the main looper, tap and type enter answers, and refuses, saveOffline and sends submit
 * the form and check what follows. For an offline save, the ConnectivityManager's active network
 * is set to null through its shadow and the earlier NetworkInfo is put back afterwards, so every
 * later open or submit is online again. sends picks the upload to upload_form3a_data.php that
 * matches both the indicator and hh_no_addr, joins its format_3_details into comma-separated
 * query=answer pairs and compares them with the expected text. setUp runs before every test, and a
 * test changes household only through chooseFarmingHousehold.
 */
package com.pelbetra.pmagy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelbetra.pmagy.Format3a_domain1.Format3a_domain1_3;
import com.pelbetra.pmagy.Format3a_domain1.Format3a_domain1_5;
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_1;
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_1;
import com.pelbetra.pmagy.Format3a_domain5.Format3a_domain5_3;
import com.pelbetra.pmagy.Format3a_domain6.Format3a_domain6_2;
import com.pelbetra.pmagy.Format3a_domain6.Format3a_domain6_3;
import com.pelbetra.pmagy.Format3a_domain6.Format3a_domain6_4;
import com.pelbetra.pmagy.Format3a_domain7.Format3a_domain7_1;
import com.pelbetra.pmagy.Format3a_domain7.Format3a_domain7_2;
import com.pelbetra.pmagy.Format3a_domain7.Format3a_domain7_3;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The ten Yes/No Format 3a forms: each refuses a missing answer, keeps its answers in Room when
 * there is no connection, restores them on reopen and sends them to upload_form3a_data under its
 * own query numbers, then clears the household's rows from Room and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class Format3aYesNoFormsTest {

    /**
     * Runs before every test, so each one starts from StandIn.server() and the household picked by
     * StandIn.chooseHousehold(); tests that need HH102 overwrite that choice later.
     */
    @Before
    public void setUp() {
        StandIn.server();
        StandIn.chooseHousehold();
    }

    @Test
    public void form1_3RefusesMissingQ2AndSendsRestoredAnswersAs1To3() {
        Format3a_domain1_3 a = open(Format3a_domain1_3.class);
        tap(a, R.id.rb_no_domain1_3a_q_1);
        // Only the first question is answered here, so the submit must be refused and nothing
        // stored.
        refuses(a, R.id.format3a_domain_1_submit_btn);
        tap(a, R.id.rb_no_domain1_3a_q_2);
        // This first offline save stores No for Q2; the Yes tapped next is saved again and must
        // replace it.
        saveOffline(a, R.id.format3a_domain_1_submit_btn);
        tap(a, R.id.rb_yes_domain1_3a_q_2);
        type(a, R.id.edt_name_of_household_member_format_3a, "Ramesh Kumar");
        // b is a new activity, so the buttons it shows checked come from the saved rows and not
        // from a's views.
        Format3a_domain1_3 b = saveOfflineAndReopen(a, R.id.format3a_domain_1_submit_btn);
        assertChecked(b, R.id.rb_no_domain1_3a_q_1, R.id.rb_yes_domain1_3a_q_2);
        // Queries 1, 2 and 3 must arrive in that order, and the typed text is query 3's answer
        // because Q2 is Yes.
        sends(b, R.id.format3a_domain_1_submit_btn, "1.3", "1=No,2=Yes,3=Ramesh Kumar");
    }

    @Test
    public void form1_5RefusesNoAnswerAndSendsRestoredYesAs4() {
        Format3a_domain1_5 a = open(Format3a_domain1_5.class);
        // Nothing is answered yet, so this submit is refused.
        refuses(a, R.id.format3a_domain_1_submit_btn);
        tap(a, R.id.rb_no_domain_particulars_ans);
        saveOffline(a, R.id.format3a_domain_1_submit_btn);
        tap(a, R.id.rb_yes_domain_particulars_ans);
        Format3a_domain1_5 b = saveOfflineAndReopen(a, R.id.format3a_domain_1_submit_btn);
        assertChecked(b, R.id.rb_yes_domain_particulars_ans);
        // The form's single answer is stored and sent under query 4.
        sends(b, R.id.format3a_domain_1_submit_btn, "1.5", "4=Yes");
    }

    /** 3.1 saves under 33, 34 and 36 and must restore from the same numbers. */
    @Test
    public void form3_1RestoresFrom33To36AndSendsTheRestoredYes() {
        Format3a_domain3_1 a = open(Format3a_domain3_1.class);
        tap(a, R.id.rb_no_domain3_1_1_particulars_ans);
        // With only the first answer given, the submit is refused, so No on the first question
        // makes the second one required.
        refuses(a, R.id.format3a_domain_3_1_submit_btn);
        tap(a, R.id.rb_no_domain3_1_2_particulars_ans);
        saveOffline(a, R.id.format3a_domain_3_1_submit_btn);
        tap(a, R.id.rb_yes_domain3_1_2_particulars_ans);
        type(a, R.id.edt_format3a_domain2_status_3, "Ayushman card");
        Format3a_domain3_1 b = saveOfflineAndReopen(a, R.id.format3a_domain_3_1_submit_btn);
        assertChecked(b, R.id.rb_no_domain3_1_1_particulars_ans, R.id.rb_yes_domain3_1_2_particulars_ans);
        // The text field is checked separately, because assertChecked reads only CompoundButton
        // state.
        assertEquals("Ayushman card", text(b, R.id.edt_format3a_domain2_status_3));
        // There is no pair for 35: the expected pairs go from 34 straight to 36.
        sends(b, R.id.format3a_domain_3_1_submit_btn, "3.1", "33=No,34=Yes,36=Ayushman card");
    }

    @Test
    public void form5_3RefusesMissingQ2AndSendsRestoredAnswersAs74To77() {
        Format3a_domain5_3 a = open(Format3a_domain5_3.class);
        tap(a, R.id.rb_yes_domain5_3_1_particulars_ans);
        // Here Q1 is Yes and Q2 is still demanded, the reverse of 1.3 and 3.1, where No on Q1
        // opens the follow-up.
        refuses(a, R.id.format3a_domain_5_3_submit_btn);
        tap(a, R.id.rb_no_domain5_3_2_particulars_ans);
        saveOffline(a, R.id.format3a_domain_5_3_submit_btn);
        tap(a, R.id.rb_yes_domain5_3_2_particulars_ans);
        type(a, R.id.edt_format3a_domain5_53_status_4, "Mud walls");
        Format3a_domain5_3 b = saveOfflineAndReopen(a, R.id.format3a_domain_5_3_submit_btn);
        assertChecked(b, R.id.rb_yes_domain5_3_1_particulars_ans, R.id.rb_yes_domain5_3_2_particulars_ans);
        // 76 is absent from the expected pairs; the typed text goes out as 77.
        sends(b, R.id.format3a_domain_5_3_submit_btn, "5.3", "74=Yes,75=Yes,77=Mud walls");
    }

    /** A follow-up answered and then hidden by the first answer is neither demanded nor sent. */
    @Test
    public void aFollowUpHiddenByTheFirstAnswerIsDroppedIn1_3_3_1And5_3() {
        Format3a_domain1_3 a = open(Format3a_domain1_3.class);
        // The taps answer Q1 No, then the follow-up Yes, then switch Q1 to Yes, which hides the
        // follow-up again.
        tap(a, R.id.rb_no_domain1_3a_q_1, R.id.rb_yes_domain1_3a_q_2, R.id.rb_yes_domain1_3a_q_1);
        // Hidden queries still appear in the list, but with empty answers, as 2= and 3=, rather
        // than being left out.
        sends(a, R.id.format3a_domain_1_submit_btn, "1.3", "1=Yes,2=,3=");
        Format3a_domain3_1 b = open(Format3a_domain3_1.class);
        tap(b, R.id.rb_no_domain3_1_1_particulars_ans, R.id.rb_yes_domain3_1_2_particulars_ans,
                R.id.rb_yes_domain3_1_1_particulars_ans);
        sends(b, R.id.format3a_domain_3_1_submit_btn, "3.1", "33=Yes,34=,36=");
        Format3a_domain5_3 c = open(Format3a_domain5_3.class);
        // For 5.3 the direction is reversed: Yes on Q1 shows the follow-up and No hides it.
        tap(c, R.id.rb_yes_domain5_3_1_particulars_ans, R.id.rb_yes_domain5_3_2_particulars_ans,
                R.id.rb_no_domain5_3_1_particulars_ans);
        sends(c, R.id.format3a_domain_5_3_submit_btn, "5.3", "74=No,75=,77=");
    }

    /** The one-question forms: an answer changed and saved again without a connection replaces the first. */
    @Test
    public void form2_1ReplacesItsAnswerSavedAgainWithoutAConnection() {
        Format3a_domain2_1 a = open(Format3a_domain2_1.class);
        tap(a, R.id.rb_no_format3a_question);
        // The first offline save stores No.
        saveOffline(a, R.id.format3a_question_submit_btn);
        tap(a, R.id.rb_yes_format3a_question);
        // The reopened form shows Yes, so the later offline save is the one read back.
        assertChecked(saveOfflineAndReopen(a, R.id.format3a_question_submit_btn), R.id.rb_yes_format3a_question);
    }

    /** A Yes confirmed in save_or_not_dialog is locked, shown again on reopen and sent as 78=Yes. */
    @Test
    public void form6_2LockKeepsItsYesOnReopenAndSendsIt() {
        Format3a_domain6_2 a = open(Format3a_domain6_2.class);
        // With no answer given, the submit is refused before the lock is tried.
        refuses(a, R.id.format3a_domain_6_2_submit_btn);
        tap(a, R.id.rb_yes_domain6_2_1_particulars_ans);
        // The dialog raised by the Yes tap is answered through its btn_yes_dialog view, looked up
        // on the latest dialog that ShadowDialog recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_dialog).performClick();
        // Opened fresh with no saveOffline in between, so the Yes can only come from confirming
        // the dialog.
        Format3a_domain6_2 b = open(Format3a_domain6_2.class);
        assertChecked(b, R.id.rb_yes_domain6_2_1_particulars_ans);
        // The No button no longer accepts clicks, which is how the lock is seen.
        assertFalse(b.findViewById(R.id.rb_no_domain6_2_1_particulars_ans).isClickable());
        // 79 and 80 are sent with empty answers next to the locked Yes.
        sends(b, R.id.format3a_domain_6_2_submit_btn, "6.2", "78=Yes,79=,80=");
    }

    /** HH101 has electricity in the stand-in: Q81 is prefilled Yes and sent as such. */
    @Test
    public void form6_3RefusesWithoutPrefillAndSendsThePrefilledYes() {
        // Keeps the current NetworkInfo so it can be put back after the offline open.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Opened with no active network, the form gets no prefill, so it has nothing it may
        // submit.
        refuses(open(Format3a_domain6_3.class), R.id.format3a_domain_6_3_submit_btn);
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        Format3a_domain6_3 b = open(Format3a_domain6_3.class);
        // StandIn.waitFor repeats the check instead of asserting once, since the Yes may be set
        // only after open returns.
        StandIn.waitFor(() -> isChecked(b, R.id.rb_yes_domain6_3_1_particulars_ans));
        sends(b, R.id.format3a_domain_6_3_submit_btn, "6.3", "81=Yes,82=,83=");
    }

    @Test
    public void form6_4RefusesMissingQ2AndSendsRestoredAnswersAs84To86() {
        Format3a_domain6_4 a = open(Format3a_domain6_4.class);
        tap(a, R.id.rb_no_domain6_4_1_particulars_ans);
        refuses(a, R.id.format3a_domain_6_4_submit_btn);
        tap(a, R.id.rb_no_domain6_4_2_particulars_ans);
        saveOffline(a, R.id.format3a_domain_6_4_submit_btn);
        tap(a, R.id.rb_yes_domain6_4_2_particulars_ans);
        type(a, R.id.edt_format3a_domain6_4_status_3, "No LPG dealer");
        Format3a_domain6_4 b = saveOfflineAndReopen(a, R.id.format3a_domain_6_4_submit_btn);
        assertChecked(b, R.id.rb_no_domain6_4_1_particulars_ans, R.id.rb_yes_domain6_4_2_particulars_ans);
        sends(b, R.id.format3a_domain_6_4_submit_btn, "6.4", "84=No,85=Yes,86=No LPG dealer");
    }

    /** Yes on the first answer clears the hidden second one; the restored Yes is sent as 78=Yes. */
    @Test
    public void form6_2YesClearsTheHiddenAnswerAndSendsTheRestoredYes() {
        Format3a_domain6_2 a = open(Format3a_domain6_2.class);
        // No on Q1 shows Q2, Q2 gets Yes, then Q1 goes to Yes and hides Q2 again.
        tap(a, R.id.rb_no_domain6_2_1_particulars_ans, R.id.rb_yes_domain6_2_2_particulars_ans,
                R.id.rb_yes_domain6_2_1_particulars_ans);
        // The dialog from the Q1 Yes is answered with btn_no_dialog here, unlike the lock test,
        // and the answers are then stored through saveOffline.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_dialog).performClick();
        Format3a_domain6_2 b = saveOfflineAndReopen(a, R.id.format3a_domain_6_2_submit_btn);
        assertChecked(b, R.id.rb_yes_domain6_2_1_particulars_ans);
        // The Q2 Yes tapped before it was hidden must not come back after reopening.
        assertFalse(isChecked(b, R.id.rb_yes_domain6_2_2_particulars_ans));
        sends(b, R.id.format3a_domain_6_2_submit_btn, "6.2", "78=Yes,79=,80=");
    }

    /** HH102 has no electricity: Q81 is prefilled No and a stored Q82 Yes is restored and sent. */
    @Test
    public void form6_3SendsTheRestoredQ82Yes() {
        // Switches to HH102 before opening, so this form is prefilled No instead of the Yes in the
        // other 6.3 test.
        chooseFarmingHousehold();
        Format3a_domain6_3 a = open(Format3a_domain6_3.class);
        // Waits for the prefilled No before tapping Q82.
        StandIn.waitFor(() -> isChecked(a, R.id.rb_no_domain6_3_1_particulars_ans));
        tap(a, R.id.rb_yes_domain6_3_2_particulars_ans);
        Format3a_domain6_3 b = saveOfflineAndReopen(a, R.id.format3a_domain_6_3_submit_btn);
        assertChecked(b, R.id.rb_yes_domain6_3_2_particulars_ans);
        sends(b, R.id.format3a_domain_6_3_submit_btn, "6.3", "81=No,82=Yes,83=");
    }

    /** Yes on 6.4.1 clears the hidden 6.4.2, which can be answered again; the restored Yes is sent. */
    @Test
    public void form6_4YesClearsTheHiddenAnswerAndSendsTheRestoredYes() {
        Format3a_domain6_4 a = open(Format3a_domain6_4.class);
        // Four taps: Q1 No, Q2 Yes, Q1 Yes, which hides and clears Q2, and Q1 No, which shows Q2
        // again with no answer.
        tap(a, R.id.rb_no_domain6_4_1_particulars_ans, R.id.rb_yes_domain6_4_2_particulars_ans,
                R.id.rb_yes_domain6_4_1_particulars_ans, R.id.rb_no_domain6_4_1_particulars_ans);
        // Refused because the cleared Q2 has no answer now.
        refuses(a, R.id.format3a_domain_6_4_submit_btn);
        tap(a, R.id.rb_yes_domain6_4_2_particulars_ans);
        // The cleared Q2 accepts a new answer.
        assertChecked(a, R.id.rb_yes_domain6_4_2_particulars_ans);
        tap(a, R.id.rb_yes_domain6_4_1_particulars_ans);
        Format3a_domain6_4 b = saveOfflineAndReopen(a, R.id.format3a_domain_6_4_submit_btn);
        assertChecked(b, R.id.rb_yes_domain6_4_1_particulars_ans);
        // Q1 is Yes again, so 85 and 86 go out empty.
        sends(b, R.id.format3a_domain_6_4_submit_btn, "6.4", "84=Yes,85=,86=");
    }

    @Test
    public void form7_1RefusesMissingQ2AndSendsRestoredAnswersAs87To90() {
        Format3a_domain7_1 a = open(Format3a_domain7_1.class);
        tap(a, R.id.rb_yes_domain7_1_1_particulars_ans);
        // Q1 Yes alone is refused, because the second answer is then required.
        refuses(a, R.id.format3a_domain_7_1_submit_btn);
        // There is no earlier offline save here: one save and reopen must bring back all three
        // radio answers.
        tap(a, R.id.rb_yes_domain7_1_2_particulars_ans, R.id.rb_no_domain7_1_3_particulars_ans);
        type(a, R.id.edt_format3a_domain7_1_status_4, "Applied");
        Format3a_domain7_1 b = saveOfflineAndReopen(a, R.id.format3a_domain_7_1_submit_btn);
        assertChecked(b, R.id.rb_yes_domain7_1_1_particulars_ans, R.id.rb_yes_domain7_1_2_particulars_ans,
                R.id.rb_no_domain7_1_3_particulars_ans);
        // Four pairs, 87 to 90: three Yes/No answers plus the typed text.
        sends(b, R.id.format3a_domain_7_1_submit_btn, "7.1", "87=Yes,88=Yes,89=No,90=Applied");
    }

    /** Farming switched to No: the hidden answers 88 to 90 are neither stored nor sent. */
    @Test
    public void form7_1FarmingNoDropsTheHiddenAnswersFromSaveAndUpload() {
        Format3a_domain7_1 a = open(Format3a_domain7_1.class);
        tap(a, R.id.rb_yes_domain7_1_1_particulars_ans, R.id.rb_yes_domain7_1_2_particulars_ans,
                R.id.rb_no_domain7_1_3_particulars_ans);
        type(a, R.id.edt_format3a_domain7_1_status_4, "Applied");
        // Switching Q1 to No after the follow-ups were filled hides them.
        tap(a, R.id.rb_no_domain7_1_1_particulars_ans);
        // The dialog raised by this tap is answered with btn_no_dialog before saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_dialog).performClick();
        Format3a_domain7_1 b = saveOfflineAndReopen(a, R.id.format3a_domain_7_1_submit_btn);
        // Only two pairs come out, 87 and an empty 89; 88 and 90 are left out entirely instead of
        // being sent empty.
        sends(b, R.id.format3a_domain_7_1_submit_btn, "7.1", "87=No,89=");
    }

    @Test
    public void form7_2SendsRestoredFollowUpsAs92To94() {
        chooseFarmingHousehold();
        Format3a_domain7_2 a = open(Format3a_domain7_2.class);
        // HH102's Q91 is prefilled Yes, so the test waits for it instead of tapping it.
        StandIn.waitFor(() -> isChecked(a, R.id.rb_yes_domain7_2_1_particulars_ans));
        tap(a, R.id.rb_yes_domain7_2_2_particulars_ans);
        // This offline save holds Q92 Yes, which the later No and Q93 Yes must replace.
        saveOffline(a, R.id.format3a_domain_7_2_submit_btn);
        tap(a, R.id.rb_no_domain7_2_2_particulars_ans, R.id.rb_yes_domain7_2_3_particulars_ans);
        type(a, R.id.edt_format3a_domain7_2_status_4, "Next season");
        Format3a_domain7_2 b = saveOfflineAndReopen(a, R.id.format3a_domain_7_2_submit_btn);
        // All four queries carry answers because Q92 is No, which keeps Q93 and its text shown.
        sends(b, R.id.format3a_domain_7_2_submit_btn, "7.2", "91=Yes,92=No,93=Yes,94=Next season");
    }

    /** Q2 switched to Yes hides Q3 and its text: neither is demanded, stored or sent. */
    @Test
    public void form7_3Q2YesDropsTheHiddenQ3AndItsText() {
        chooseFarmingHousehold();
        Format3a_domain7_3 a = open(Format3a_domain7_3.class);
        StandIn.waitFor(() -> isChecked(a, R.id.rb_yes_domain7_3_1_particulars_ans));
        // Q2 No, Q3 Yes, then Q2 Yes, which hides Q3.
        tap(a, R.id.rb_no_domain7_3_2_particulars_ans, R.id.rb_yes_domain7_3_3_particulars_ans,
                R.id.rb_yes_domain7_3_2_particulars_ans);
        Format3a_domain7_3 b = saveOfflineAndReopen(a, R.id.format3a_domain_7_3_submit_btn);
        // 97 goes out empty once Q2 has turned Yes.
        sends(b, R.id.format3a_domain_7_3_submit_btn, "7.3", "95=Yes,96=Yes,97=");
    }

    /** 7.1's eligibility No and 7.2's Q2 Yes hide the next question: its answer is no longer sent. */
    @Test
    public void form7_1And7_2DropTheAnswerOfTheQuestionTheyHide() {
        Format3a_domain7_1 a = open(Format3a_domain7_1.class);
        tap(a, R.id.rb_yes_domain7_1_1_particulars_ans, R.id.rb_yes_domain7_1_2_particulars_ans,
                R.id.rb_no_domain7_1_3_particulars_ans);
        type(a, R.id.edt_format3a_domain7_1_status_4, "Applied");
        // Switching 7.1's Q2 to No hides Q3: 89 goes out empty and no pair for 90 is sent.
        tap(a, R.id.rb_no_domain7_1_2_particulars_ans);
        sends(a, R.id.format3a_domain_7_1_submit_btn, "7.1", "87=Yes,88=No,89=");

        // Changes household between the two halves, so 7.2 gets HH102's prefilled Yes.
        chooseFarmingHousehold();
        Format3a_domain7_2 b = open(Format3a_domain7_2.class);
        StandIn.waitFor(() -> isChecked(b, R.id.rb_yes_domain7_2_1_particulars_ans));
        tap(b, R.id.rb_no_domain7_2_2_particulars_ans, R.id.rb_yes_domain7_2_3_particulars_ans);
        type(b, R.id.edt_format3a_domain7_2_status_4, "Next season");
        // Yes on Q2 hides Q3 after it and its text were filled, so 93 goes out empty and no pair
        // for 94 appears.
        tap(b, R.id.rb_yes_domain7_2_2_particulars_ans);
        sends(b, R.id.format3a_domain_7_2_submit_btn, "7.2", "91=Yes,92=Yes,93=");
    }

    /** HH102 farms in the stand-in: Q91 is prefilled Yes and sent as such. */
    @Test
    public void form7_2SendsThePrefilledFarmingYesWithItsFollowUps() {
        chooseFarmingHousehold();
        Format3a_domain7_2 a = open(Format3a_domain7_2.class);
        StandIn.waitFor(() -> isChecked(a, R.id.rb_yes_domain7_2_1_particulars_ans));
        // The prefilled Q91 alone is refused, because Q92 must still be chosen.
        refuses(a, R.id.format3a_domain_7_2_submit_btn);
        tap(a, R.id.rb_no_domain7_2_2_particulars_ans, R.id.rb_yes_domain7_2_3_particulars_ans);
        type(a, R.id.edt_format3a_domain7_2_status_4, "Next season");
        sends(a, R.id.format3a_domain_7_2_submit_btn, "7.2", "91=Yes,92=No,93=Yes,94=Next season");
    }

    @Test
    public void form7_3RefusesMissingQ2AndSendsRestoredAnswersAs95To97() {
        chooseFarmingHousehold();
        Format3a_domain7_3 a = open(Format3a_domain7_3.class);
        StandIn.waitFor(() -> isChecked(a, R.id.rb_yes_domain7_3_1_particulars_ans));
        // The prefilled Q1 alone is refused.
        refuses(a, R.id.format3a_domain_7_3_submit_btn);
        tap(a, R.id.rb_no_domain7_3_2_particulars_ans, R.id.rb_no_domain7_3_3_particulars_ans);
        // The first offline save holds Q2 No and Q3 No.
        saveOffline(a, R.id.format3a_domain_7_3_submit_btn);
        tap(a, R.id.rb_yes_domain7_3_2_particulars_ans);
        Format3a_domain7_3 b = saveOfflineAndReopen(a, R.id.format3a_domain_7_3_submit_btn);
        assertChecked(b, R.id.rb_yes_domain7_3_1_particulars_ans, R.id.rb_yes_domain7_3_2_particulars_ans);
        // 97 is empty even though Q3 No was saved earlier, because Q2 is now Yes.
        sends(b, R.id.format3a_domain_7_3_submit_btn, "7.3", "95=Yes,96=Yes,97=");
    }

    // ---- helpers ----

    /** HH102 of the same village: farming Yes in the stand-in. */
    private static void chooseFarmingHousehold() {
        // Writes HH102 under form3a_hh_id with commit, which writes synchronously so the value is
        // stored before the next open; the new hh_no_addr in Paper's default book is what sends
        // matches uploads against.
        RuntimeEnvironment.getApplication().getSharedPreferences("pmagy", 0).edit()
                .putString("form3a_hh_id", "HH102").commit();
        Paper.book().write("hh_no_addr", "15, Ward 3, Temple Lane");
    }

    private static <T extends Activity> T open(Class<T> form) {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs the tasks those steps posted before the form is returned.
        T activity = Robolectric.buildActivity(form).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(Activity a, int... ids) {
        for (int id : ids) {
            // Clicks run in the order given, and order matters: a later tap can hide or clear what
            // an earlier one answered.
            a.findViewById(id).performClick();
        }
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean isChecked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static void assertChecked(Activity a, int... ids) {
        for (int id : ids) {
            // The resource entry name is the failure message, so a failing check names the button
            // that is not checked.
            assertTrue(a.getResources().getResourceEntryName(id), isChecked(a, id));
        }
    }

    private static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    /** Submit with an answer missing: a "Please Select" toast, nothing stored, the form stays open. */
    private void refuses(Activity a, int submit) {
        a.findViewById(submit).performClick();
        // startsWith lets each form word its message its own way after "Please Select".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Select"));
        // An empty householdRows shows that the refused submit stored nothing for this household.
        assertTrue(StandIn.householdRows().isEmpty());
        assertFalse(a.isFinishing());
    }

    /** Submits without a connection: rows kept, the no-internet alert shows, the form stays. */
    private void saveOffline(Activity a, int submit) {
        // The earlier NetworkInfo is kept so it can be restored at the end.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        a.findViewById(submit).performClick();
        assertFalse(StandIn.householdRows().isEmpty());
        // The alert is matched by its title, taken from the form's own string resource.
        assertEquals(a.getString(R.string.title_alert_no_intenet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(a.isFinishing());
        // Restoring here means the caller's next open or submit is online without any cleanup.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    /** Saves without a connection, then reopens the form online. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T saveOfflineAndReopen(T a, int submit) {
        saveOffline(a, submit);
        // a.getClass() is typed Class<? extends Activity>, hence the unchecked cast back to T.
        return (T) open(a.getClass());
    }

    /**
     * Submits online and checks the last upload of this indicator for this household: its domain
     * and its format_3_details as "query=answer" pairs in order; then Room holds no row of this
     * household, another household's pending row is kept, and the form closes.
     */
    private void sends(Activity a, int submit, String indicator, String details) {
        a.findViewById(submit).performClick();
        // The upload list is read only after the form has started finishing.
        StandIn.waitFor(a::isFinishing);
        JsonObject upload = null;
        // The loop keeps the last match, so the newest upload for this indicator and address is
        // the one checked.
        for (JsonObject u : StandIn.server().uploads("upload_form3a_data.php")) {
            if (indicator.equals(u.get("monitorableindicator").getAsString())
                    && Paper.book().read("hh_no_addr").equals(u.get("hh_no_addr").getAsString())) {
                upload = u;
            }
        }
        assertNotNull(upload);
        // domain is the text before the first dot: "6.2" gives "6".
        assertEquals(indicator.substring(0, indicator.indexOf('.')), upload.get("domain").getAsString());
        List<String> pairs = new ArrayList<>();
        for (JsonElement e : upload.getAsJsonArray("format_3_details")) {
            JsonObject o = e.getAsJsonObject();
            pairs.add(o.get("villageQuery").getAsString() + "=" + o.get("villageQueryAns").getAsString());
        }
        // Pairs are joined in array order, so the expected text also fixes the order of the
        // queries, for example 74, 75, 77.
        assertEquals(details, String.join(",", pairs));
        assertTrue(StandIn.householdRows().isEmpty());
    }
}
