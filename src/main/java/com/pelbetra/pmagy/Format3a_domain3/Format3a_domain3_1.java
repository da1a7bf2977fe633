/*
 * Shows a two-question Yes/No form for one household under indicator "3.1" of domain 3, with a
 * free-text answer when the second question is Yes. On start it reads location codes from shared
 * preferences and household details from Paper storage, then restores this household's earlier
 * answers from the Room table. On submit it validates the answers, writes them locally as rows
 * keyed by query numbers 33, 34 and 36, and then, if a connection exists, posts them as JSON. A
 * 200 reply deletes those local rows and closes the screen. The public radio handlers keep
 * _details1, _details2 and the section visibility in step with the checked buttons.
 */
package com.pelbetra.pmagy.Format3a_domain3;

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

/**
 * The Room database is opened in theview and closed in onDestroy, so every database call here
 * falls between those two lifecycle points.
 */
public class Format3a_domain3_1 extends AppCompatActivity {

    /**
     * Built with main-thread queries allowed, so every DAO call in this class runs synchronously
     * on the UI thread, including the ones inside the Retrofit callback.
     */
    private MyAppDatabase myAppDatabase;

    /**
     * Each code defaults to "" when its preference key is absent, so after theview none is null
     * and the equals calls made on them below have non-null receivers.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null,
            _gpCode = null, _villageCode = null, _houseHold = null;
    /**
     * These hold the Yes/No choices of the two questions and are set by the radio click handlers
     * and by the restore. Both start false, so an untouched question is sent and stored as "No".
     */
    private boolean _details1 = false, _details2 = false;

    /**
     * The first layout holds question 2 and is shown only when question 1 is No. The second holds
     * the text field and is shown only when question 2 is Yes.
     */
    private LinearLayout linearDomain12Particulars, linearDomain131Particulars;
    private RadioButton rbYesDomain311ParticularsAns, rbNoDomain311ParticularsAns, rbYesDomain312ParticularsAns,
            rbNoDomain312ParticularsAns;
    /**
     * Holds the answer stored and sent under query 36. It is required, at 2 to 50 characters, only
     * when question 2 is Yes.
     */
    private EditText edtFormat3aDomain2Status3;
    private Button format3aDomain31SubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before theview runs, because its findViewById calls look the
        // views up in this layout.
        setContentView(R.layout.activity_format3a_domain3_1);
        theview();
    }

    private void theview() {
        linearDomain12Particulars = findViewById(R.id.linear_2_domain3);
        linearDomain131Particulars = findViewById(R.id.linear_3_domain3);
        rbYesDomain311ParticularsAns = findViewById(R.id.rb_yes_domain3_1_1_particulars_ans);
        rbNoDomain311ParticularsAns = findViewById(R.id.rb_no_domain3_1_1_particulars_ans);
        rbYesDomain312ParticularsAns = findViewById(R.id.rb_yes_domain3_1_2_particulars_ans);
        rbNoDomain312ParticularsAns = findViewById(R.id.rb_no_domain3_1_2_particulars_ans);
        edtFormat3aDomain2Status3 = findViewById(R.id.edt_format3a_domain2_status_3);
        format3aDomain31SubmitBtn = findViewById(R.id.format3a_domain_3_1_submit_btn);

        // Room rejects database access on the main thread unless this flag is set, and every read
        // and write in this class is made there.
        myAppDatabase = Room.databaseBuilder(Format3a_domain3_1.this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);

        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        // Block, gp, village and household use "form3a_" keys, kept apart from the user-level
        // UserId, StateCode and DistrictCode keys.
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        format3aDomain31SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. Question 1 must be answered.
                // If it is No, question 2 must be answered. If question 2 is Yes, the text must be
                // non-blank and 2 to 50 characters long.
                if (!rbYesDomain311ParticularsAns.isChecked() && !rbNoDomain311ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain3_1.this, "Please Select the household covered " +
                            "under any Health Protection scheme...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Question 2 is demanded only when question 1 is No, matching the visibility of
                // its section.
                if (rbNoDomain311ParticularsAns.isChecked()
                        && !rbNoDomain312ParticularsAns.isChecked() && !rbYesDomain312ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain3_1.this, "Please Select the household eligible " +
                            "to be covered under any Health Protection scheme...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When question 2 is not Yes, the text field is never checked, so leftover text
                // cannot block a submit.
                if (rbYesDomain312ParticularsAns.isChecked()) {
                    if (edtFormat3aDomain2Status3.getText().toString().trim().length() == 0) {
                        edtFormat3aDomain2Status3.setError("Please fill out this field");
                        return;
                    }
                    // The bounds are inclusive. For example, "AB" (2) and a 50-character text
                    // pass, while "A" (1) or 51 characters show this error.
                    if (edtFormat3aDomain2Status3.getText().toString().length() < 2 ||
                            edtFormat3aDomain2Status3.getText().toString().length() > 50) {
                        edtFormat3aDomain2Status3.setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }
                // The local save runs before the connection check. Answers therefore stay in Room
                // when there is no connection or the upload fails, and a 200 reply removes them
                // again.
                offline_villageData();
                submit_format3a_data();
            }
        });

        //get offline data
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        // Rows are matched on gp code, village id, indicator "3.1" and the household
        // number/address held in Paper. Query 33 restores the first radio, query 34 the second,
        // and query 36 the text field, the numbers they are saved and uploaded under.
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("3.1")) {
                    if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                        // setChecked does not fire the click handlers, so the flag and the
                        // question 2 section are set by hand here. Without this, a restored Yes
                        // would still be sent as "No" because _details1 starts false.
                        if (users.get(i).getVillageQuery() == 33) {
                            if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                rbYesDomain311ParticularsAns.setChecked(true);
                                _details1 = true;
                            } else {
                                rbNoDomain311ParticularsAns.setChecked(true);
                                linearDomain12Particulars.setVisibility(View.VISIBLE);
                            }
                        }
                        // A stored Yes for query 34 also shows the text section and sets
                        // _details2. Without that, the restored text would be hidden and query 36
                        // would be uploaded empty.
                        if (users.get(i).getVillageQuery() == 34) {
                            if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                linearDomain131Particulars.setVisibility(View.VISIBLE);
                                rbYesDomain312ParticularsAns.setChecked(true);
                                _details2 = true;
                            } else {
                                rbNoDomain312ParticularsAns.setChecked(true);
                            }
                        }
                        if (users.get(i).getVillageQuery() == 36) {
                            edtFormat3aDomain2Status3.setText(users.get(i).getVillageQueryAns());
                        }
                    }
                }
            }
        }
    }

    //insert offline data
    private void offline_villageData() {
        // One object is filled with the household and location fields. It is then added once per
        // answer, with only the query number and answer changed between the add calls.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();

        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        // Domain 3 and indicator "3.1" are the values the restore and delete loops filter on. Rows
        // saved with any other indicator would not be found again here.
        form3aVillageModel.setDomain(3);
        form3aVillageModel.setMonitorableindicator("3.1");
        // Each Paper value falls back to "" when its key is missing, so the model never gets null
        // household fields.
        String hh_no_addr = "";
        if (Paper.book().exist("hh_no_addr")) {
            hh_no_addr = Paper.book().read("hh_no_addr", "");
        }
        form3aVillageModel.setHh_no_addr(hh_no_addr);
        String hh_head = "";
        if (Paper.book().exist("hh_head")) {
            hh_head = Paper.book().read("hh_head", "");
        }
        form3aVillageModel.setHh_head(hh_head);

        String hh_members = "";
        if (Paper.book().exist("hh_members")) {
            hh_members = Paper.book().read("hh_members", "");
        }
        form3aVillageModel.setHh_members(hh_members);

        String hh_mo = "";
        if (Paper.book().exist("hh_mo")) {
            hh_mo = Paper.book().read("hh_mo", "");
        }
        form3aVillageModel.setHh_mo(hh_mo);

        String category = "";
        if (Paper.book().exist("category")) {
            category = Paper.book().read("category", "");
        }
        form3aVillageModel.setCategory(category);

        form3aVillageModel.setCreatedby(_userId);

        // Rows this household already has for indicator "3.1" in this gp and village are deleted,
        // so a second submit replaces the earlier stored answers.
        boolean insert_more = false;
        // The DAO loads all rows, and the matching is done here in memory by gp, village,
        // indicator and household address.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("3.1")) {
                    if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                        myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                    }
                }
            }
        }

        if (!insert_more) {

            // Row 33 is always written. Row 34 is written only when question 1 is No, and row 36
            // only when question 2 is Yes. For example, No/Yes/"ABC" gives three rows (33 "No", 34
            // "Yes", 36 "ABC"), while Yes on question 1 gives only 33 "Yes".
            form3aVillageModel.setVillageQuery(33);
            form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // This branch is chosen by the checked button rather than by _details1. The two agree
            // because the question 1 handler sets _details1 on each check.
            if (rbNoDomain311ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(34);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
            if (rbYesDomain312ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(36);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain2Status3.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * Builds the JSON upload from the shared-preference codes, the Paper household fields and the
     * current answers, then posts it asynchronously. With no connection it only shows an alert.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            // The dialog cannot be dismissed by touching outside it. It is dismissed in both
            // Retrofit callbacks and in each catch path, so the screen is not left blocked.
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain3_1.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                final JSONObject jsonObject = new JSONObject();
                // TextUtils.isEmpty treats both null and "" as empty, so every code is sent as a
                // string, never as a JSON null.
                jsonObject.put("statecode", (TextUtils.isEmpty(_stateCode)) ? "" : _stateCode);
                jsonObject.put("districtcode", (TextUtils.isEmpty(_districtCode)) ? "" : _districtCode);
                jsonObject.put("blockcode", (TextUtils.isEmpty(_blockCode)) ? "" : _blockCode);
                jsonObject.put("gpcode", (TextUtils.isEmpty(_gpCode)) ? "" : _gpCode);
                jsonObject.put("villagecode", (TextUtils.isEmpty(_villageCode)) ? "" : _villageCode);
                jsonObject.put("createdby", (TextUtils.isEmpty(_userId)) ? "" : _userId);
                jsonObject.put("domain", "3");
                // This upload always sends "No" for hh_details.
                jsonObject.put("hh_details", "No");

                String hh_no_addr = "";
                if (Paper.book().exist("hh_no_addr")) {
                    hh_no_addr = Paper.book().read("hh_no_addr", "");
                }
                jsonObject.put("hh_no_addr", hh_no_addr);

                String hh_head = "";
                if (Paper.book().exist("hh_head")) {
                    hh_head = Paper.book().read("hh_head", "");
                }
                jsonObject.put("hh_head", hh_head);

                String hh_members = "";
                if (Paper.book().exist("hh_members")) {
                    hh_members = Paper.book().read("hh_members", "");
                }
                jsonObject.put("hh_members", hh_members);

                String hh_mo = "";
                if (Paper.book().exist("hh_mo")) {
                    hh_mo = Paper.book().read("hh_mo", "");
                }
                jsonObject.put("hh_mo", hh_mo);

                String category = "";
                if (Paper.book().exist("category")) {
                    category = Paper.book().read("category", "");
                }
                jsonObject.put("category", category);
                jsonObject.put("monitorableindicator", "3.1");
                // The array always holds three entries, with query numbers sent as strings. Yes on
                // question 1 gives [33 "Yes", 34 "", 36 ""]; No/No gives [33 "No", 34 "No", 36
                // ""]; No/Yes/"ABC" gives [33 "No", 34 "Yes", 36 "ABC"]. The local rows instead
                // leave out unanswered queries.
                JSONArray dataArray = new JSONArray();
                try {
                    JSONObject detailObject = new JSONObject();
                    detailObject.put("villageQuery", "33");
                    detailObject.put("villageQueryAns", (_details1 ? "Yes" : "No"));
                    dataArray.put(detailObject);

                    // This branch runs when either question 2 button is checked. After a question
                    // 1 Yes click the group is cleared, so the else branch sends empty 34 and 36.
                    if (rbNoDomain312ParticularsAns.isChecked() || rbYesDomain312ParticularsAns.isChecked()) {
                        detailObject = new JSONObject();
                        detailObject.put("villageQuery", "34");
                        detailObject.put("villageQueryAns", (_details2 ? "Yes" : "No"));
                        dataArray.put(detailObject);

                        // When question 2 is No, query 36 is sent empty even if the text field
                        // still holds text.
                        if (_details2) {
                            detailObject = new JSONObject();
                            detailObject.put("villageQuery", "36");
                            detailObject.put("villageQueryAns", edtFormat3aDomain2Status3.getText().toString());
                            dataArray.put(detailObject);
                        } else {
                            detailObject = new JSONObject();
                            detailObject.put("villageQuery", "36");
                            detailObject.put("villageQueryAns", "");
                            dataArray.put(detailObject);
                        }
                    } else {
                        detailObject = new JSONObject();
                        detailObject.put("villageQuery", "34");
                        detailObject.put("villageQueryAns", "");
                        dataArray.put(detailObject);

                        detailObject = new JSONObject();
                        detailObject.put("villageQuery", "36");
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

                RequestBody myreqbody = null;
                try {
                    // The object is serialised, parsed again and serialised once more, then
                    // wrapped as a UTF-8 JSON body. If this throws, the body stays null and is
                    // still passed to the call.
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A lenient Gson and a new Retrofit instance are built on each submit against the
                // constant base URL. The response is parsed into CommonResponse.
                Gson gson = new GsonBuilder().setLenient().create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                APIInterface service = retrofit.create(APIInterface.class);
                Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                // enqueue returns at once. On Android, Retrofit delivers these callbacks on the
                // main thread, which is why they can show Toasts and call the DAO directly.
                uploadCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        int statusCode = response.code();
                        progressDialog.dismiss();
                        // Only 200 counts as success. Any other code keeps the local rows and the
                        // open screen, so the user can submit again.
                        if (statusCode == 200) {
                            Toast.makeText(Format3a_domain3_1.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            // This clears the rows of the household just sent; other households'
                            // rows stay for their own upload. Only the id is copied into the
                            // object passed to the delete call.
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            for (int i = 0; i < form3alist.size(); i++) {
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && form3alist.get(i).getMonitorableindicator().equals("3.1")
                                        && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                            }

                            // The screen closes only after this household's rows are deleted, and
                            // onDestroy then closes the database.
                            finish();
                        } else {
                            Toast.makeText(Format3a_domain3_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // On a network failure the dialog is dismissed and the rows saved by
                        // offline_villageData stay in Room.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain3_1.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (JSONException e) {
                // JSONObject.put throws JSONException. This path and the generic catch below both
                // dismiss the dialog before showing the error.
                progressDialog.dismiss();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            // By this point offline_villageData has already stored the answers, so only the upload
            // is skipped.
            promptInternetConnect();
        }
    }

    /**
     * Shows a non-cancellable alert that only its OK button dismisses. No retry is started from
     * here.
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

    /**
     * Click handler for question 1. It acts only when the clicked button ends up checked. No shows
     * the question 2 section and Yes hides it and clears the question 2 answer.
     */
    public void onRadioButtonClicked3a_3_q_1(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_yes_domain3_1_1_particulars_ans:
                if (checked) {
                    _details1 = true;
                    linearDomain12Particulars.setVisibility(View.GONE);
                    ((RadioGroup) rbYesDomain312ParticularsAns.getParent()).clearCheck();
                    // Together with clearing the question 2 group, this resets the flag so that a
                    // Yes from before question 1 changed is neither stored nor sent.
                    _details2 = false;
                }
                break;
            case R.id.rb_no_domain3_1_1_particulars_ans:
                if (checked) {
                    _details1 = false;
                    linearDomain12Particulars.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Question 2 handler: Yes sets _details2 and shows the text section, No clears it and hides
     * that section. Unchecked events are ignored. Text left in the field after No is not stored,
     * because row 36 needs the Yes button checked, and it is uploaded as "".
     */
    public void onRadioButtonClicked3a_3_q_2(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_yes_domain3_1_2_particulars_ans:
                if (checked) {
                    _details2 = true;
                    linearDomain131Particulars.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain3_1_2_particulars_ans:
                if (checked) {
                    _details2 = false;
                    linearDomain131Particulars.setVisibility(View.GONE);

                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database built in theview. Any later DAO call on this instance, such as a
        // late upload callback, would reach a closed database.
        myAppDatabase.close();
    }
}
