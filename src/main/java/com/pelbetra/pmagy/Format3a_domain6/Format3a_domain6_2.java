/*
 * Shows a household's answers for monitorable indicator 6.2 under domain 6, stores them in the
 * local Room table and uploads them as JSON. initview restores earlier answers for the same GP,
 * village and household address from that table. It also locks the first question when a
 * preference key for this household shows that the answer was already confirmed. The radio
 * handlers keep _details1 and _details2 in step with the checked buttons and show or hide the two
 * follow-up sections. On submit, offline_villageData first replaces the local rows, then
 * submit_format3a_data posts the answers; only a 200 reply deletes those rows and closes the
 * screen.
 */
package com.pelbetra.pmagy.Format3a_domain6;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
 * Activity for one form screen; its state lives in fields shared by the view setup, the click
 * handlers, the confirm dialog and the network callback.
 */
public class Format3a_domain6_2 extends AppCompatActivity {

    /**
     * Sections for the second question and the text answer; their visibility follows the answers
     * to the first and second questions.
     */
    private LinearLayout linear_62_2, linear_62_3;
    /**
     * Answer buttons for question 78 (the first pair) and question 79 (the second pair).
     */
    private RadioButton rbYesDomain621ParticularsAns, rbNoDomain621ParticularsAns, rbYesDomain622ParticularsAns, rbNoDomain622ParticularsAns;
    /**
     * Free-text answer for question 80; it is stored and sent with its text only when question 79
     * is Yes.
     */
    private EditText edtFormat3aDomain62Status3;
    private Button format3aDomain62SubmitBtn;

    /**
     * Opened in initview and closed in onDestroy; every DAO call in this class runs on the UI
     * thread.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * The string fields start as null, and initview fills them from preferences with empty-string
     * defaults.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null, _hh_id = null, _category = null;
    /**
     * Mirror the answers to questions 78 and 79; false is written as "No" both in the local rows
     * and in the upload.
     */
    private boolean _details1 = false, _details2 = false;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain6_2);

        initview();
    }

    private void initview() {

        // Main-thread queries are allowed because the DAO is called directly from onCreate, the
        // submit click and the network callback.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        linear_62_2 = findViewById(R.id.linear_62_2);
        linear_62_3 = findViewById(R.id.linear_62_3);

        rbYesDomain621ParticularsAns = findViewById(R.id.rb_yes_domain6_2_1_particulars_ans);
        rbNoDomain621ParticularsAns = findViewById(R.id.rb_no_domain6_2_1_particulars_ans);

        rbYesDomain622ParticularsAns = findViewById(R.id.rb_yes_domain6_2_2_particulars_ans);
        rbNoDomain622ParticularsAns = findViewById(R.id.rb_no_domain6_2_2_particulars_ans);

        edtFormat3aDomain62Status3 = findViewById(R.id.edt_format3a_domain6_2_status_3);
        format3aDomain62SubmitBtn = findViewById(R.id.format3a_domain_6_2_submit_btn);

        //Shared Preference
        pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        // _hh_id is used only in the confirmation-lock key; stored rows are matched on the
        // hh_no_addr value from Paper instead.
        _hh_id = pref.getString("form3a_hh_id", "");
        _category = Paper.book().exist("category") ? Paper.book().read("category", "") : "";

        /*lock the first answer if it was already confirmed for this household*/
        String ele_connection = pref.getString("electricity_connection", "");
        // Key example: GP "G1", village "V2", household "H3" and category "SC" give "G1-V2-H3-SC".
        // show_dialog writes the same shape, and the match ignores case.
        String query = _gpCode + "-" + _villageCode + "-" + _hh_id + "-" + _category;
        if (ele_connection.equalsIgnoreCase(query)) {
            rbYesDomain621ParticularsAns.setChecked(true);
            _details1 = true;
            // With both buttons unclickable, taps no longer reach the radio handler, so the
            // confirmed Yes cannot be changed on this screen.
            rbYesDomain621ParticularsAns.setClickable(false);
            rbNoDomain621ParticularsAns.setClickable(false);
            linear_62_2.setVisibility(View.GONE);
            linear_62_3.setVisibility(View.GONE);
        }

        format3aDomain62SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure: first, an unanswered first
                // question; then an unanswered second question after a first No; then the text
                // rules after a second Yes. Only an answer set that passes every check is saved
                // locally and sent.
                if (!rbYesDomain621ParticularsAns.isChecked() && !rbNoDomain621ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain6_2.this, "Please Select the household live in Kachcha/unsafe house...", Toast.LENGTH_SHORT).show();
                } else if (rbNoDomain621ParticularsAns.isChecked() && (!rbNoDomain622ParticularsAns.isChecked() && !rbYesDomain622ParticularsAns.isChecked())) {
                    Toast.makeText(Format3a_domain6_2.this, "Please Select the household eligible for a house under PMAY-G...", Toast.LENGTH_SHORT).show();
                } else if (rbYesDomain622ParticularsAns.isChecked()) {
                    // The empty check trims the text but the length check does not. So " a" (2
                    // characters) passes, "  " fails as empty, and "A" fails the 2 to 50 range.
                    if (edtFormat3aDomain62Status3.getText().toString().trim().length() == 0) {
                        edtFormat3aDomain62Status3.setError("Please fill out this field");
                    } else if (edtFormat3aDomain62Status3.getText().toString().length() < 2 || edtFormat3aDomain62Status3.getText().toString().length() > 50) {
                        edtFormat3aDomain62Status3.setError("Minimum 2 & Maximum 50 characters required.");
                    } else {
                        // The local save comes before the upload, so the answers stay on the
                        // device if there is no connection or the upload fails.
                        offline_villageData();
                        submit_format3a_data();
                    }
                } else {
                    // Reached for a first Yes, or for a first No followed by a second No.
                    offline_villageData();
                    submit_format3a_data();
                }
            }
        });

        // Rebuilds the form from stored rows that match this GP, village, indicator 6.2 and the
        // household address in Paper. Each row holds one question number and its answer.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                String gpCode = users.get(i).getGpcode();
                String villageCode = users.get(i).getVillageid();
                if (_gpCode.equals(gpCode) && _villageCode.equals(villageCode) && (users.get(i).getMonitorableindicator().equals("6.2")) && (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", "")))) {

                    // A stored 78 Yes hides both follow-up sections. A stored No shows only the
                    // second question and leaves the text section to the 79 row.
                    if (users.get(i).getVillageQuery() == 78) {
                        if (users.get(i).getVillageQueryAns().equals("Yes")) {
                            rbYesDomain621ParticularsAns.setChecked(true);
                            _details1 = true;
                            linear_62_2.setVisibility(View.GONE);
                            linear_62_3.setVisibility(View.GONE);
                        } else {
                            rbNoDomain621ParticularsAns.setChecked(true);
                            _details1 = false;
                            linear_62_2.setVisibility(View.VISIBLE);
                        }
                    }
                    // A stored 79 Yes shows the text section and sets _details2; a stored No hides
                    // the section and leaves _details2 false.
                    if (users.get(i).getVillageQuery() == 79) {
                        if (users.get(i).getVillageQueryAns().equals("Yes")) {
                            linear_62_3.setVisibility(View.VISIBLE);
                            rbYesDomain622ParticularsAns.setChecked(true);
                            _details2 = true;
                        } else {
                            rbNoDomain622ParticularsAns.setChecked(true);
                            linear_62_3.setVisibility(View.GONE);
                        }
                    }
                    if (users.get(i).getVillageQuery() == 80) {
                        // The text is restored even when its section stays hidden.
                        edtFormat3aDomain62Status3.setText(users.get(i).getVillageQueryAns());
                    }
                }
            }
        }

    }

    /**
     * Builds one template model from the preference and Paper values and deletes the old rows for
     * this household. It then inserts one row per answered question, changing only the question
     * number and answer on the same object.
     */
    private void offline_villageData() {

        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(6);
        form3aVillageModel.setMonitorableindicator("6.2");
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);


        // Rows are matched on the same four keys as the restore in initview, so the rows deleted
        // here are the ones the form was rebuilt from.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                String gpCode = users.get(i).getGpcode();
                String villageCode = users.get(i).getVillageid();
                if (_gpCode.equals(gpCode) && _villageCode.equals(villageCode) && (users.get(i).getMonitorableindicator().equals("6.2")) && (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", "")))) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }

        // Rows stored earlier for this GP, village, indicator 6.2 and household address were
        // deleted above, so this set replaces them.
        if (!insert_more) {
            // Question 78 is stored on every submit, as "Yes" or "No" taken from _details1.
            form3aVillageModel.setVillageQuery(78);
            form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Examples: a first Yes stores one row (78). A first No and second No store 78 and 79.
            // A first No and second Yes store 78, 79 and 80 with the text.
            if (rbNoDomain621ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(79);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
            if (rbYesDomain622ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(80);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain62Status3.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }

    }


    /**
     * Handles a tap on either button of the first question; it acts only when the tapped button
     * ends up checked.
     */
    public void onRadioButtonClicked3a_62_q_1(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rb_yes_domain6_2_1_particulars_ans:
                if (checked) {
                    _details1 = true;
                    // Yes hides both follow-up sections and clears the second answer, so it is no
                    // longer checked, saved or sent; the text stays but goes only with a second Yes.
                    ((RadioGroup) rbYesDomain622ParticularsAns.getParent()).clearCheck();
                    _details2 = false;
                    linear_62_2.setVisibility(View.GONE);
                    linear_62_3.setVisibility(View.GONE);
                    // Asks whether to confirm the Yes. The answer stays Yes whichever dialog
                    // button is pressed; only the lock depends on the choice.
                    show_dialog();
                }
                break;
            case R.id.rb_no_domain6_2_1_particulars_ans:
                if (checked) {
                    // A No does not change the text section's visibility; the second question's
                    // handler controls it.
                    _details1 = false;
                    linear_62_2.setVisibility(View.VISIBLE);
                }
                break;

        }

    }

    /**
     * Shows a non-cancelable confirm dialog after a first Yes. Its Yes button writes the household
     * key that initview compares on the next start, and at once makes both first-question buttons
     * unclickable. Its No button only closes the dialog, so the answer can still be changed.
     */
    private void show_dialog() {

        Dialog dialog = new Dialog(Format3a_domain6_2.this);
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
                // The key has the same shape as the one built in initview. This single preference
                // holds one key, so confirming another household overwrites it.
                editor.putString("electricity_connection", _gpCode + "-" + _villageCode + "-" + _hh_id + "-" + _category).apply();
                rbYesDomain621ParticularsAns.setClickable(false);
                rbNoDomain621ParticularsAns.setClickable(false);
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

    /**
     * Second-question handler: Yes sets _details2 and shows the text field; No clears _details2
     * and hides the field without emptying its text.
     */
    public void onRadioButtonClicked3a_62_q_2(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rb_yes_domain6_2_2_particulars_ans:
                if (checked) {
                    _details2 = true;
                    linear_62_3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain6_2_2_particulars_ans:
                if (checked) {
                    _details2 = false;
                    linear_62_3.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Builds the upload body from the fields and the current views and posts it with Retrofit. On
     * a 200 reply it deletes this household's local 6.2 rows and closes the activity. Without a
     * connection it only shows the alert.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {

            // The progress dialog is dismissed on every later path: a JSON error, any other
            // exception, a reply or a failure.
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain6_2.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    // The domain is sent as the string "6", while the local row stores the number
                    // 6; hh_details is always "No".
                    jsonObject.put("domain", "6");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "6.2");

                    // The array always carries exactly three entries, for 78, 79 and 80, with
                    // empty answers for questions that were not reached.
                    JSONArray dataArray = new JSONArray();
                    JSONObject data = null;

                    try {
                        //1
                        data = new JSONObject();
                        data.put("villageQuery", "78");
                        data.put("villageQueryAns", _details1 ? "Yes" : "No");
                        dataArray.put(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Whether a second-question button is checked decides the branch. Example:
                    // first No, second Yes with text "Roof" gives [78 No, 79 Yes, 80 Roof]; first
                    // No, second No gives [78 No, 79 No, 80 ""].
                    if (rbNoDomain622ParticularsAns.isChecked() || rbYesDomain622ParticularsAns.isChecked()) {
                        //2
                        try {
                            data = new JSONObject();
                            data.put("villageQuery", "79");
                            data.put("villageQueryAns", _details2 ? "Yes" : "No");
                            dataArray.put(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //3
                        try {
                            if (_details2) {
                                data = new JSONObject();
                                data.put("villageQuery", "80");
                                data.put("villageQueryAns", edtFormat3aDomain62Status3.getText().toString());
                                dataArray.put(data);
                            } else {
                                data = new JSONObject();
                                data.put("villageQuery", "80");
                                data.put("villageQueryAns", "");
                                dataArray.put(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        //2
                        try {
                            // No second answer, as after a first Yes: 79 and 80 are sent with
                            // empty answers, for example [78 Yes, 79 "", 80 ""].
                            data = new JSONObject();
                            data.put("villageQuery", "79");
                            data.put("villageQueryAns", "");
                            dataArray.put(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //3
                        try {
                            data = new JSONObject();
                            data.put("villageQuery", "80");
                            data.put("villageQueryAns", "");
                            dataArray.put(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        jsonObject.put("format_3_details", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    // Only a failing put on the outer object lands here. Errors on the array
                    // entries and on attaching the array are printed, and building goes on.
                    progressDialog.dismiss();
                    Log.d("TAG", "submit_format3a_data: " + e.getMessage());
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }

                RequestBody requestBody = null;
                try {
                    // The object is serialised, parsed back and serialised again before it is
                    // wrapped; if this throws, requestBody stays null.
                    requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            (new JSONObject(String.valueOf(jsonObject))).toString() );
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A lenient Gson parses the CommonResponse reply, and the Retrofit client is built
                // anew on each submit.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);

                // enqueue returns at once. On Android, Retrofit delivers the callbacks below on
                // the main thread, and the DAO calls in them run there.
                Call<CommonResponse> uploadCall = service.upload_form3a_data(requestBody);
                uploadCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                        // Only 200 counts as success; any other code leaves the local rows in
                        // place for a later submit.
                        int statusCode = response.code();
                        progressDialog.dismiss();
                        if (statusCode == 200) {

                            Toast.makeText(Format3a_domain6_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                            // A 200 response clears this household's 6.2 rows; rows of other
                            // villages, households and indicators stay.
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            // Each matching row is deleted through a new model that carries only
                            // that row's id.
                            for (int i = 0; i < form3alist.size(); i++) {

                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && form3alist.get(i).getMonitorableindicator().equals("6.2")
                                        && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                            }
                            // The screen closes only after success, so after an error it stays
                            // open for another submit.
                            finish();

                        } else {
                            Toast.makeText(Format3a_domain6_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // On a network failure, the local rows saved before the call remain.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain6_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                // Any other exception from building or sending the request ends here with the same
                // message as a JSON error.
                progressDialog.dismiss();
                Log.d("TAG", "submit_format3a_data: " + e.getMessage());
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shown instead of the upload when DetectConnection reports no network; offline_villageData
     * has already stored the answers by then.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in initview.
        myAppDatabase.close();
    }
}
