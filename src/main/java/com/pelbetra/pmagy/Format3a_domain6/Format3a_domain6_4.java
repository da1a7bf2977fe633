/*
 * Collects the indicator 6.4 answers for one household, keyed by the gram panchayat and village
 * codes from the "pmagy" shared preferences and by the hh_no_addr value in the Paper book. On
 * start it reads the local Room table and restores the radio choices and text for query ids 84, 85
 * and 86 that match this household. Submitting validates the form, replaces this household's 6.4
 * rows locally, then, if a connection is detected, posts the answers as JSON through Retrofit. A
 * 200 reply deletes those local rows and closes the screen; any other reply, a failure or no
 * connection leaves them saved for the next visit. The onRadioButtonClicked handlers keep
 * _details1, _details2 and the visibility of the 6.4.2 and 6.4.3 sections in step with the
 * choices.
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

public class Format3a_domain6_4 extends AppCompatActivity {

    /**
     * Yes/No buttons for 6.4.1 and 6.4.2; the 6.4.2 Yes button's parent must be a RadioGroup,
     * because the 6.4.1 Yes handler clears that group through it.
     */
    private RadioButton rbYesDomain641ParticularsAns, rbNoDomain641ParticularsAns, rbYesDomain642ParticularsAns, rbNoDomain642ParticularsAns;
    /**
     * Free text saved and sent as query 86, required with 2 to 50 characters only when 6.4.2 is
     * Yes.
     */
    private EditText edtFormat3aDomain64Status3;
    /**
     * Sections for 6.4.2 and 6.4.3, shown or hidden by the radio handlers and by the restore step
     * in initview.
     */
    private LinearLayout linear642, linear643;
    private Button format3aDomain64SubmitBtn;

    //database
    private MyAppDatabase myAppDatabase;

    //session
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null;
    /**
     * These hold the last tapped or restored Yes/No for 6.4.1 and 6.4.2 and are sent as "Yes"
     * or "No". Both start as false, which is sent as "No".
     */
    private boolean _details1 = false, _details2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain6_4);
        // initview does all setup, including restoring earlier answers, so views and session codes
        // are ready before any click can arrive.
        initview();
    }

    private void initview() {
        // allowMainThreadQueries is needed because every DAO call here, on restore, on save and in
        // the upload callback, runs on the UI thread; the database is closed in onDestroy.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        rbYesDomain641ParticularsAns = findViewById(R.id.rb_yes_domain6_4_1_particulars_ans);
        rbNoDomain641ParticularsAns = findViewById(R.id.rb_no_domain6_4_1_particulars_ans);
        linear642 = findViewById(R.id.linear_64_2);
        rbYesDomain642ParticularsAns = findViewById(R.id.rb_yes_domain6_4_2_particulars_ans);
        rbNoDomain642ParticularsAns = findViewById(R.id.rb_no_domain6_4_2_particulars_ans);
        linear643 = findViewById(R.id.linear_64_3);
        edtFormat3aDomain64Status3 = findViewById(R.id.edt_format3a_domain6_4_status_3);
        format3aDomain64SubmitBtn = findViewById(R.id.format3a_domain_6_4_submit_btn);

        // Missing keys give "", so _gpCode and _villageCode are never null when .equals is called
        // on them in the matching loops.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        format3aDomain64SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 6.4.1 must always be answered before anything is saved or sent.
                if (!rbYesDomain641ParticularsAns.isChecked() && !rbNoDomain641ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain6_4.this, "Please Select the house use clean fuel...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 6.4.2 is required only when 6.4.1 is No; choosing Yes on 6.4.1 hides 6.4.2 and
                // clears its choice, so it cannot block submission.
                if (rbNoDomain641ParticularsAns.isChecked()
                        && !rbNoDomain642ParticularsAns.isChecked()
                        && !rbYesDomain642ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain6_4.this, "Please Select the house eligible for gas connection under UJJAWALA Yojana...", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (rbYesDomain642ParticularsAns.isChecked()) {
                    // The blank check trims, but the length check below counts the raw text: "  "
                    // fails here, "a" fails below, and " a" (length 2) passes.
                    if (edtFormat3aDomain64Status3.getText().toString().trim().length() == 0) {
                        edtFormat3aDomain64Status3.setError("Please fill out this field");
                        return;
                    }
                    if (edtFormat3aDomain64Status3.getText().toString().length() < 2 || edtFormat3aDomain64Status3.getText().toString().length() > 50) {
                        edtFormat3aDomain64Status3.setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

                // Saving locally comes first, so the answers survive a failed upload or a missing
                // connection; only a 200 reply removes them.
                offline_villageData();
                submit_format3a_data();
            }
        });

        //restore answers saved locally for this household
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        // Each stored row holds one query id and its answer, so one household can match up to
        // three rows here.
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {

                // A row belongs to this household only if gram panchayat, village, indicator "6.4"
                // and hh_no_addr all match, the same test used when saving and after upload.
                if (_gpCode.equals(users.get(i).getGpcode())
                        && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("6.4")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    // setChecked does not fire click listeners, so _details1 is set here by hand;
                    // the No branch relies on the false default.
                    if (users.get(i).getVillageQuery() == 84) {
                        if (users.get(i).getVillageQueryAns().equals("Yes")) {
                            rbYesDomain641ParticularsAns.setChecked(true);
                            _details1 = true;
                            linear642.setVisibility(View.GONE);
                            linear643.setVisibility(View.GONE);
                        } else {
                            rbNoDomain641ParticularsAns.setChecked(true);
                            linear642.setVisibility(View.VISIBLE);
                        }
                    }

                    // Row 85 exists only if 6.4.1 was No when saved, so this branch runs only
                    // after linear642 has been made visible.
                    if (users.get(i).getVillageQuery() == 85) {
                        if (users.get(i).getVillageQueryAns().equals("Yes")) {
                            linear643.setVisibility(View.VISIBLE);
                            rbYesDomain642ParticularsAns.setChecked(true);
                            _details2 = true;
                        } else {
                            rbNoDomain642ParticularsAns.setChecked(true);
                            linear643.setVisibility(View.GONE);
                        }
                    }

                    // The text is restored whatever the section's visibility; row 86 is saved only
                    // when 6.4.2 was Yes.
                    if (users.get(i).getVillageQuery() == 86) {
                        edtFormat3aDomain64Status3.setText(users.get(i).getVillageQueryAns());
                    }
                }
            }
        }

    }

    /**
     * Rebuilds this household's local 6.4 rows: one model carries the shared household fields, and
     * only the query id and answer change before each insert. Example: 6.4.1 No, 6.4.2 Yes and
     * text "agency" give rows 84 "No", 85 "Yes", 86 "agency"; 6.4.1 Yes gives only 84 "Yes".
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(6);
        form3aVillageModel.setMonitorableindicator("6.4");
        // Household fields come from the Paper book; a missing key is stored as "".
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        boolean insert_more = false;

        // Old rows are removed first so a resubmission does not leave duplicate query ids for the
        // household.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode())
                        && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("6.4")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }

        // Rows stored earlier for this gram panchayat, village, indicator "6.4" and household were
        // deleted above, so submitting again replaces the answers stored locally.
        if (!insert_more) {
            form3aVillageModel.setVillageQuery(84);
            form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // 85 is stored only when 6.4.1 is No, and 86 only when 6.4.2 is Yes, so unanswered
            // questions leave no row.
            if (rbNoDomain641ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(85);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            if (rbYesDomain642ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(86);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain64Status3.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }


    }


    /**
     * Yes hides both follow-up sections and clears the 6.4.2 answer, so it is no longer checked,
     * saved or sent. No shows only 6.4.2 and leaves 6.4.3 as it was until 6.4.2 is answered.
     */
    public void onRadioButtonClicked3a_64_q_1(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rb_yes_domain6_4_1_particulars_ans:
                if (checked) {
                    _details1 = true;
                    ((RadioGroup) rbYesDomain642ParticularsAns.getParent()).clearCheck();
                    _details2 = false;
                    linear642.setVisibility(View.GONE);
                    linear643.setVisibility(View.GONE);
                }
                break;

            case R.id.rb_no_domain6_4_1_particulars_ans:
                if (checked) {
                    // Only 6.4.2 is shown; 6.4.3 keeps its visibility until 6.4.2 is answered.
                    _details1 = false;
                    linear642.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Keeps _details2 and the 6.4.3 section in step with 6.4.2; calls where the button is not
     * checked change nothing.
     */
    public void onRadioButtonClicked3a_64_q_2(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rb_yes_domain6_4_2_particulars_ans:
                if (checked) {
                    _details2 = true;
                    linear643.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rb_no_domain6_4_2_particulars_ans:
                if (checked) {
                    _details2 = false;
                    linear643.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Uploads the answers when a connection is detected; the local rows are already written, so
     * every exit path leaves them intact except a 200 reply.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {

            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain6_4.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();

                // TextUtils.isEmpty covers null as well as "", so each code is sent as a string.
                jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                jsonObject.put("domain", "6");
                // domain and hh_details are fixed strings in every request.
                jsonObject.put("hh_details", "No");
                jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                jsonObject.put("monitorableindicator", "6.4");

                // Unlike the local rows, format_3_details always lists 84, 85 and 86 in that
                // order, with "" for unanswered ones. Example: 6.4.1 Yes gives [84 "Yes", 85 "",
                // 86 ""]; 6.4.1 No and 6.4.2 No give [84 "No", 85 "No", 86 ""].
                JSONArray dataArray1 = new JSONArray();
                JSONObject jsonObject1;

                try {

                    jsonObject1 = new JSONObject();
                    jsonObject1.put("villageQuery", "84");
                    jsonObject1.put("villageQueryAns", _details1 ? "Yes" : "No");
                    dataArray1.put(jsonObject1);

                    // Either 6.4.2 button being checked means 6.4.2 was answered, and _details2
                    // then says which.
                    if (rbNoDomain642ParticularsAns.isChecked() || rbYesDomain642ParticularsAns.isChecked()) {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "85");
                        jsonObject1.put("villageQueryAns", _details2 ? "Yes" : "No");
                        dataArray1.put(jsonObject1);

                        if (_details2) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "86");
                            jsonObject1.put("villageQueryAns", edtFormat3aDomain64Status3.getText().toString());
                            dataArray1.put(jsonObject1);
                        } else {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "86");
                            jsonObject1.put("villageQueryAns", "");
                            dataArray1.put(jsonObject1);
                        }
                    } else {

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "85");
                        jsonObject1.put("villageQueryAns", "");
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "86");
                        jsonObject1.put("villageQueryAns", "");
                        dataArray1.put(jsonObject1);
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
                    // The body is the JSON text of the request object, sent with the
                    // application/json UTF-8 media type.
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Lenient Gson parses the CommonResponse reply; a new Retrofit client is built on
                // each submit from JAVA_BASE_URL.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);
                Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                // enqueue runs the call off the UI thread and delivers the callbacks back on it,
                // so they can touch views and dismiss the dialog.
                uploadCall.enqueue(new Callback<CommonResponse>() {

                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        int statuscode = response.code();
                        progressDialog.dismiss();
                        // Only status 200 counts as success; any other code keeps the local rows
                        // and the screen open.
                        if (statuscode == 200) {
                            Toast.makeText(Format3a_domain6_4.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                            // Only this household's 6.4 rows in the local Form3a village table are
                            // deleted; the delete itself matches on id alone.
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            // A row is deleted only when it matches this household, the same test
                            // used when saving.
                            for (int i = 0; i < form3alist.size(); i++) {
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && form3alist.get(i).getMonitorableindicator().equals("6.4")
                                        && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                            }


                            // The screen closes only after a successful upload.
                            finish();
                        } else {
                            Toast.makeText(Format3a_domain6_4.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // On failure the dialog is dismissed and the locally saved answers remain,
                        // to be restored next time the screen opens.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain6_4.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (JSONException e) {
                // Both catch blocks dismiss the progress dialog so it does not stay on screen
                // after an error in building the request.
                progressDialog.dismiss();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no connection only the prompt is shown; the answers were already saved by
            // offline_villageData.
            promptInternetConnect();
        }
    }

    /**
     * The alert cannot be dismissed by back or outside taps; OK only closes it and the user stays
     * on the form.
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
        // Closes the database opened in initview.
        myAppDatabase.close();
    }
}
