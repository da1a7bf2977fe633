/*
 * Records one household's answers for domain 7, indicator 7.1: whether it farms (query 87),
 * whether it is eligible for a soil health card (88), whether it got one (89), and a status text
 * (90) asked only when the card was not provided. Location codes come from the "pmagy" shared
 * preferences and household details from the Paper book. On open, rows in the Room table for the
 * same GP, village, indicator and household number/address refill the form. The radio handlers
 * keep the three _details flags in step with the Yes answers and hide later panels on a No. Submit
 * checks the chain of answers, rewrites the local rows, then posts the same answers as JSON
 * through Retrofit. Only an HTTP 200 deletes those rows and closes the screen, so a failed or
 * skipped upload leaves them stored.
 */
package com.pelbetra.pmagy.Format3a_domain7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.Room;

import com.pelbetra.pmagy.APIClient.APIInterface;
import com.pelbetra.pmagy.R;
import com.pelbetra.pmagy.Room_Database.Form3aVillageModel;
import com.pelbetra.pmagy.Room_Database.MyAppDatabase;
import com.pelbetra.pmagy.apputils.AppConstantForJava;
import com.pelbetra.pmagy.apputils.DetectConnection;
import com.pelbetra.pmagy.common_response.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.paperdb.Paper;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Takes the chosen household from preferences and the Paper book, not from its intent, so whatever
 * screen opens it must write those keys first.
 */
public class Format3a_domain7_1 extends AppCompatActivity {
    /**
     * Set once in initview, with an empty string for any missing key. _gpCode and _villageCode are
     * part of every row match, and together with _hh_id and _category they form the lock key.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null, _hh_id = null,
            _category = null;
    /**
     * True when the matching question is answered Yes. The save and upload read these flags, not
     * the buttons, for the 87, 88 and 89 answers; each starts false, so an unset flag is stored
     * and sent as No.
     */
    private boolean _details1 = false, _details2 = false, _details3 = false;
    /**
     * Built with main-thread queries allowed, so every DAO call in this screen runs on the UI
     * thread. It is closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Panels for the eligibility question, the card question and the status field. Each is shown
     * only while the answer before it is Yes, or No in the case of the status field.
     */
    private LinearLayout linear_domain_71_2, linear_domain_71_3, linear_domain_71_4;
    private LinearLayout linearDomain14Particulars;
    /**
     * Yes/No pairs for queries 87, 88 and 89. Each pair is inside its own RadioGroup, which the
     * handlers reach through getParent() to clear it.
     */
    private RadioButton rbYesDomain711ParticularsAns, rbNoDomain711ParticularsAns, rbYesDomain712ParticularsAns,
            rbNoDomain712ParticularsAns, rbYesDomain713ParticularsAns, rbNoDomain713ParticularsAns;
    /**
     * Status text, required only with a No card answer and then limited to 2 to 50 characters.
     */
    private EditText edtFormat3aDomain71Status4;
    private Button format3aDomain71SubmitBtn;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain7_1);
        initview();
    }

    private void initview() {
        // The restore below and the save on submit both query the database directly, which is why
        // main-thread access is enabled.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        linear_domain_71_2 = findViewById(R.id.linear_domain_71_2);
        linear_domain_71_3 = findViewById(R.id.linear_domain_71_3);
        linear_domain_71_4 = findViewById(R.id.linear_domain_71_4);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        rbYesDomain711ParticularsAns = findViewById(R.id.rb_yes_domain7_1_1_particulars_ans);
        rbNoDomain711ParticularsAns = findViewById(R.id.rb_no_domain7_1_1_particulars_ans);
        rbYesDomain712ParticularsAns = findViewById(R.id.rb_yes_domain7_1_2_particulars_ans);
        rbNoDomain712ParticularsAns = findViewById(R.id.rb_no_domain7_1_2_particulars_ans);
        rbYesDomain713ParticularsAns = findViewById(R.id.rb_yes_domain7_1_3_particulars_ans);
        rbNoDomain713ParticularsAns = findViewById(R.id.rb_no_domain7_1_3_particulars_ans);
        edtFormat3aDomain71Status4 = findViewById(R.id.edt_format3a_domain7_1_status_4);
        format3aDomain71SubmitBtn = findViewById(R.id.format3a_domain_7_1_submit_btn);

        // The same "pmagy" file holds the user and location codes read below and the farming lock
        // written by show_dialog.
        pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);

        // Missing keys default to an empty string, so the equals calls in the row matches never
        // run on null; an empty GP code matches only rows whose GP code is also empty.
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _hh_id = pref.getString("form3a_hh_id", "");
        // The category is read from the Paper book, not from preferences. It is used here only in
        // the lock key; offline_villageData reads it again for each saved row.
        _category = Paper.book().exist("category") ? Paper.book().read("category", "") : "";

        // lock the farming answer if this household was already confirmed as not farming
        if (pref.getString("household_farming", "").equalsIgnoreCase(_gpCode + "-" + _villageCode + "-" + _hh_id + "-" + _category)) {
            // Checking No in code does not count as a click, so _details1 keeps its default false,
            // which agrees with the No answer. Making both buttons unclickable stops the user from
            // changing it on this screen.
            rbNoDomain711ParticularsAns.setChecked(true);
            rbYesDomain711ParticularsAns.setClickable(false);
            rbNoDomain711ParticularsAns.setClickable(false);
            linear_domain_71_2.setVisibility(View.GONE);
            linear_domain_71_3.setVisibility(View.GONE);
            linear_domain_71_4.setVisibility(View.GONE);
        }

        // The checks follow the question chain: each question is required only when the one before
        // it was answered Yes, and the status text only when the card answer is No. Any failed
        // check returns before anything is saved or sent.
        format3aDomain71SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rbYesDomain711ParticularsAns.isChecked() && !rbNoDomain711ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_1.this, "Please Select the household involved in farming...", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rbYesDomain711ParticularsAns.isChecked() && !rbNoDomain712ParticularsAns.isChecked() && !rbYesDomain712ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_1.this, "Please Select the household eligible for Soil Health Card...", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rbYesDomain712ParticularsAns.isChecked() && !rbNoDomain713ParticularsAns.isChecked() && !rbYesDomain713ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_1.this, "Please Select the household provided with Soil Health Card...", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (rbNoDomain713ParticularsAns.isChecked()) {
                    if (edtFormat3aDomain71Status4.getText().toString().trim().length() == 0) {
                        edtFormat3aDomain71Status4.setError("Please fill out this field");
                        return;
                    }
                    // Length counts untrimmed characters: "a" (1) is rejected, "ab" (2) passes,
                    // and a 51-character text is rejected.
                    if (edtFormat3aDomain71Status4.getText().toString().length() < 2 || edtFormat3aDomain71Status4.getText().toString().length() > 50) {
                        edtFormat3aDomain71Status4.setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }
                // The local save always runs first. The upload may then stop for lack of a
                // connection, and the rows just saved stay in the table.
                offline_villageData();
                submit_format3a_data();
            }
        });

        // restore previously saved answers
        List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
        // A row matches on GP, village, indicator "7.1" and the household number/address read from
        // the Paper book; its query id decides which control it fills. This runs after the lock,
        // so a matching stored row can change which farming button is checked, but the buttons
        // stay unclickable.
        if (form3alist.size() > 0) {
            for (int i = 0; i < form3alist.size(); i++) {
                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && form3alist.get(i).getMonitorableindicator().equals("7.1") && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    if (form3alist.get(i).getVillageQuery() == 87) {   // household involved in farming
                        if (form3alist.get(i).getVillageQueryAns().equals("Yes")) {
                            rbYesDomain711ParticularsAns.setChecked(true);
                            _details1 = true;
                            linear_domain_71_2.setVisibility(View.VISIBLE);
                        } else {
                            rbNoDomain711ParticularsAns.setChecked(true);
                            linear_domain_71_2.setVisibility(View.GONE);
                            linear_domain_71_3.setVisibility(View.GONE);
                            linear_domain_71_4.setVisibility(View.GONE);
                        }
                    }
                    if (form3alist.get(i).getVillageQuery() == 88) {     // household eligible for soil health card
                        if (form3alist.get(i).getVillageQueryAns().equals("Yes")) {
                            rbYesDomain712ParticularsAns.setChecked(true);
                            _details2 = true;
                            linear_domain_71_3.setVisibility(View.VISIBLE);
                        } else {
                            rbNoDomain712ParticularsAns.setChecked(true);
                            linear_domain_71_3.setVisibility(View.GONE);
                            linear_domain_71_4.setVisibility(View.GONE);
                        }
                    }
                    // Only an exact "No" selects No here. Any other stored value checks Yes and
                    // sets _details3, while queries 87 and 88 test for "Yes" instead.
                    if (form3alist.get(i).getVillageQuery() == 89) {       // family provided with soil health card
                        if (form3alist.get(i).getVillageQueryAns().equals("No")) {
                            rbNoDomain713ParticularsAns.setChecked(true);
                            linear_domain_71_4.setVisibility(View.VISIBLE);
                        } else {
                            rbYesDomain713ParticularsAns.setChecked(true);
                            _details3 = true;
                            linear_domain_71_4.setVisibility(View.GONE);
                        }
                    }
                    if (form3alist.get(i).getVillageQuery() == 90) {        // status of improvement
                        // Only the text is restored. The status panel's visibility comes from the
                        // query 89 row.
                        edtFormat3aDomain71Status4.setText(form3alist.get(i).getVillageQueryAns());
                    }
                }
            }
        }

    }

    /**
     * Saves this household's answers as one row per query id (87 to 90) under indicator 7.1.
     * Matching rows stored earlier are deleted first, so the new answers replace them.
     */
    private void offline_villageData() {
        // One model is filled with the shared location and household fields and then reused for
        // every insert below. Only the query id and the answer change between inserts.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(7);
        form3aVillageModel.setMonitorableindicator("7.1");
        // Each household field comes from the Paper book, with an empty string when the key is
        // absent.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");

        form3aVillageModel.setCreatedby(_userId);

        // A match on GP, village, indicator and household number/address means the household was
        // already saved. Those rows are deleted, and the new ones take their place.
        List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        if (form3alist.size() > 0) {
            for (int i = 0; i < form3alist.size(); i++) {
                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && form3alist.get(i).getMonitorableindicator().equals("7.1") && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                    myAppDatabase.myDao().deleteForm3aVillageModel(form3alist.get(i));
                }
            }
        }
        if (!insert_more) {
            form3aVillageModel.setVillageQuery(87);
            // Answers come from the flags set by the radio handlers and the restore, not directly
            // from the buttons.
            form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Query 88 is saved only when farming is Yes, and 89 only when eligibility is Yes.
            // Because a No clears the later radio groups, a No on farming saves only the 87 row.
            // Example: Yes, Yes, No with status "ok" saves 87 Yes, 88 Yes, 89 No and 90 "ok".
            if (rbYesDomain711ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(88);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            if (rbYesDomain712ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(89);
                form3aVillageModel.setVillageQueryAns(_details3 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            }
            // The status row is stored only with a No card answer, by which point the click
            // handler has already checked the text length.
            if (rbNoDomain713ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(90);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain71Status4.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A No on the farming question hides and clears all later questions and asks whether to lock
     * that answer for this household.
     */
    public void onRadioButtonClicked3a_71_q_1(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_yes_domain7_1_1_particulars_ans:
                // The work runs only for the button that is now checked, so a call for a button
                // that is not checked changes nothing.
                if (checked) {
                    _details1 = true;

                    linear_domain_71_2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain7_1_1_particulars_ans:
                if (checked) {
                    _details1 = false;
                    linear_domain_71_2.setVisibility(View.GONE);
                    linear_domain_71_3.setVisibility(View.GONE);
                    // The two clearCheck calls that follow matter because the save and upload
                    // decide which rows to include from whether those buttons are checked. Without
                    // them, stale checks would add 88 and 89 entries after a No on farming.
                    linear_domain_71_4.setVisibility(View.GONE);
                    ((RadioGroup) rbYesDomain712ParticularsAns.getParent()).clearCheck();
                    ((RadioGroup) rbYesDomain713ParticularsAns.getParent()).clearCheck();
                    _details2 = false;
                    _details3 = false;
                    // The dialog only offers to lock the answer. Choosing its No leaves the
                    // buttons clickable and the answer open to change.
                    show_dialog();

                }
                break;
        }
    }

    /**
     * A No on card eligibility hides both the card question and the status field, and clears the
     * card answer.
     */
    public void onRadioButtonClicked3a_71_q_2(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_yes_domain7_1_2_particulars_ans:
                if (checked) {
                    _details2 = true;
                    linear_domain_71_3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain7_1_2_particulars_ans:
                if (checked) {
                    _details2 = false;
                    linear_domain_71_3.setVisibility(View.GONE);
                    // Clearing the card group next keeps the upload from sending a stale 89 answer
                    // and the local save from adding a 90 row.
                    linear_domain_71_4.setVisibility(View.GONE);
                    ((RadioGroup) rbYesDomain713ParticularsAns.getParent()).clearCheck();
                    _details3 = false;
                }
                break;
        }
    }

    /**
     * Sets _details3 from the card answer and shows the status field only on No. Unlike the
     * earlier handlers it clears nothing, since no question follows it.
     */
    public void onRadioButtonClicked3a_71_q_3(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_yes_domain7_1_3_particulars_ans:
                if (checked) {
                    _details3 = true;
                    linear_domain_71_4.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_no_domain7_1_3_particulars_ans:
                if (checked) {
                    _details3 = false;
                    linear_domain_71_4.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Asks whether to lock the No farming answer for this household. The dialog cannot be
     * cancelled by back or by an outside touch, so one of its two buttons must be pressed.
     */
    private void show_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.save_or_not_dialog);

        Button yes = dialog.findViewById(R.id.btn_yes_dialog);
        Button no = dialog.findViewById(R.id.btn_no_dialog);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SharedPreferences.Editor editor = pref.edit();
                // The key is the GP, village, household id and category joined by hyphens; for
                // example G1, V2, 3 and A give "G1-V2-3-A", which initview compares ignoring case.
                // Only one key is kept, so locking another household replaces it.
                editor.putString("household_farming", _gpCode + "-" + _villageCode + "-" + _hh_id + "-" + _category).apply();
                // The buttons lock at once on this screen as well, not only when the screen is
                // next opened.
                rbYesDomain711ParticularsAns.setClickable(false);
                rbNoDomain711ParticularsAns.setClickable(false);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void submit_format3a_data() {
        // Without a connection only the alert is shown, and the rows saved just before stay in the
        // table.
        if (!DetectConnection.checkInternetConnection(this)) {
            promptInternetConnect();
            return;
        }

        // Every path that follows dismisses this dialog: the response, the failure and both catch
        // blocks.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
            jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
            jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
            jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
            jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
            jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);

            jsonObject.put("domain", "7");

            jsonObject.put("hh_details", "No");

            jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");

            jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");

            jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");

            jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");

            jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");

            jsonObject.put("monitorableindicator", "7.1");


            // The detail array is not the same as the local rows, because it always ends with an
            // 89 or 90 entry. Farming No gives [87 No, 89 ""]; Yes, No gives [87 Yes, 88 No, 89
            // ""]; Yes, Yes, Yes gives 87, 88 and 89 Yes plus 90 ""; Yes, Yes, No sends 90 with
            // the status text.
            JSONArray dataArray = new JSONArray();


            try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("villageQuery", "87");
                jsonObject1.put("villageQueryAns", _details1 ? "Yes" : "No");
                dataArray.put(jsonObject1);

                // Sent whenever the eligibility question has an answer. After a farming No it
                // never has one, because that No clears the group.
                if (rbNoDomain712ParticularsAns.isChecked() || rbYesDomain712ParticularsAns.isChecked()) {
                    //household eligible for soil health card
                    jsonObject1 = new JSONObject();
                    jsonObject1.put("villageQuery", "88");
                    jsonObject1.put("villageQueryAns", _details2 ? "Yes" : "No");
                    dataArray.put(jsonObject1);
                }

                if (rbNoDomain713ParticularsAns.isChecked() || rbYesDomain713ParticularsAns.isChecked()) {
                    //family provided with soil health card
                    jsonObject1 = new JSONObject();
                    jsonObject1.put("villageQuery", "89");
                    jsonObject1.put("villageQueryAns", _details3 ? "Yes" : "No");
                    dataArray.put(jsonObject1);

                    // With a Yes card answer the 90 entry is still sent, but with an empty answer.
                    if (_details3 == false) {
                        // Status of improvement
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "90");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain71Status4.getText().toString());
                        dataArray.put(jsonObject1);
                    } else {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "90");
                        jsonObject1.put("villageQueryAns", "");
                        dataArray.put(jsonObject1);
                    }

                } else {
                    jsonObject1 = new JSONObject();
                    jsonObject1.put("villageQuery", "89");
                    jsonObject1.put("villageQueryAns", "");
                    dataArray.put(jsonObject1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                jsonObject.put("format_3_details", dataArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody myreqbody = null;
            try {
                // The body is the JSON text of the whole request object, sent with a UTF-8 JSON
                // content type.
                myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(
                        String.valueOf(jsonObject)).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Lenient Gson also accepts responses that are not strictly valid JSON. A new Retrofit
            // client is built from JAVA_BASE_URL on each submit.
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            APIInterface service = retrofit.create(APIInterface.class);
            Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
            // On Android, enqueue runs the call off the main thread and delivers its callbacks on
            // the main thread, so the Toast, Room and finish calls below run on the UI thread.
            uploadCall.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    int statusCode = response.code();

                    progressDialog.dismiss();

                    // Only status 200 counts as success. Any other code, such as 201 or 500, keeps
                    // the local rows and leaves the screen open.
                    if (statusCode == 200) {
                        Toast.makeText(Format3a_domain7_1.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                        // This household's 7.1 rows are removed; other rows stay. Each delete
                        // uses a model carrying just the row id.
                        List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                        for (int i = 0; i < form3alist.size(); i++) {
                            Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                            form3aVillageModel.setId(form3alist.get(i).getId());
                            // The match is the same one used by the restore and the save, and
                            // hh_no_addr is read again from the Paper book.
                            if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                    && form3alist.get(i).getMonitorableindicator().equals("7.1")
                                    && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                            }
                        }
                        // Because the rows are deleted first, opening this screen again for the
                        // household shows an empty form, apart from any lock.
                        finish();
                    } else {
                        Toast.makeText(Format3a_domain7_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    // On failure the rows saved by offline_villageData stay. Pressing submit again
                    // rewrites them and retries the upload.
                    progressDialog.dismiss();
                    Timber.i("onFailure : " + t.getMessage());
                    Toast.makeText(Format3a_domain7_1.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows an alert that cannot be cancelled and whose OK button only dismisses it; nothing is
     * retried.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database built in initview, since every create of this screen builds a new
        // one.
        myAppDatabase.close();
    }
}
