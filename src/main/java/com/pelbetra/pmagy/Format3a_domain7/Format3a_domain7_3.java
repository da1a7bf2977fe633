/*
 * Shows a household questionnaire as a chain of up to three Yes/No questions plus one text answer,
 * and saves the answers both in a local Room table and on the server. On start, onCreate reads
 * user and location codes from shared preferences and asks the server whether the household farms,
 * which sets the first answer. It also refills earlier answers from stored rows that match the GP,
 * village, indicator 7.3 and household address. The three click handlers keep the _details flags
 * and the visibility of each section in step as the chain is answered. Submit checks the chain,
 * replaces this household's stored rows through offline_villageData, then posts the same answers
 * as JSON in submit_format3a_data, whose success removes those rows and closes the screen.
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

/**
 * Question ids tie each answer to its stored row and uploaded entry: 95 holds question 1, 96
 * question 2, 97 question 3 and 98 the text field.
 */
public class Format3a_domain7_3 extends AppCompatActivity {

    /**
     * onCreate makes question 1's radios unclickable, so only the server reply or a stored row
     * ever sets them.
     */
    private RadioButton rbYesDomain731ParticularsAns, rbNoDomain731ParticularsAns;
    /**
     * Section for question 2, shown only while question 1 is Yes.
     */
    private LinearLayout linearDomain732;
    private RadioButton rbYesDomain732ParticularsAns, rbNoDomain732ParticularsAns;
    /**
     * Section for question 3, shown when question 2 is No.
     */
    private LinearLayout linearDomain733;
    private RadioButton rbYesDomain733ParticularsAns, rbNoDomain733ParticularsAns;
    /**
     * Section holding the text field, shown when question 3 is Yes.
     */
    private LinearLayout linearDomain734;
    private EditText edtFormat3aDomain73Status4;
    private Button   format3aDomain73SubmitBtn;
    /**
     * Shown in place of the submit button when the server reports no farming data for the
     * household.
     */
    private TextView  text_filled_indicator;
    /**
     * Opened in onCreate and closed in onDestroy; every DAO call in this class runs on the main
     * thread, including those inside Retrofit callbacks.
     */
    private MyAppDatabase myAppDatabase;

    /**
     * Filled from preferences with "" as the default, except _hh_id, which stays null when its key
     * is absent.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _hh_id = null;
    private String _blockCode=null,_gpCode=null,_villageCode=null;
    /**
     * These flags change in the three click handlers below and wherever restoring or loading
     * answers checks a radio, and both the stored rows and the
     * uploaded entries read their Yes/No answers from these flags.
     */
    private boolean _details1 = false, _details2 = false, _details3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain7_3);

        linearDomain732 = findViewById(R.id.linear_domain_73_2);
        rbYesDomain731ParticularsAns = findViewById(R.id.rb_yes_domain7_3_1_particulars_ans);
        rbNoDomain731ParticularsAns = findViewById(R.id.rb_no_domain7_3_1_particulars_ans);
        rbYesDomain732ParticularsAns = findViewById(R.id.rb_yes_domain7_3_2_particulars_ans);
        rbNoDomain732ParticularsAns = findViewById(R.id.rb_no_domain7_3_2_particulars_ans);
        linearDomain733 = findViewById(R.id.linear_domain_73_3);
        rbYesDomain733ParticularsAns = findViewById(R.id.rb_yes_domain7_3_3_particulars_ans);
        rbNoDomain733ParticularsAns = findViewById(R.id.rb_no_domain7_3_3_particulars_ans);
        linearDomain734 = findViewById(R.id.linear_domain_73_4);
        edtFormat3aDomain73Status4 = findViewById(R.id.edt_format3a_domain7_3_status_4);
        format3aDomain73SubmitBtn = findViewById(R.id.format3a_domain_7_3_submit_btn);
        text_filled_indicator = findViewById(R.id.text_filled_indicator);

        // allowMainThreadQueries is required because the DAO is called directly from the UI thread
        // here and in the callbacks.
        myAppDatabase= Room.databaseBuilder(this,MyAppDatabase.class,"userdb").allowMainThreadQueries().build();

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        // With clicks disabled, the user cannot change question 1.
        rbYesDomain731ParticularsAns.setClickable(false);
        rbNoDomain731ParticularsAns.setClickable(false);

        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode= pref.getString("form3a_blockcode","");
        _gpCode= pref.getString("form3a_gpcode","");
        _villageCode= pref.getString("form3a_villagecode","");
        // When the key is missing, a toast is shown and _hh_id stays null, and that null is still
        // passed to the server request below.
        if (pref.contains("form3a_hh_id")) {
            _hh_id = pref.getString("form3a_hh_id","");
        } else {
            Toast.makeText(this, "HH_id is not Available", Toast.LENGTH_SHORT).show();
        }

        // The request is asynchronous and its reply arrives on the main thread after onCreate
        // returns, so a server answer for question 1 overrides whatever the restore loop below
        // sets.
        householdFarming(_stateCode, _gpCode, _villageCode, _hh_id);

        format3aDomain73SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure, each asking only for the
                // question the earlier answers have made visible.
                if (!rbYesDomain731ParticularsAns.isChecked() && !rbNoDomain731ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_3.this, "Please Select the household involved in farming...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Question 2 is required only when question 1 is Yes.
                if (rbYesDomain731ParticularsAns.isChecked() && !rbNoDomain732ParticularsAns.isChecked() && !rbYesDomain732ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_3.this, "Please Select the household adopted organic farming practices...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Question 3 is required only when question 2 is No.
                if (rbNoDomain732ParticularsAns.isChecked() && !rbNoDomain733ParticularsAns.isChecked() && !rbYesDomain733ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_3.this, "Please Select the household ready to adopt organic farming practices...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text must be non-blank after trimming, and its untrimmed length must be 2 to
                // 50; for example " a" passes both checks (trimmed length 1, raw length 2), while
                // 51 characters are rejected.
                if(rbYesDomain733ParticularsAns.isChecked()){
                    if(edtFormat3aDomain73Status4.getText().toString().trim().length()==0) {
                        edtFormat3aDomain73Status4.setError("Please fill out this field");
                        return;
                    }
                    if (edtFormat3aDomain73Status4.getText().toString().length() < 2 || edtFormat3aDomain73Status4.getText().toString().length() > 50) {
                        edtFormat3aDomain73Status4.setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }
                // The local copy is written before the upload, and a successful upload then
                // deletes this household's 7.3 rows, so after a success none of them remains.
                offline_villageData();
                // If there is no connection, the locally written rows stay and only the
                // no-internet dialog appears.
                submit_format3a_data();
            }
        });

        // Restores answers from earlier stored rows for this GP, village, indicator 7.3 and
        // household address.
        List<Form3aVillageModel> users=myAppDatabase.myDao().getForm3aVillageData();
        if(users.size()>0){
            for(int i=0 ;i<users.size();i++) {
                if (_gpCode.equals(users.get(i).getGpcode())) {

                    if (_villageCode.equals(users.get(i).getVillageid())) {
                        if (users.get(i).getMonitorableindicator().equals("7.3")) {
                            if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                // setChecked does not run the click handlers, so each branch sets
                                // its flag and section visibility itself; No branches leave the
                                // flag at its default of false.
                                if (users.get(i).getVillageQuery() == 95) {
                                    if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                        rbYesDomain731ParticularsAns.setChecked(true);
                                        _details1 = true;
                                        linearDomain732.setVisibility(View.VISIBLE);
                                    } else {
                                        rbNoDomain731ParticularsAns.setChecked(true);
                                        linearDomain732.setVisibility(View.GONE);
                                        linearDomain733.setVisibility(View.GONE);
                                        linearDomain734.setVisibility(View.GONE);
                                    }
                                }
                                // Visibility ends up as set by the last matching row processed, so
                                // the order in which the DAO returns rows affects which sections
                                // are shown.
                                if (users.get(i).getVillageQuery() == 96) {
                                    if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                        rbYesDomain732ParticularsAns.setChecked(true);
                                        _details2 = true;
                                        linearDomain733.setVisibility(View.GONE);
                                        linearDomain734.setVisibility(View.GONE);
                                    } else {
                                        linearDomain733.setVisibility(View.VISIBLE);
                                        rbNoDomain732ParticularsAns.setChecked(true);
                                    }
                                }
                                if (users.get(i).getVillageQuery() == 97) {
                                    if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                        linearDomain734.setVisibility(View.VISIBLE);
                                        rbYesDomain733ParticularsAns.setChecked(true);
                                        _details3 = true;
                                    } else{
                                        rbNoDomain733ParticularsAns.setChecked(true);
                                        linearDomain734.setVisibility(View.GONE);
                                    }
                                }
                                // The text is restored without touching visibility, which depends
                                // on the row for question 97.
                                if (users.get(i).getVillageQuery() == 98) {
                                    edtFormat3aDomain73Status4.setText(users.get(i).getVillageQueryAns());
                                }
                            }
                        }
                    }

                }
            }
        }

    }

    //Method is to offline storage
    private void offline_villageData(){

        // A single model object carries the shared fields, and only the question id and answer
        // change between the inserts below.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();

        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);

        form3aVillageModel.setDomain(7);
        form3aVillageModel.setMonitorableindicator("7.3");
        // Household fields come from the Paper store and fall back to "" when a key does not
        // exist.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", ""): "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", ""): "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", ""): "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", ""): "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", ""): "");

        form3aVillageModel.setCreatedby(_userId);
        Boolean insert_more=false;
        // Runs before any insert, so the removal of old rows cannot remove the rows this call
        // writes.
        List<Form3aVillageModel> users=myAppDatabase.myDao().getForm3aVillageData();
        if(users.size()>0){
            for(int i=0 ;i<users.size();i++) {
                if (_gpCode.equals(users.get(i).getGpcode())) {
                    if (_villageCode.equals(users.get(i).getVillageid())) {
                        if(users.get(i).getMonitorableindicator().equals("7.3")){
                            // An existing row for this GP, village, indicator 7.3 and household
                            // address is deleted, so a later submit for the same household
                            // replaces the stored answers.
                            if(users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))){
                                 myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                            }
                        }
                    }
                }
            }
        }
        if(!insert_more) {
            // The row for question 1 is written on every save.
            form3aVillageModel.setVillageQuery(95);
            form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");

            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Example: Q1 Yes, Q2 No, Q3 Yes with text "ab" writes four rows, 95 Yes, 96 No, 97
            // Yes and 98 "ab"; Q1 Yes, Q2 Yes writes only 95 Yes and 96 Yes.
            if (rbYesDomain731ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(96);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            // Row 97 depends only on the No radio of question 2 being checked.
            if (rbNoDomain732ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(97);
                form3aVillageModel.setVillageQueryAns(_details3 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            // Row 98 holds the raw, untrimmed text.
            if (rbYesDomain733ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(98);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain73Status4.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * Hiding sections cascades down the chain. A Yes on question 2 also clears question 3 and its
     * flag, so an answer hidden there no longer counts when the form is checked and submitted.
     */
    public void onRadioButtonClicked3a_73_q_1(View view) {
        // Each handler acts only when the clicked radio is now checked; a click that leaves it
        // unchecked changes nothing.
        boolean checked = ((RadioButton) view).isChecked();

        switch(view.getId()){
            // No on question 1 hides all lower sections but leaves their radios and text as they
            // were.
            case R.id.rb_no_domain7_3_1_particulars_ans:
                if (checked) {
                    _details1 = false;
                    linearDomain732.setVisibility(View.GONE);
                    linearDomain733.setVisibility(View.GONE);
                    linearDomain734.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_yes_domain7_3_1_particulars_ans:
                if (checked) {
                    _details1 = true;
                    linearDomain732.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void onRadioButtonClicked3a_73_q_2(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch(view.getId()){
            case R.id.rb_no_domain7_3_2_particulars_ans:
                if (checked) {
                    linearDomain733.setVisibility(View.VISIBLE);
                    _details2 = false;
                }
                break;
            // clearCheck does not run the question 3 handler, so _details3 is reset here by hand;
            // the cast requires the question 3 Yes radio to sit directly inside a RadioGroup.
            case R.id.rb_yes_domain7_3_2_particulars_ans:
                if (checked) {
                    _details2 = true;
                    linearDomain733.setVisibility(View.GONE);
                    linearDomain734.setVisibility(View.GONE);
                    ((RadioGroup) rbYesDomain733ParticularsAns.getParent()).clearCheck();
                    _details3 = false;
                }
                break;
        }
    }

    /**
     * No on question 3 hides the text section but keeps its content; the local save then skips row
     * 98 and the upload sends "" for it.
     */
    public void onRadioButtonClicked3a_73_q_3(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch(view.getId()){
            case R.id.rb_no_domain7_3_3_particulars_ans:
                if (checked) {
                    _details3 = false;
                    linearDomain734.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_yes_domain7_3_3_particulars_ans:
                if (checked) {
                    _details3 = true;
                    linearDomain734.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Fetches whether the household farms, sets question 1 from it and decides whether submit is
     * offered; without a connection it only shows the no-internet dialog.
     */
    private void householdFarming(String stateCode, String gpCode, String villageCode, String hh_id) {
        if (DetectConnection.checkInternetConnection(Format3a_domain7_3.this)) {
            try {
                // Lenient Gson tolerates slightly malformed JSON in the reply; a new Retrofit
                // client is built on each call.
                Gson gson = new GsonBuilder().setLenient().create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);
                Call<HouseholdFarmingResponse> farmingCall = service.getHouseholdFarming(stateCode, gpCode, villageCode, hh_id);

                farmingCall.enqueue(new Callback<HouseholdFarmingResponse>() {
                    @Override
                    public void onResponse(Call<HouseholdFarmingResponse> call, Response<HouseholdFarmingResponse> response) {
                        // Only a 200 reply is inspected; other codes show a toast and leave the
                        // submit button as the layout set it.
                        if (response.code() == 200) {
                            // A false status hides the submit button, so the form cannot be
                            // submitted for this household.
                            if (response.body().getResponse().getStatus()) {
                                text_filled_indicator.setVisibility(View.GONE);
                                format3aDomain73SubmitBtn.setVisibility(View.VISIBLE);
                                // The match ignores case, and any other value counts as No and
                                // collapses every lower section.
                                if (response.body().getResponse().getHousefarming().equalsIgnoreCase("Yes")) {
                                    rbYesDomain731ParticularsAns.setChecked(true);
                                    _details1 = true;
                                    linearDomain732.setVisibility(View.VISIBLE);
                                } else {
                                    rbNoDomain731ParticularsAns.setChecked(true);
                                    _details1 = false;
                                    linearDomain732.setVisibility(View.GONE);
                                    linearDomain733.setVisibility(View.GONE);
                                    linearDomain734.setVisibility(View.GONE);
                                }
                            } else {
                                text_filled_indicator.setVisibility(View.VISIBLE);
                                format3aDomain73SubmitBtn.setVisibility(View.GONE);
                                Toast.makeText(Format3a_domain7_3.this, "Household involved in farming is not Available.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<HouseholdFarmingResponse> call, Throwable t) {
                        // On failure only a toast is shown and the form keeps its current state.
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Builds the JSON payload from the fields, the Paper household data and the current radios,
     * then posts it and clears local rows on success.
     */
    private void submit_format3a_data() {

        if (DetectConnection.checkInternetConnection(Format3a_domain7_3.this)) {
            // The dialog is dismissed on every exit below: reply, failure, JSON error or
            // exception.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Empty or null codes are sent as "".
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "7");
                    // hh_details is always sent as "No".
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", ""): "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", ""): "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", ""): "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", ""): "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", ""): "");
                    jsonObject.put("monitorableindicator", "7.3");

                    JSONObject detailObject;
                    // Example payloads: Q1 Yes, Q2 Yes gives 95 Yes, 96 Yes, 97 ""; Q1 Yes, Q2 No,
                    // Q3 No gives 95 Yes, 96 No, 97 No, 98 "".
                    JSONArray dataArray = new JSONArray();
                    try {

                        // Entry 95 is always sent, unlike rows 96 to 98.
                        detailObject = new JSONObject();
                        detailObject.put("villageQuery", "95");
                        detailObject.put("villageQueryAns", _details1 ? "Yes" : "No");
                        dataArray.put(detailObject);

                        // Entry 96 is sent whenever either question 2 radio is checked, whatever
                        // question 1 shows.
                        if (rbNoDomain732ParticularsAns.isChecked() || rbYesDomain732ParticularsAns.isChecked()) {
                            detailObject = new JSONObject();
                            detailObject.put("villageQuery", "96");
                            detailObject.put("villageQueryAns", _details2 ? "Yes" : "No");
                            dataArray.put(detailObject);
                        }
                        // When question 3 is answered, 97 is followed by 98 holding the text or
                        // ""; otherwise 97 is sent with "" and 98 is left out.
                        if (rbNoDomain733ParticularsAns.isChecked() || rbYesDomain733ParticularsAns.isChecked()) {
                            detailObject = new JSONObject();
                            detailObject.put("villageQuery", "97");
                            detailObject.put("villageQueryAns", _details3 ? "Yes" : "No");
                            dataArray.put(detailObject);

                            if (_details3) {
                                detailObject = new JSONObject();
                                detailObject.put("villageQuery", "98");
                                detailObject.put("villageQueryAns", edtFormat3aDomain73Status4.getText().toString());
                                dataArray.put(detailObject);
                            } else {
                                detailObject = new JSONObject();
                                detailObject.put("villageQuery", "98");
                                detailObject.put("villageQueryAns", "");
                                dataArray.put(detailObject);
                            }
                        } else {
                            detailObject = new JSONObject();
                            detailObject.put("villageQuery", "97");
                            detailObject.put("villageQueryAns", "");
                            dataArray.put(detailObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                catch (JSONException e) {
                    // An error in the top-level fields aborts the upload after closing the dialog.
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    return;
                }

                RequestBody myreqbody = null;
                try {
                    // The object is serialized to JSON text and sent with a UTF-8 JSON media type.
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Gson gson = new GsonBuilder().setLenient().create();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);
                Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);

                uploadCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        int statusCode=response.code();
                        // The dialog closes before the status is handled, so it never outlives the
                        // reply.
                        progressDialog.dismiss();
                        // Only 200 counts as success; any other code keeps the local rows and
                        // leaves the screen open for another try.
                        if (statusCode==200) {
                            Toast.makeText(Format3a_domain7_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            for(int i=0;i<form3alist.size();i++) {
                                // A fresh model carries only the id of the matching row into the
                                // delete call.
                                Form3aVillageModel form3aVillageModel=new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                // On success the rows for this household and indicator 7.3 are
                                // deleted by id.
                                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && form3alist.get(i).getMonitorableindicator().equals("7.3")
                                        && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                            }
                            // Closing the screen happens only after the rows are removed.
                            finish();
                        } else {
                            Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // On failure the local rows remain, so reopening the screen for this
                        // household restores these answers.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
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
     * Not cancelable, so only the OK button dismisses it; shared by both network calls when no
     * connection is found.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain7_3.this);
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
        // Closes the database handle this activity opened in onCreate.
        myAppDatabase.close();
    }
}
