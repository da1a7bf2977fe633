/*
 * Records one household's answers for monitorable indicator 5.3 (two Yes/No questions and a
 * follow-up text) in a local Room table and uploads them as JSON. The household is identified by
 * codes from SharedPreferences plus keys read from the Paper book, and onCreate restores earlier
 * rows matching the GP, village, "5.3" and hh_no_addr. On submit the answers are validated,
 * offline_villageData replaces the stored rows, and submit_format3a_data posts them. On HTTP 200
 * it deletes those rows and closes the screen. The radio click handlers, the restore and both
 * writers share the _details flags and the radio states, so they must stay in step.
 */
package com.pelbetra.pmagy.Format3a_domain5;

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

public class Format3a_domain5_3 extends AppCompatActivity {
    /**
     * linear_53_2 is shown when the first answer is Yes and linear_53_3 when the second is Yes. A
     * No on the first question hides both, so the text field is only reachable through two Yes
     * answers.
     */
    private LinearLayout linear_53_2, linear_53_3;
    private RadioButton rbYesDomain531ParticularsAns, rbNoDomain531ParticularsAns, rbYesDomain532ParticularsAns, rbNoDomain532ParticularsAns;
    private EditText edtFormat3aDomain553Status4;
    private Button format3aDomain53SubmitBtn;
    private MyAppDatabase myAppDatabase;
    /**
     * Filled once in onCreate with "" as the default for a missing key, so they are never null
     * afterwards. The equals calls in the restore, the local save and the delete loop depend on
     * that.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null;
    /**
     * These mirror the Yes/No radios and are set by the click handlers below and the restore.
     * The local save and the upload both read them, so they, not the radios, decide whether
     * "Yes" or "No" is written.
     */
    private boolean _details1 = false, _details2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain5_3);
        linear_53_2 = findViewById(R.id.linear_53_2);
        linear_53_3 = findViewById(R.id.linear_53_3);
        rbYesDomain531ParticularsAns = findViewById(R.id.rb_yes_domain5_3_1_particulars_ans);
        rbNoDomain531ParticularsAns = findViewById(R.id.rb_no_domain5_3_1_particulars_ans);
        rbYesDomain532ParticularsAns = findViewById(R.id.rb_yes_domain5_3_2_particulars_ans);
        rbNoDomain532ParticularsAns = findViewById(R.id.rb_no_domain5_3_2_particulars_ans);
        edtFormat3aDomain553Status4 = findViewById(R.id.edt_format3a_domain5_53_status_4);
        format3aDomain53SubmitBtn = findViewById(R.id.format3a_domain_5_3_submit_btn);
        // Every DAO call in this class runs on the main thread, including the one in the Retrofit
        // callback, so main-thread queries must stay allowed. The database opened here is closed
        // in onDestroy.
        myAppDatabase = Room
                .databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        // The block, GP and village codes use form3a_ keys rather than the user's own codes. They
        // pick which village rows the restore and delete loops match.
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        format3aDomain53SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first question must always be answered. The second is required only when the
                // first is Yes, and a No on the first skips it entirely.
                if (!rbYesDomain531ParticularsAns.isChecked() && !rbNoDomain531ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain5_3.this,
                            "Please Select the household live in Kachcha/unsafe house...", Toast.LENGTH_SHORT).show();
                } else if (rbYesDomain531ParticularsAns.isChecked() && !rbNoDomain532ParticularsAns.isChecked() && !rbYesDomain532ParticularsAns.isChecked()) {
                    // Reached when the first answer is Yes and neither radio of the second
                    // question is checked.
                    Toast.makeText(Format3a_domain5_3.this,
                            "Please Select the household eligible for a house under PMAY-G...", Toast.LENGTH_SHORT).show();
                } else {
                    // The text field is validated only when the second answer is Yes. Otherwise it
                    // is neither saved nor uploaded, even if it holds text.
                    if (rbYesDomain532ParticularsAns.isChecked()) {
                        if (edtFormat3aDomain553Status4.getText().toString().trim().length() == 0) {
                            edtFormat3aDomain553Status4.setError("Please fill out this field");
                            return;
                        } else {
                            // The trimmed check above rejects blank input, but the length range is
                            // measured on the untrimmed text. So " a" (length 2) passes, while a
                            // 51-character entry is rejected.
                            if ((edtFormat3aDomain553Status4.getText().toString().length() < 2) || (edtFormat3aDomain553Status4.getText().toString().length() > 50)) {

                                edtFormat3aDomain553Status4.setError("Minimum 2 & Maximum 50 characters required.");
                                return;
                            }
                        }
                    }
                    // The local save runs before the asynchronous upload. The rows stay in the
                    // table if the upload fails, is rejected, or there is no connection, and they
                    // are restored on the next visit.
                    offline_villageData();
                    submit_format3a_data();
                }
            }
        });

        // Each stored row holds one answer, keyed by its query code: 74 for the first question, 75
        // for the second, 77 for the text. Only rows for this GP, village, indicator 5.3 and the
        // current hh_no_addr from Paper (default "") are applied.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("5.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    // setChecked does not fire click listeners, so the flags and row visibility
                    // are set here by hand to match what the click handlers would have done.
                    if (users.get(i).getVillageQuery() == 74) {
                        if (users.get(i).getVillageQueryAns().equals("Yes")) {
                            rbYesDomain531ParticularsAns.setChecked(true);
                            _details1 = true;
                            linear_53_2.setVisibility(View.VISIBLE);
                        } else {
                            // A stored No for the first question hides both dependent rows, even
                            // if a later row in the loop holds a second answer.
                            rbNoDomain531ParticularsAns.setChecked(true);
                            linear_53_2.setVisibility(View.GONE);
                            linear_53_3.setVisibility(View.GONE);
                        }
                    }
                    if (users.get(i).getVillageQuery() == 75) {
                        if (users.get(i).getVillageQueryAns().equals("Yes")) {
                            linear_53_3.setVisibility(View.VISIBLE);
                            rbYesDomain532ParticularsAns.setChecked(true);
                            _details2 = true;
                        } else {
                            rbNoDomain532ParticularsAns.setChecked(true);
                            linear_53_3.setVisibility(View.GONE);
                        }
                    }

                    if (users.get(i).getVillageQuery() == 77) {
                        // The text is restored whenever a 77 row exists; whether it is visible
                        // depends only on the 75 row.
                        edtFormat3aDomain553Status4.setText(users.get(i).getVillageQueryAns());
                    }
                }
            }
        }

    }


    /**
     * Builds one model with the household fields, deletes the old matching rows, then inserts one
     * row per answered question. The same object is reused, with only the query code and answer
     * changed before each insert.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(5);
        form3aVillageModel.setMonitorableindicator("5.3");
        // A missing Paper key gives "" for each household field, so the stored row never holds
        // null here.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        // Answers stored earlier for this household and indicator 5.3 are replaced
        boolean insert_more = false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("5.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }
        if (!insert_more) {
            // The 74 row is always written. Validation guarantees the first question is answered,
            // and _details1 supplies Yes or No.
            form3aVillageModel.setVillageQuery(74);
            form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Whether a row is written follows the radio state, while its answer follows the flag.
            // When the first answer is No, the handler has cleared the second group, so no 75 or
            // 77 row is written.
            if (rbYesDomain531ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(75);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            // The text row exists only for a second Yes. Example: Yes, No writes two rows (74 Yes,
            // 75 No), while Yes, Yes plus text writes three.
            if (rbYesDomain532ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(77);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain553Status4.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }


    /**
     * Handles the first question. Unchecking events are ignored. No hides both dependent rows and
     * clears the follow-up answer.
     */
    public void onRadioButtonClicked3a_53_q_1(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_yes_domain5_3_1_particulars_ans:
                if (checked) {
                    _details1 = true;
                    linear_53_2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain5_3_1_particulars_ans:
                if (checked) {
                    _details1 = false;
                    linear_53_2.setVisibility(View.GONE);
                    linear_53_3.setVisibility(View.GONE);
                    ((RadioGroup) rbYesDomain532ParticularsAns.getParent()).clearCheck();
                    // Resetting the flag here keeps the save and the upload from reporting a
                    // second Yes after the first question was changed to No.
                    _details2 = false;
                }
                break;
        }
    }

    /**
     * Handles the second question. No hides the text row but leaves its contents in place. The
     * save and the upload ignore that text because both check for a second Yes, and unchecking
     * events are ignored.
     */
    public void onRadioButtonClicked3a_53_q_2(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_yes_domain5_3_2_particulars_ans:
                if (checked) {
                    _details2 = true;
                    linear_53_3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain5_3_2_particulars_ans:
                if (checked) {
                    _details2 = false;
                    linear_53_3.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Uploads only when a connection is detected. The payload is the household object with a
     * format_3_details array that always has three entries (74, 75, 77). The progress dialog is
     * dismissed on every outcome: response, failure or exception.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(Format3a_domain5_3.this)) {
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain5_3.this);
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
                jsonObject.put("domain", "5");
                jsonObject.put("hh_details", "No");
                jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                jsonObject.put("monitorableindicator", "5.3");
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject1;
                try {
                    jsonObject1 = new JSONObject();
                    jsonObject1.put("villageQuery", "74");
                    jsonObject1.put("villageQueryAns", _details1 ? "Yes" : "No");
                    jsonArray.put(jsonObject1);
                    // When the second question is answered, 75 carries the flag and 77 carries the
                    // text only on Yes, otherwise "". Example: Yes then No sends [74 Yes, 75 No,
                    // 77 ""].
                    if (rbNoDomain532ParticularsAns.isChecked() || rbYesDomain532ParticularsAns.isChecked()) {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "75");
                        jsonObject1.put("villageQueryAns", _details2 ? "Yes" : "No");
                        jsonArray.put(jsonObject1);
                        if (_details2) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "77");
                            jsonObject1.put("villageQueryAns", edtFormat3aDomain553Status4.getText().toString());
                            jsonArray.put(jsonObject1);


                        } else {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "77");
                            jsonObject1.put("villageQueryAns", "");
                            jsonArray.put(jsonObject1);
                        }
                    } else {
                        // The first answer was No, so the second group was cleared. The array is
                        // [74 No, 75 "", 77 ""], keeping all three codes present.
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "75");
                        jsonObject1.put("villageQueryAns", "");
                        jsonArray.put(jsonObject1);
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "77");
                        jsonObject1.put("villageQueryAns", "");
                        jsonArray.put(jsonObject1);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jsonObject.put("format_3_details", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                RequestBody myreqbody = null;
                try {
                    // The object is serialized, parsed again and serialized once more, giving the
                    // same JSON text. It is sent with a JSON UTF-8 content type.
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A lenient Gson converter and a new Retrofit instance are built on each submit,
                // using the shared base URL constant.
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
                        int statusCode = response.code();
                        progressDialog.dismiss();
                        if (statusCode == 200) {

                            // The server's message is shown only for status 200, the one branch
                            // that reads the body.
                            Toast.makeText(Format3a_domain5_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            // Only the rows of this household and indicator are deleted by id;
                            // rows of other households or indicators wait for their own upload.
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            for (int i = 0; i < form3alist.size(); i++) {
                                // Each delete is given a fresh model that carries only the stored
                                // row's id, not the row fetched from the table.
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && form3alist.get(i).getMonitorableindicator().equals("5.3")
                                        && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                            }

                            // The screen closes only after a successful upload. On any other
                            // outcome it stays open, with the local rows kept for another try.
                            finish();
                        } else {
                            // Any non-200 status leaves the local rows untouched and only shows a
                            // generic message.
                            Toast.makeText(Format3a_domain5_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // A transport failure is logged, and the local rows written before the
                        // call remain.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain5_3.this, getResources().getString(R.string.msg_temporarily_unavailable),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // A JSON error while building the outer object ends here before any request is
                // sent. The dialog is dismissed because no callback will run.
                progressDialog.dismiss();
                Toast.makeText(Format3a_domain5_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain5_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without a connection only the alert appears. The answers were already saved locally
            // by offline_villageData.
            promptInternetConnect();
        }
    }


    /**
     * Non-cancelable alert whose only button dismisses it. The user stays on the form, and nothing
     * is retried automatically.
     */
    private void promptInternetConnect() {
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database built in onCreate, which this activity opened for its own use.
        myAppDatabase.close();
    }
}
