/*
 * Runs a survey screen for household indicator 6.3 in domain 6. It covers three questions: 81
 * (does the house have an electricity connection), 82 (does it use at least one LED bulb) and 83
 * (a 2 to 50 character text shown when 82 is No). On start it reads user and location codes from
 * SharedPreferences and asks the server for the household's electricity status, which fills the
 * locked question 81 and shows or hides the submit button. It then restores any answers saved
 * earlier in the local Room table. Submit checks the answers, replaces this household's local 6.3
 * rows, and posts a JSON body. A 200 reply deletes those rows and closes the screen.
 */
package com.pelbetra.pmagy.Format3a_domain6;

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
import com.pelbetra.pmagy.viewModel.householdelectricity.HouseholdElectricityResponse;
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

public class Format3a_domain6_3 extends AppCompatActivity
{
    private LinearLayout linearDomain131Particulars, linearDomain632, linearDomain633;

    /**
     * The 631 pair answers question 81 and the 632 pair answers question 82; submit checks these
     * buttons' checked state directly as well as the _details flags.
     */
    private RadioButton rbYesDomain631ParticularsAns, rbNoDomain631ParticularsAns, rbYesDomain632ParticularsAns, rbNoDomain632ParticularsAns;

    /**
     * Answer to question 83; it is checked only when the question 82 "No" button is checked.
     */
    private EditText edtFormat3aDomain63Status3;


    /**
     * Location and user codes copied from SharedPreferences in initview; missing keys become "",
     * except _hh_id, which stays null when "form3a_hh_id" is absent.
     */
    private String _userId = null, _stateCode = null,  _districtCode = null, _hh_id = null, _blockCode = null, _gpCode = null,_villageCode = null;

    /**
     * Yes/No answers to questions 81 and 82 as set by the radio click handlers, the restore and
     * the server prefill; false is stored and uploaded as "No".
     */
    private boolean _details1 = false, _details2 = false;

    /**
     * Hidden, with text_filled_indicator shown instead, when the server reports a false status for
     * this household.
     */
    private Button format3aDomain63SubmitBtn;
    private MyAppDatabase myAppDatabase;
    private TextView text_filled_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain6_3);


        initview();
    }

    private void initview() {
        // Room allows main-thread queries here, so every DAO call in this class runs on the UI
        // thread; a new instance is built on each creation and closed in onDestroy.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();


        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        rbYesDomain631ParticularsAns = findViewById(R.id.rb_yes_domain6_3_1_particulars_ans);
        rbNoDomain631ParticularsAns = findViewById(R.id.rb_no_domain6_3_1_particulars_ans);
        linearDomain632 = findViewById(R.id.linear_domain_63_2);
        rbYesDomain632ParticularsAns = findViewById(R.id.rb_yes_domain6_3_2_particulars_ans);
        rbNoDomain632ParticularsAns = findViewById(R.id.rb_no_domain6_3_2_particulars_ans);
        linearDomain633 = findViewById(R.id.linear_domain63_3);
        edtFormat3aDomain63Status3 = findViewById(R.id.edt_format3a_domain6_3_status_3);

        format3aDomain63SubmitBtn = findViewById(R.id.format3a_domain_6_3_submit_btn);
        text_filled_indicator = findViewById(R.id.text_filled_indicator);

        // read user and location codes from preferences
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);


        // Question 81 cannot be answered by tapping; only the server prefill or the local restore
        // below can check one of these buttons.
        rbYesDomain631ParticularsAns.setClickable(false);
        rbNoDomain631ParticularsAns.setClickable(false);

        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");

        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        // When the id is missing, the toast is shown but _hh_id stays null and is still passed to
        // the server lookup.
        if(pref.contains("form3a_hh_id")){
            _hh_id = pref.getString("form3a_hh_id", "");
        }else{
            Toast.makeText(this, "HH_id is not Available", Toast.LENGTH_SHORT).show();
        }

        // The lookup is asynchronous, so its reply usually arrives after the synchronous local
        // restore below has run and can overwrite the restored question 81 answer.
        householdElectricity(_stateCode, _gpCode, _villageCode, _hh_id);

        format3aDomain63SubmitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Both question 81 buttons are unclickable, so this branch passes only after the
                // server prefill or a local restore has checked one of them.
                if (rbYesDomain631ParticularsAns.isChecked() || rbNoDomain631ParticularsAns.isChecked())
                {
                    // Question 82 is required only when question 81 is No; with a Yes answer its
                    // section is hidden and no check is made.
                    if (rbNoDomain631ParticularsAns.isChecked())
                    {
                        if (!rbNoDomain632ParticularsAns.isChecked() && !rbYesDomain632ParticularsAns.isChecked())
                        {
                            Toast.makeText(Format3a_domain6_3.this, "Please Select the house using at least one LED bulb...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Emptiness is tested on trimmed text but the 2 to 50 range on the raw text,
                    // so "  a" (one letter after two spaces) passes with a raw length of 3.
                    if (rbNoDomain632ParticularsAns.isChecked()){
                        if (edtFormat3aDomain63Status3.getText().toString().trim().length() == 0){
                            ((EditText)findViewById(R.id.edt_format3a_domain6_3_status_3)).setError("Please fill out this field");
                            return;
                        }else if(edtFormat3aDomain63Status3.getText().toString().length() < 2  || edtFormat3aDomain63Status3.getText().toString().length() > 50){
                            ((EditText)findViewById(R.id.edt_format3a_domain6_3_status_3)).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // store answers in local DB before sync
                    offline_villageData();

                    // Saving first keeps the answers on the device if the upload fails or there is
                    // no connection.
                    submit_format3a_data();
                }
                else
                {
                    Toast.makeText(Format3a_domain6_3.this, "Please Select the house have electricity connection...", Toast.LENGTH_SHORT).show();
                }
            }
        });




        // Restores saved answers for rows matching this gram panchayat, village, indicator "6.3"
        // and the household address held in Paper storage; each row holds one question number and
        // its answer.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0){
            for( int i = 0; i<users.size(); i++){
                if(_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("6.3")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))){
                    if (users.get(i).getVillageQuery() == 81){
                        if (users.get(i).getVillageQueryAns().equals("Yes"))
                        {
                            rbYesDomain631ParticularsAns.setChecked(true); linearDomain632.setVisibility(View.GONE); linearDomain633.setVisibility(View.GONE);
                            _details1 = true;
                        }else{
                            // A restored No shows the question 82 section but leaves _details1 at
                            // its default false.
                            rbNoDomain631ParticularsAns.setChecked(true); linearDomain632.setVisibility(View.VISIBLE);
                        }
                    }

                    if (users.get(i).getVillageQuery() == 82){
                        if (users.get(i).getVillageQueryAns().equals("Yes"))
                        {
                            rbYesDomain632ParticularsAns.setChecked(true); linearDomain633.setVisibility(View.GONE);
                            _details2 = true;
                        }else{
                            linearDomain633.setVisibility(View.VISIBLE); rbNoDomain632ParticularsAns.setChecked(true);
                        }
                    }

                    // The question 83 text is restored whatever the saved question 82 answer was.
                    if (users.get(i).getVillageQuery() == 83){ edtFormat3aDomain63Status3.setText(users.get(i).getVillageQueryAns()); }
                }
            }
        }


    }


    /**
     * Fetches the household's electricity status for the given codes and, on success, checks the
     * matching question 81 button and sets section visibility; without a connection it only shows
     * the no-internet dialog.
     */
    private void householdElectricity(String stateCode, String gpCode, String villageCode, String hh_id) {
        if (DetectConnection.checkInternetConnection(this)) {
            try {
                Gson gson = new GsonBuilder().setLenient().create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                APIInterface service = retrofit.create(APIInterface.class);
                Call<HouseholdElectricityResponse> householdCall = service.getHouseholdElectricity(stateCode, gpCode, villageCode, hh_id);
                householdCall.enqueue(new Callback<HouseholdElectricityResponse>() {
                    @Override
                    public void onResponse(Call<HouseholdElectricityResponse> call, Response<HouseholdElectricityResponse> response) {
                        // Only HTTP 200 is handled; any other code shows a generic error and
                        // leaves the form unchanged.
                        if(response.code() == 200){

                            // A false status means the household cannot be filled in on this
                            // screen, so submit is hidden and the indicator text shown.
                            if (response.body().getResponse().getStatus()){
                                format3aDomain63SubmitBtn.setVisibility(View.VISIBLE);
                                text_filled_indicator.setVisibility(View.GONE);

                                // The match ignores case, so "YES" also counts as Yes; any other
                                // value, including an empty one, is treated as No and opens
                                // question 82.
                                if(response.body().getResponse().getHouseelectricity().equalsIgnoreCase("Yes")){
                                    rbYesDomain631ParticularsAns.setChecked(true);
                                    _details1 = true;
                                    linearDomain632.setVisibility(View.GONE); linearDomain633.setVisibility(View.GONE);
                                }else{
                                    rbNoDomain631ParticularsAns.setChecked(true);
                                    _details1 = false;
                                    linearDomain632.setVisibility(View.VISIBLE);
                                }
                            }else{
                                format3aDomain63SubmitBtn.setVisibility(View.GONE);
                                text_filled_indicator.setVisibility(View.VISIBLE);

                                Toast.makeText(Format3a_domain6_3.this, "Electricity connection is not Available.", Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(Format3a_domain6_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<HouseholdElectricityResponse> call, Throwable t) {
                        // A network failure only logs and toasts; the button visibility and
                        // answers stay as they were.
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain6_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                // Catches exceptions thrown while building the client or queueing the call, and
                // shows the message in the toast.
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem)+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }



    /**
     * Rewrites this household's local 6.3 answers: matching rows are deleted, then one row per
     * applicable question is inserted with the shared location, household and creator fields.
     */
    private void offline_villageData() {


        // The same model object is inserted up to three times, with only villageQuery and
        // villageQueryAns changed between inserts.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode); form3aVillageModel.setDistrictcode(_districtCode); form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode); form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(6);
        form3aVillageModel.setMonitorableindicator("6.3");

        // Household details come from Paper storage; absent keys are stored as "".
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");

        form3aVillageModel.setCreatedby(_userId);
        // Rows already stored for this household and indicator are deleted, so the new answers
        // replace them.
        boolean insert_more = false;
        // Rows match on the same four fields used by the restore in initview, so a saved set is
        // read back on the next visit to this household.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0){
            for( int i = 0;  i<users.size(); i++){
                if(_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("6.3")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))){

                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }


        if(!insert_more){
            // Question 81 is always stored. For example, answering No, then No, then "no supply"
            // stores three rows: 81 "No", 82 "No" and 83 "no supply".
            form3aVillageModel.setVillageQuery(81);
            form3aVillageModel.setVillageQueryAns(_details1 ?  "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // This check reads the radio button, not _details1, so the question 82 row depends on
            // which button is checked.
            if (rbNoDomain631ParticularsAns.isChecked()){
                form3aVillageModel.setVillageQuery(82);
                form3aVillageModel.setVillageQueryAns(_details2 ?  "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            // Question 83 is stored only when the question 82 "No" button is checked; otherwise no
            // row is written for it.
            if (rbNoDomain632ParticularsAns.isChecked()){
                form3aVillageModel.setVillageQuery(83);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain63Status3.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }

    }

    /**
     * Click handler for the question 81 buttons: Yes sets _details1 and hides both follow-up
     * sections, while No clears it and shows only the question 82 section, leaving question 83's
     * visibility as it was.
     */
    public void onRadioButtonClicked3a_63_q_1(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rb_yes_domain6_3_1_particulars_ans:
                if (checked) {
                    _details1 = true;
                    linearDomain632.setVisibility(View.GONE); linearDomain633.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_no_domain6_3_1_particulars_ans:
                if (checked) {
                    _details1 = false;
                    linearDomain632.setVisibility(View.VISIBLE);
                }
                break;

        }

    }

    /**
     * Click handler for the question 82 buttons: Yes sets _details2 and hides the question 83
     * section, while No clears it and shows that section.
     */
    public void onRadioButtonClicked3a_63_q_2(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rb_yes_domain6_3_2_particulars_ans:
                if (checked) {
                    _details2 = true;
                    linearDomain633.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_no_domain6_3_2_particulars_ans:
                if (checked) {
                    _details2= false;
                    linearDomain633.setVisibility(View.VISIBLE);
                }
                break;

        }

    }


    /**
     * Builds the upload JSON from the stored codes, Paper household details and the three answers,
     * posts it while a non-cancellable progress dialog is shown, and on HTTP 200 clears this
     * household's local rows and closes the screen.
     */
    private void submit_format3a_data() {

        // check for internet connectivity
        if ((DetectConnection.checkInternetConnection(this))) {
            ProgressDialog progressDialog = new ProgressDialog(Format3a_domain6_3.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonParam = new JSONObject();

                try {
                    // region level data
                    jsonParam.put("statecode", TextUtils.isEmpty( _stateCode) ? "" : _stateCode);
                    jsonParam.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonParam.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonParam.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonParam.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonParam.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);

                    jsonParam.put("domain", "6");
                    jsonParam.put("hh_details", "No");

                    // Same Paper-backed household fields as the local rows, with "" for keys that
                    // are absent.
                    jsonParam.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonParam.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonParam.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonParam.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonParam.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");

                    jsonParam.put("monitorableindicator", "6.3"); /* Monitorable Indicator id */

                    // The details array always ends up with three entries, 81, 82 and 83, with
                    // unanswered follow-ups sent as empty strings.
                    JSONArray jsonarray = new JSONArray();
                    JSONObject jsonObject1 = new JSONObject();

                    try {

                        // question set 1
                        jsonObject1.put("villageQuery", "81");
                        jsonObject1.put("villageQueryAns", _details1 ? "Yes" : "No");
                        jsonarray.put(jsonObject1);

                        // question set 2
                        if (rbNoDomain632ParticularsAns.isChecked() || rbYesDomain632ParticularsAns.isChecked()) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "82");
                            jsonObject1.put("villageQueryAns", _details2 ? "Yes" : "No");
                            jsonarray.put(jsonObject1);

                            // question set 3
                            if (!_details2) {
                                jsonObject1 = new JSONObject();
                                jsonObject1.put("villageQuery", "83");
                                jsonObject1.put("villageQueryAns", edtFormat3aDomain63Status3.getText().toString());
                                jsonarray.put(jsonObject1);
                            } else {
                                jsonObject1 = new JSONObject();
                                jsonObject1.put("villageQuery", "83");
                                jsonObject1.put("villageQueryAns", "");
                                jsonarray.put(jsonObject1);
                            }
                        } else {
                            // With question 82 unanswered, as after a question 81 Yes, the payload
                            // is 81 "Yes", 82 "" and 83 "".
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "82");
                            jsonObject1.put("villageQueryAns", "");
                            jsonarray.put(jsonObject1);

                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "83");
                            jsonObject1.put("villageQueryAns", "");
                            jsonarray.put(jsonObject1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonParam.put("format_3_details", jsonarray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    // Any failure putting the top-level fields stops the upload before a request
                    // is made.
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain6_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }

                // upload form data
                RequestBody requestBody = null;

                try {
                    // The object is re-parsed from its string form and sent as a UTF-8 JSON
                    // request body.
                    JSONObject jsonObj = new JSONObject(String.valueOf(jsonParam));
                    requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Gson gson = new GsonBuilder().setLenient().create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                APIInterface service = retrofit.create(APIInterface.class);
                // A new Retrofit client is built for each submit, the same way as for the
                // electricity lookup.
                Call<CommonResponse> uploadCall = service.upload_form3a_data(requestBody);
                uploadCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        int statusCode = response.code();
                        // The dialog is dismissed before the status check, so both the success and
                        // error paths clear it.
                        progressDialog.dismiss();
                        if (statusCode == 200) {
                            // The toast shows the response text returned by the server.
                            Toast.makeText(Format3a_domain6_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                            // code to delete this household's 6.3 table data
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            // Each matching row is deleted through a fresh model carrying only
                            // that row's id, using the same match as the local save.
                            for (int i = 0; i < form3alist.size(); i++) {
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());

                                // delete data stored in local db before..
                                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && form3alist.get(i).getMonitorableindicator().equals("6.3")
                                        && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                            }

                            // The screen closes only after a 200 reply; on any other outcome the
                            // local rows stay for a later retry.
                            Format3a_domain6_3.this.finish();

                        } else {
                            Toast.makeText(Format3a_domain6_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // Network failure keeps the local rows and the screen open so the user can
                        // submit again.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain6_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                // Catches unexpected exceptions while building or queueing the request, clearing
                // the progress dialog first.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }


    /**
     * Shows a non-cancellable alert whose only button, OK, simply dismisses it; it is used when
     * either network call finds no connection.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
        // Closes the database built in initview; DAO calls made after this point would use a
        // closed database.
        myAppDatabase.close();
    }
}
