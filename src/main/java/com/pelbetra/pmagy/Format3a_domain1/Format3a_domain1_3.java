/*
 * Asks up to three linked questions about one household's latrine under indicator 1.3 of domain 1,
 * keeps the answers in a local Room table and uploads them as JSON. onCreate reads location codes
 * from shared preferences. It then refills the form from stored rows matching the gram panchayat
 * code, village code, indicator 1.3 and the household key held in Paper under hh_no_addr. On
 * submit the form is validated, offline_villageData replaces that household's stored rows, and
 * submit_format3a_data posts the answers. Stored rows are deleted only after a 200 reply, and the
 * screen then closes. The radio handlers and the restore step keep _details1, _details2 and the
 * follow-up sections' visibility in step.
 */
package com.pelbetra.pmagy.Format3a_domain1;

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

public class Format3a_domain1_3 extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy. Every query runs on the main thread because of
     * allowMainThreadQueries.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Q1 asks whether the household has a latrine; Q2, shown only when Q1 is No, asks whether it
     * is eligible for one.
     */
    private RadioButton rbYesDomain13aQ1, rbNoDomain13aQ1, rbYesDomain13aQ2, rbNoDomain13aQ2;
    /**
     * linear2 holds Q2 and linear3 holds the member-name field, which is Q3.
     */
    private LinearLayout linear2Domain13a, linear3Domain13a;
    private EditText edt_name_of_household_member_format_3a;

    /**
     * Filled from shared preferences in onCreate, with empty-string defaults. They are used both
     * to match stored rows and as upload fields.
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;

    /**
     * _details1 mirrors Q1 Yes and _details2 mirrors Q2 Yes. Both the stored rows and the uploaded
     * JSON take their Yes/No text from these flags, not from the radio buttons.
     */
    private boolean _details1 = false;
    private boolean _details2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain1_3);

        // The database file name userdb has to be the same wherever this data is read, or the
        // stored rows would not be found.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        rbYesDomain13aQ1 = findViewById(R.id.rb_yes_domain1_3a_q_1);
        rbNoDomain13aQ1 = findViewById(R.id.rb_no_domain1_3a_q_1);
        linear2Domain13a = findViewById(R.id.linear_2_domain1_3a);

        rbYesDomain13aQ2 = findViewById(R.id.rb_yes_domain1_3a_q_2);
        rbNoDomain13aQ2 = findViewById(R.id.rb_no_domain1_3a_q_2);
        linear3Domain13a = findViewById(R.id.linear_3_domain1_3a);

        edt_name_of_household_member_format_3a = findViewById(R.id.edt_name_of_household_member_format_3a);

        // The block, gram panchayat and village codes come from the form3a_* keys, while the user,
        // state and district come from the general keys.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);

        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        Button format3aDomain1SubmitBtn = findViewById(R.id.format3a_domain_1_submit_btn);
        format3aDomain1SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and stop at the first failure. The first two require Q1,
                // and then Q2 when Q1 is No.
                if (!rbYesDomain13aQ1.isChecked() && !rbNoDomain13aQ1.isChecked()){
                    Toast.makeText(Format3a_domain1_3.this, "Please Select the household have Individual Household Latrine (IHHL)...", Toast.LENGTH_SHORT).show();
                } else if (rbNoDomain13aQ1.isChecked() && (!rbYesDomain13aQ2.isChecked() && !rbNoDomain13aQ2.isChecked())){
                    Toast.makeText(Format3a_domain1_3.this, "Please Select the household eligible for Individual Household Latrine (IHHL) under Swachh Bharat Mission - Gramin (SBM-G) / any other scheme(s)...", Toast.LENGTH_SHORT).show();
                }
                else if (rbYesDomain13aQ2.isChecked()){
                    // The emptiness check trims the text, but the 2 to 50 length check below
                    // counts the untrimmed text. So "  a" passes the first check and, with 3
                    // characters, also passes the range.
                    if (edt_name_of_household_member_format_3a.getText().toString().trim().length() == 0) {
                        edt_name_of_household_member_format_3a.setError("Please fill out this field");
                    } else if (edt_name_of_household_member_format_3a.getText().toString().length() < 2 || edt_name_of_household_member_format_3a.getText().toString().length() > 50) {
                        edt_name_of_household_member_format_3a.setError("Minimum 2 & Maximum 50 characters required.");
                    } else {
                        // The rows are saved locally before the upload, so the answers stay on the
                        // device if there is no connection or the upload fails.
                        offline_villageData();
                        submit_format3a_data();
                    }
                }
                else {
                    // Reached when Q1 is Yes, or when Q1 is No and Q2 is No. In these cases no
                    // name is needed.
                    offline_villageData();
                    submit_format3a_data();
                }

            }
        });

        // Restores any earlier answers for this household. Each stored row holds one question
        // number and its answer, so up to three rows refill the form.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {

                // A row must match gram panchayat, village, indicator 1.3 and the current
                // household key before it is applied.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())) {

                    if (users.get(i).getMonitorableindicator().equals("1.3")) {

                        if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                            // A stored Q1 Yes hides both follow-up sections. A stored No shows the
                            // Q2 section so its saved answer can be seen.
                            if (users.get(i).getVillageQuery() == 1) {
                                if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                    rbYesDomain13aQ1.setChecked(true);
                                    _details1 = true;
                                    linear2Domain13a.setVisibility(View.GONE);
                                    linear3Domain13a.setVisibility(View.GONE);
                                } else {
                                    rbNoDomain13aQ1.setChecked(true);
                                    linear2Domain13a.setVisibility(View.VISIBLE);
                                }
                            }

                            // A stored Q2 Yes reopens the name section. If the row order put this
                            // before Q1's row, a Q1 Yes row would hide it again.
                            if (users.get(i).getVillageQuery() == 2) {
                                if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                    linear3Domain13a.setVisibility(View.VISIBLE);
                                    rbYesDomain13aQ2.setChecked(true);
                                    _details2 = true;
                                } else {
                                    rbNoDomain13aQ2.setChecked(true);
                                }
                            }

                            // Question 3 stores the typed member name itself as the answer text.
                            if (users.get(i).getVillageQuery() == 3) {
                                edt_name_of_household_member_format_3a.setText(users.get(i).getVillageQueryAns());
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Writes one row per answered question for the current household. Rows already stored for
     * this household and indicator are deleted first, so the new answers replace them.
     */
    private void offline_villageData() {

        // One model object is reused for every row: only villageQuery and villageQueryAns change
        // between the inserts below.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();

        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(1);
        form3aVillageModel.setMonitorableindicator("1.3");

        // Each household field uses the stored Paper value when its key exists, and an empty
        // string otherwise.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")?
                Paper.book().read("hh_no_addr",""): "");

        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?
                Paper.book().read("hh_head",""): "");

        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?
                Paper.book().read("hh_members",""): "");

        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?
                Paper.book().read("hh_mo",""): "");

        form3aVillageModel.setCategory(Paper.book().exist("category")?
                Paper.book().read("category",""): "");

        form3aVillageModel.setCreatedby(_userId);

        boolean insert_more = false;
        // Rows are matched by the same four keys used in onCreate, so resubmitting replaces rather
        // than adds.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {

                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())) {

                    if (users.get(i).getMonitorableindicator().equals("1.3")) {

                        if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                            myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));

                        }

                    }

                }

            }
        }

        if (!insert_more) {

            // The Q1 row is always written, with No whenever _details1 is false.
            form3aVillageModel.setVillageQuery(1);
            form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // The Q2 row is written only when Q1 is No, which is the case in which Q2 was shown.
            if (rbNoDomain13aQ1.isChecked()) {

                form3aVillageModel.setVillageQuery(2);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            }

            // The name row is written only when Q2 Yes is checked. For example, Q1 No, Q2 Yes and
            // a typed name give three rows with villageQuery 1, 2 and 3.
            if (rbYesDomain13aQ2.isChecked()) {

                form3aVillageModel.setVillageQuery(3);
                form3aVillageModel.setVillageQueryAns(edt_name_of_household_member_format_3a.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            }
        }
    }

    /**
     * Posts the answers to upload_form3a_data when a connection is detected, and otherwise only
     * shows the no-internet dialog.
     */
    private void submit_format3a_data() {

        if (DetectConnection.checkInternetConnection(Format3a_domain1_3.this)) {

            // The dialog cannot be dismissed by an outside touch. Each result path below (reply,
            // failure or exception) dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain1_3.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();

                // Empty or null codes are sent as empty strings, so every key is always present in
                // the JSON.
                jsonObject.put("statecode", (!TextUtils.isEmpty(_stateCode)) ? _stateCode : "");
                jsonObject.put("districtcode", (!TextUtils.isEmpty(_districtCode)) ? _districtCode : "");
                jsonObject.put("blockcode", (!TextUtils.isEmpty(_blockCode)) ? _blockCode : "");
                jsonObject.put("gpcode", (!TextUtils.isEmpty(_gpCode)) ? _gpCode : "");
                jsonObject.put("villagecode", (!TextUtils.isEmpty(_villageCode)) ? _villageCode : "");
                jsonObject.put("createdby", (!TextUtils.isEmpty(_userId)) ? _userId : "");
                jsonObject.put("domain", "1");
                // hh_details is always sent as No from this screen.
                jsonObject.put("hh_details", "No");
                jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr")?
                        Paper.book().read("hh_no_addr",""): "");

                jsonObject.put("hh_head", Paper.book().exist("hh_head")?
                        Paper.book().read("hh_head",""): "");

                jsonObject.put("hh_members", Paper.book().exist("hh_members")?
                        Paper.book().read("hh_members",""): "");

                jsonObject.put("hh_mo", Paper.book().exist("hh_mo")?
                        Paper.book().read("hh_mo",""): "");

                jsonObject.put("category", Paper.book().exist("category")?
                        Paper.book().read("category",""): "");
                jsonObject.put("monitorableindicator", "1.3");

                // format_3_details always holds three objects, numbered 1 to 3, and an answer is
                // an empty string where it does not apply. With Q1 Yes it is
                // [{1,"Yes"},{2,""},{3,""}]; with Q1 No and Q2 No it is
                // [{1,"No"},{2,"No"},{3,""}].
                JSONArray dataArray1 = new JSONArray();
                try {

                    JSONObject dataObj1 = new JSONObject();
                    dataObj1.put("villageQuery", "1");
                    dataObj1.put("villageQueryAns", (_details1?"Yes":"No"));
                    dataArray1.put(dataObj1);

                    // Q2 counts as answered when either of its buttons is checked. Otherwise both
                    // follow-up answers are sent empty.
                    if (rbNoDomain13aQ2.isChecked() || rbYesDomain13aQ2.isChecked()){

                        JSONObject dataObj2 = new JSONObject();
                        dataObj2.put("villageQuery", "2");
                        dataObj2.put("villageQueryAns", (_details2?"Yes":"No"));
                        dataArray1.put(dataObj2);

                        // The name is sent only when _details2 is true. When Q2 is No, question 3
                        // goes out empty.
                        if (_details2){
                            JSONObject dataObj3 = new JSONObject();
                            dataObj3.put("villageQuery", "3");
                            dataObj3.put("villageQueryAns", edt_name_of_household_member_format_3a.getText().toString());
                            dataArray1.put(dataObj3);
                        }
                        else {
                            JSONObject dataObj3 = new JSONObject();
                            dataObj3.put("villageQuery", "3");
                            dataObj3.put("villageQueryAns", "");
                            dataArray1.put(dataObj3);
                        }
                    }
                    else {
                        // Reached when Q2 has no answer, which happens when Q1 is Yes because
                        // choosing Yes clears the Q2 group.
                        JSONObject dataObj2 = new JSONObject();
                        dataObj2.put("villageQuery", "2");
                        dataObj2.put("villageQueryAns", "");
                        dataArray1.put(dataObj2);

                        JSONObject dataObj3 = new JSONObject();
                        dataObj3.put("villageQuery", "3");
                        dataObj3.put("villageQueryAns", "");
                        dataArray1.put(dataObj3);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jsonObject.put("format_3_details", dataArray1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody myreqbody = null;
                try {
                    // The object is printed to a string, parsed again and printed once more before
                    // it becomes the JSON request body.
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            new JSONObject(String.valueOf(jsonObject)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Lenient Gson accepts loosely formed JSON in the server's reply.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

                // A new Retrofit instance is built on each submit, pointed at the app's base URL.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);
                Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                uploadCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                        // Only HTTP 200 counts as success. Any other code leaves the stored rows
                        // in place.
                        int statusCode = response.code();
                        progressDialog.dismiss();

                        if (statusCode == 200) {
                            Toast.makeText(Format3a_domain1_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                            // On success, this household's rows of indicator 1.3 are deleted by
                            // id, and then the screen closes.
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();

                            for (int i =0;i <form3alist.size();i++){
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();

                                // The delete receives a fresh model that carries only the matching
                                // row's id, not the row that was read.
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && form3alist.get(i).getMonitorableindicator().equals("1.3")
                                        && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                            }

                            // The screen closes only after a successful upload.
                            finish();
                        } else {
                            // The stored rows are kept, so a later submit can send them again.
                            Toast.makeText(Format3a_domain1_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // Network or conversion failures keep the stored rows and show a
                        // temporarily-unavailable message.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain1_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                // Any exception while building the request closes the progress dialog, so the
                // screen is not left blocked.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain1_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        } else {
            // The answers were already stored by offline_villageData, so they survive when there
            // is no connection.
            promptInternetConnect();
        }

    }

    /**
     * A single OK button only closes the dialog. It cannot be cancelled with the back key, and it
     * starts no retry.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain1_3.this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Keeps _details1 in step with the Q1 radio buttons. Yes hides both follow-up sections and
     * clears the Q2 answer; No shows the Q2 section.
     */
    public void onRadioButtonClicked_3a_q_1(View view) {
        // The handler is given the clicked radio button and acts only when it is now checked.
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rb_yes_domain1_3a_q_1:
                if (checked) {

                    _details1 = true;
                    linear2Domain13a.setVisibility(View.GONE);
                    linear3Domain13a.setVisibility(View.GONE);
                    ((RadioGroup) rbYesDomain13aQ2.getParent()).clearCheck();
                    // The Q2 flag is reset along with the cleared Q2 group, so a Q2 Yes chosen
                    // earlier is neither stored nor uploaded.
                    _details2 = false;
                }
                break;
            case R.id.rb_no_domain1_3a_q_1:
                if (checked) {

                    _details1 = false;
                    linear2Domain13a.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Keeps _details2 and the name section's visibility in step with the Q2 buttons. No hides the
     * name section but leaves any typed text.
     */
    public void onRadioButtonClicked_3a_q_2(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rb_yes_domain1_3a_q_2:
                if (checked) {

                    _details2 = true;
                    linear3Domain13a.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain1_3a_q_2:
                if (checked) {

                    _details2 = false;
                    linear3Domain13a.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database is closed after super.onDestroy, which ends the instance opened in
        // onCreate.
        myAppDatabase.close();
    }
}
