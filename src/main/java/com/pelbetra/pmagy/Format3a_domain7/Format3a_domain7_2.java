/*
 * Runs the screen for indicator 7.2 for one household. Question 91 (household involved in farming)
 * is filled from a server lookup. Questions 92 and 93 (organic farming adopted, or ready to be
 * adopted) and a free-text answer 94 follow from it. initview reads the location and user codes
 * from SharedPreferences, starts the asynchronous lookup in householdFarming, wires the submit
 * button and restores earlier answers from the Room table. The radio handlers keep the _details
 * flags and the visibility of the follow-up sections in step. On submit, offline_villageData first
 * rewrites the answers into Room, then submit_format3a_data posts them as JSON; when that succeeds
 * it deletes the household's local rows and closes the screen.
 */
package com.pelbetra.pmagy.Format3a_domain7;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.pelbetra.pmagy.viewModel.householdfarming.HouseholdFarmingResponse;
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

public class Format3a_domain7_2 extends AppCompatActivity {

    /**
     * Codes read once in initview from the SharedPreferences file "pmagy", where a missing key
     * gives "". The exception is _hh_id, which stays null when "form3a_hh_id" is absent and is
     * then passed to the lookup as null.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _hh_id =null, _blockCode = null, _gpCode = null,
            _villageCode = null;
    /**
     * These flags, not the radio buttons, supply the Yes/No answers that are stored locally and
     * uploaded. The onRadioButtonClicked handlers below change them, and so does each setChecked
     * call in this class that checks a radio; they are false by default.
     */
    private boolean _details1 = false, _details2 = false, _details3 = false;
    /**
     * linearDomain722 holds question 92, linearDomain723 holds question 93 and linearDomain724
     * holds the text field for 94. Each is shown only while the answer before it makes that
     * question apply.
     */
    private LinearLayout linearDomain131Particulars, linearDomain722, linearDomain723, linearDomain724;
    private EditText edtFormat3aDomain72Status4;
    private Button format3aDomain72SubmitBtn;
    private RadioButton rbYesDomain721ParticularsAns, rbNoDomain721ParticularsAns, rbYesDomain722ParticularsAns,
            rbNoDomain722ParticularsAns, rbYesDomain723ParticularsAns, rbNoDomain723ParticularsAns;

    /**
     * Built in initview with main-thread queries allowed, so every DAO call in this class runs
     * synchronously on the UI thread; it is closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Made visible, with the submit button hidden, when the server reports no farming answer for
     * this household.
     */
    private TextView text_filled_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain7_2);

        initview();
    }

    private void initview() {

        // Main-thread queries must be allowed because the restore below, offline_villageData and
        // the upload callback all query Room directly on the UI thread.
        myAppDatabase = Room.databaseBuilder(Format3a_domain7_2.this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();


        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        rbYesDomain721ParticularsAns = findViewById(R.id.rb_yes_domain7_2_1_particulars_ans);
        rbNoDomain721ParticularsAns = findViewById(R.id.rb_no_domain7_2_1_particulars_ans);
        linearDomain722 = findViewById(R.id.linear_domain_72_2);
        rbYesDomain722ParticularsAns = findViewById(R.id.rb_yes_domain7_2_2_particulars_ans);
        rbNoDomain722ParticularsAns = findViewById(R.id.rb_no_domain7_2_2_particulars_ans);
        linearDomain723 = findViewById(R.id.linear_domain_72_3);
        rbYesDomain723ParticularsAns = findViewById(R.id.rb_yes_domain7_2_3_particulars_ans);
        rbNoDomain723ParticularsAns = findViewById(R.id.rb_no_domain7_2_3_particulars_ans);
        linearDomain724 = findViewById(R.id.linear_domain_72_4);
        edtFormat3aDomain72Status4 = findViewById(R.id.edt_format3a_domain7_2_status_4);
        format3aDomain72SubmitBtn = findViewById(R.id.format3a_domain_7_2_submit_btn);
        text_filled_indicator = findViewById(R.id.text_filled_indicator);

        SharedPreferences pref =  getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        // The user cannot change the question 91 radios; their state comes only from the server
        // lookup or from the restored local rows.
        rbYesDomain721ParticularsAns.setClickable(false);
        rbNoDomain721ParticularsAns.setClickable(false);


        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        // Without the household id a toast is shown but setup continues, so the lookup below runs
        // with a null id.
        if(pref.contains("form3a_hh_id")) {
            _hh_id = pref.getString("form3a_hh_id", "");

        }else {
            Toast.makeText(Format3a_domain7_2.this, "HH_id is not Available", Toast.LENGTH_SHORT).show();
        }

        // The lookup is only enqueued here. Its callback runs after initview has finished, so a
        // server answer to question 91 replaces the one restored from Room further down.
        householdFarming(_stateCode,_gpCode,_villageCode,_hh_id);

        format3aDomain72SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run question by question, each one only when the previous answer makes
                // the next question apply. The first failure shows a message and stops the submit
                // before anything is saved.
                if (!rbYesDomain721ParticularsAns.isChecked() && !rbNoDomain721ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_2.this, "Please Select the household involved in farming...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Question 92 is required only when 91 is Yes.
                if (rbYesDomain721ParticularsAns.isChecked() && !rbNoDomain722ParticularsAns.isChecked() && !rbYesDomain722ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_2.this, "Please Select the household adopted organic farming practices...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Question 93 is required only when 92 is No.
                if (rbNoDomain722ParticularsAns.isChecked() && !rbNoDomain723ParticularsAns.isChecked() && !rbYesDomain723ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_2.this, "Please Select the household ready to adopt organic farming practices...", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (rbYesDomain723ParticularsAns.isChecked()) {

                    if (edtFormat3aDomain72Status4.getText().toString().trim().length() == 0) {
                        edtFormat3aDomain72Status4.setError("Please fill out this field");
                        return;
                    }
                    // The emptiness check trims, but this length check does not. For example, "
                    // a" has three raw characters and passes, "a" fails with length 1, and 51
                    // characters fail.
                    if (edtFormat3aDomain72Status4.getText().toString().length() < 2 || edtFormat3aDomain72Status4.getText().toString().length() > 50) {
                        edtFormat3aDomain72Status4.setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }
                // The local save comes first, so the answers stay on the device if the upload
                // fails or there is no connection; a successful upload removes them again.
                offline_villageData();
                submit_format3a_data();
            }
        });

        // Restore: each matching saved row sets one question according to its villageQuery number
        // (91 to 94), in whatever order the DAO returns the rows.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        if(users.size()>0){

            for(int i=0; i < users.size();i++){
                // A saved row belongs to this screen when gp, village, indicator "7.2" and the
                // Paper value hh_no_addr all match; a missing key reads as "".
                if(_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("7.2")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))){
                   // A 91 Yes row sets _details1 and shows question 92. A No row hides all
                   // follow-up sections and leaves _details1 at its default of false.
                   if (users.get(i).getVillageQuery() == 91) {
                        if(users.get(i).getVillageQueryAns().equals("Yes")){
                            rbYesDomain721ParticularsAns.setChecked(true);
                            _details1 = true;
                            linearDomain722.setVisibility(View.VISIBLE);
                        }else {
                            rbNoDomain721ParticularsAns.setChecked(true);
                            linearDomain722.setVisibility(View.GONE);
                            linearDomain723.setVisibility(View.GONE);
                            linearDomain724.setVisibility(View.GONE);
                        }
                    }
                    // A 92 Yes row hides question 93 and the text field, and a No row shows 93.
                    // _details2 is set only for Yes because it starts false.
                    if (users.get(i).getVillageQuery() == 92 ) {
                        if(users.get(i).getVillageQueryAns().equals("Yes")){
                            rbYesDomain722ParticularsAns.setChecked(true);
                            _details2 = true;
                            linearDomain723.setVisibility(View.GONE);
                            linearDomain724.setVisibility(View.GONE);
                        }else {
                            linearDomain723.setVisibility(View.VISIBLE);
                            rbNoDomain722ParticularsAns.setChecked(true);
                        }
                    }
                    // A 93 Yes row shows the text field and sets _details3, and a No row hides it.
                    if (users.get(i).getVillageQuery() == 93 ) {
                        if(users.get(i).getVillageQueryAns().equals("Yes")){
                            linearDomain724.setVisibility(View.VISIBLE);
                            rbYesDomain723ParticularsAns.setChecked(true);
                            _details3 = true;
                        }else {
                            linearDomain724.setVisibility(View.GONE);
                            rbNoDomain723ParticularsAns.setChecked(true);
                        }
                    }
                    // The stored 94 text is put back into the field whether or not the field is
                    // currently visible.
                    if (users.get(i).getVillageQuery() == 94 ) {
                        edtFormat3aDomain72Status4.setText(users.get(i).getVillageQueryAns());
                    }
                }
            }
        }
    }

    /**
     * Asks the server for this household's answer to question 91 and applies it. With no
     * connection only the alert dialog is shown, and the radios keep whatever was restored
     * locally.
     */
    private void householdFarming(String _stateCode, String _gpCode, String _villageCode, String _hh_id) {

        if (DetectConnection.checkInternetConnection(this)) {

            try {
                // Lenient Gson accepts loosely formed JSON in the reply. A new Retrofit client is
                // built on every call.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);
                // The request carries the state, gp, village and household id; the district and
                // block codes are not part of it.
                Call<HouseholdFarmingResponse> farmingCall = service.getHouseholdFarming(_stateCode,_gpCode,_villageCode,_hh_id);
                farmingCall.enqueue(new Callback<HouseholdFarmingResponse>() {
                    @Override
                    public void onResponse(Call<HouseholdFarmingResponse> call, Response<HouseholdFarmingResponse> response) {
                        // Only HTTP 200 is examined. Any other code just shows a toast and leaves
                        // the submit button and indicator as they were.
                        if (response.code() == 200) {

                            // A true status means the household has a farming answer, so the
                            // indicator is hidden and submitting is allowed.
                            if(response.body().getResponse().getStatus()){

                                text_filled_indicator.setVisibility(View.GONE);
                                format3aDomain72SubmitBtn.setVisibility(View.VISIBLE);
                                // The comparison ignores case, so "yes" and "YES" both select Yes.
                                // Any other text selects No and hides every follow-up section.
                                if(response.body().getResponse().getHousefarming().equalsIgnoreCase("Yes")){
                                    rbYesDomain721ParticularsAns.setChecked(true);
                                    _details1 = true;
                                    linearDomain722.setVisibility(View.VISIBLE);
                                }else{
                                    rbNoDomain721ParticularsAns.setChecked(true);
                                    _details1 = false;
                                    linearDomain722.setVisibility(View.GONE);
                                    linearDomain723.setVisibility(View.GONE);
                                    linearDomain724.setVisibility(View.GONE);
                                }


                            }
                            else {

                                // A false status blocks the form: with the submit button hidden,
                                // neither the local save nor the upload can start from this
                                // screen.
                                text_filled_indicator.setVisibility(View.VISIBLE);
                                format3aDomain72SubmitBtn.setVisibility(View.GONE);
                                Toast.makeText(Format3a_domain7_2.this, "Household involved in farming is not Available.", Toast.LENGTH_SHORT).show();


                            }

                        } else {

                            Toast.makeText(Format3a_domain7_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(Call<HouseholdFarmingResponse> call, Throwable t) {
                        // A network failure is logged and reported; the button and the restored
                        // answers stay as they were.
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain7_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                // Errors thrown while building or enqueuing the request are caught here and only
                // reported.
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }

    }

    /**
     * Writes the current answers into Room. It first deletes this household's rows for indicator
     * 7.2, then inserts one row for each question that applies, all sharing the location and
     * household fields set below.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();

        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(7);
        form3aVillageModel.setMonitorableindicator("7.2");
        // Each household field falls back to "" when its Paper key does not exist.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr","") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head","") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members","") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo","") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category","") : "");
        form3aVillageModel.setCreatedby(_userId);


        List<Form3aVillageModel> users1 = myAppDatabase.myDao().getForm3aVillageData();
        // Rows already stored for this gp, village, indicator 7.2 and hh_no_addr are deleted, so a
        // later submit replaces a household's local rows.
        boolean insert_more = false;
        if(users1.size()>0){
            for(int i=0; i < users1.size();i++){
                if(_gpCode.equals(users1.get(i).getGpcode()) && _villageCode.equals(users1.get(i).getVillageid())
                        && users1.get(i).getMonitorableindicator().equals("7.2")
                        && users1.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))){
                    myAppDatabase.myDao().deleteForm3aVillageModel(users1.get(i));
                }
            }
        }

        // The same model object is reused for every insert; only villageQuery and villageQueryAns
        // change between them.
        if(!insert_more) {

            // Row 91 is always written, and its answer comes from _details1 rather than from the
            // radio.
            form3aVillageModel.setVillageQuery(91);
            form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Each follow-up row depends on the radio before it: 92 needs 91 Yes, 93 needs 92 No,
            // and 94 needs 93 Yes. For example, 91 Yes, 92 No and 93 Yes with the text "compost"
            // give four rows: 91 Yes, 92 No, 93 Yes, 94 compost.
            if (rbYesDomain721ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(92);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            if (rbNoDomain722ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(93);
                form3aVillageModel.setVillageQueryAns(_details3 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            // The 94 row stores the field text untrimmed, exactly as typed.
            if (rbYesDomain723ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(94);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain72Status4.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }


        }
    }

    /**
     * Each handler acts only when its radio became checked. Question 2 Yes, which hides question 3,
     * also clears its answer.
     */
    public void onRadioButtonClicked3a_72_q_1(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            // Only the flag and the sections change here; the answers to 92 and 93 are left as
            // they are when 91 becomes No.
            case R.id.rb_yes_domain7_2_1_particulars_ans:
                if (checked == true) {
                    _details1 = true;
                    linearDomain722.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain7_2_1_particulars_ans:
                if (checked == true) {
                    _details1 = false;
                    linearDomain722.setVisibility(View.GONE);
                    linearDomain723.setVisibility(View.GONE);
                    linearDomain724.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Handles question 92. Yes hides question 93 and the text field and clears 93; No shows
     * question 93 and leaves the text field's visibility unchanged.
     */
    public void onRadioButtonClicked3a_72_q_2(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rb_yes_domain7_2_2_particulars_ans:
                if (checked == true) {
                    _details2 = true;
                    // Question 2 Yes hides question 3 and the text field, and clears question 3.
                    linearDomain723.setVisibility(View.GONE);
                    linearDomain724.setVisibility(View.GONE);
                    ((RadioGroup) rbYesDomain723ParticularsAns.getParent()).clearCheck();
                    // Clearing the group programmatically does not run the question 93 click
                    // handler, so its flag is reset here to match the cleared radios.
                    _details3 = false;
                }
                break;
            case R.id.rb_no_domain7_2_2_particulars_ans:
                if (checked == true) {
                    _details2 = false;
                    linearDomain723.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Handles question 93. Yes shows the text field for 94 and No hides it; the typed text is kept
     * either way, but it is saved and uploaded only while 93 is Yes.
     */
    public void onRadioButtonClicked3a_72_q_3(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rb_yes_domain7_2_3_particulars_ans:
                if (checked == true) {
                    _details3 = true;
                    linearDomain724.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain7_2_3_particulars_ans:
                if (checked == true) {
                    _details3 = false;
                    linearDomain724.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Uploads the answers as one JSON object. On HTTP 200 it deletes this household's local rows
     * and closes the screen; on any other outcome the rows saved by offline_villageData remain.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {

            // The progress dialog is dismissed on every exit path: the response callback, the
            // failure callback and both catch blocks.
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain7_2.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // A null or empty code is sent as an empty string, since TextUtils.isEmpty
                    // treats both alike.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "7");
                    // domain is always "7" and hh_details is always "No"; the household fields
                    // come from Paper, with "" for missing keys.
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr","") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head","") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members","") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo","") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category","") : "");
                    jsonObject.put("monitorableindicator", "7.2");

                    // format_3_details always starts with 91. For example, 91 Yes then 92 Yes,
                    // which clears 93, gives [91 Yes, 92 Yes, 93 ""]. Answering 91 Yes, 92 No and
                    // 93 No gives [91 Yes, 92 No, 93 No, 94 ""].
                    JSONArray dataArray = new JSONArray();
                    // A failure while building the answers is only logged; the request is still sent
                    try {
                        JSONObject jb1 = new JSONObject();
                        jb1.put("villageQuery", "91");
                        jb1.put("villageQueryAns", _details1 ? "Yes" : "No");
                        dataArray.put(jb1);

                        // 92 is added whenever either of its radios is checked; section visibility
                        // is not consulted.
                        if (rbNoDomain722ParticularsAns.isChecked() || rbYesDomain722ParticularsAns.isChecked()) {
                            JSONObject jb2 = new JSONObject();
                            jb2.put("villageQuery", "92");
                            jb2.put("villageQueryAns", _details2 ? "Yes" : "No");
                            dataArray.put(jb2);
                        }

                        // When 93 is answered, 94 is always sent too, holding the typed text only
                        // for Yes. When 93 is unanswered, an empty 93 is sent and 94 is left out.
                        if (rbNoDomain723ParticularsAns.isChecked() || rbYesDomain723ParticularsAns.isChecked()) {
                            JSONObject jb3 = new JSONObject();
                            jb3.put("villageQuery", "93");
                            jb3.put("villageQueryAns",  _details3 ? "Yes" : "No");
                            dataArray.put(jb3);

                            if (_details3) {
                                JSONObject jb4 = new JSONObject();
                                jb4.put("villageQuery", "94");
                                jb4.put("villageQueryAns", edtFormat3aDomain72Status4.getText().toString());
                                dataArray.put(jb4);
                            }else{
                                JSONObject jb4 = new JSONObject();
                                jb4.put("villageQuery", "94");
                                jb4.put("villageQueryAns", "");
                                dataArray.put(jb4);
                            }
                        }else {
                            JSONObject jb3 = new JSONObject();
                            jb3.put("villageQuery", "93");
                            jb3.put("villageQueryAns", "");
                            dataArray.put(jb3);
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
                        // The object is serialized to a string and sent as the request body with
                        // the UTF-8 JSON media type.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                    uploadCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            // The dialog is closed before the status is examined, so it also goes
                            // away for error codes.
                            progressDialog.dismiss();
                            if (statusCode == 200) {
                                // On 200 the server's response text is shown as the toast message.
                                Toast.makeText(Format3a_domain7_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // On success the rows of this household and indicator are
                                // deleted by id; other rows stay.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();

                                for (int i = 0; i < form3alist.size(); i++) {
                                    // The match tests the listed row, while the delete receives a
                                    // new model holding only that row's id.
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && form3alist.get(i).getMonitorableindicator().equals("7.2")
                                            && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }
                                // finish runs only after a 200 reply, so on an error code or a
                                // failure the user stays on the form with the answers still in
                                // place.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain7_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain7_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with a single OK that only dismisses it. The lookup
     * or upload that was skipped is not retried.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Room database built in initview.
        myAppDatabase.close();
    }
}
