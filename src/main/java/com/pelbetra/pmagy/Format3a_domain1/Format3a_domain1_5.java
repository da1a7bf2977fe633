/*
 * Records one household's Yes/No answer to indicator 1.5 (domain 1, query 4), saves it as a row in
 * the local Room table and uploads it as JSON. onCreate reads the user and location codes from the
 * "pmagy" preferences and restores any earlier answer for the same GP, village, indicator and
 * hh_no_addr from Paper. On submit it writes the local row first and then posts when online. Only
 * an HTTP 200 reply deletes the matching row and closes the screen; offline, failed or non-200
 * submits leave the row in the table. The _details flag links the radio handler, the restore, the
 * stored row and the uploaded body.
 */
package com.pelbetra.pmagy.Format3a_domain1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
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

public class Format3a_domain1_5 extends AppCompatActivity {

    /**
     * Submit requires one of these to be checked; their ids are the cases switched on in
     * onRadioButtonClicked_3a.
     */
    private RadioButton rbYesDomainParticularsAns, rbNoDomainParticularsAns;
    private Button format3aDomain1SubmitBtn;
    /**
     * Read once in onCreate with "" as the default, so after onCreate none is null and the equals
     * calls on _gpCode and _villageCode in the matching loops always have a receiver.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null,_gpCode = null, _villageCode = null;
    /**
     * Set by onRadioButtonClicked_3a and by the restore when it checks Yes. It defaults to false,
     * so "No" is sent and stored until Yes is checked.
     */
    private boolean _details = false;
    /**
     * Opened in onCreate and closed in onDestroy; every DAO call in this screen runs synchronously
     * through it.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain1_5);

        rbYesDomainParticularsAns = findViewById(R.id.rb_yes_domain_particulars_ans);
        rbNoDomainParticularsAns  = findViewById(R.id.rb_no_domain_particulars_ans);
        format3aDomain1SubmitBtn = findViewById(R.id.format3a_domain_1_submit_btn);

        // allowMainThreadQueries lets the DAO calls in onCreate, the click handler and the
        // Retrofit callback run on the UI thread; without it Room throws IllegalStateException on
        // main-thread access.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();


        // User, state and district use general keys, while block, GP and village come from the
        // form3a-specific keys.
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences(
                "pmagy",
                Context.MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        // Saving locally before uploading keeps the answer in the table when the device is offline
        // or the upload fails.
        format3aDomain1SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither button checked, only a toast is shown and nothing is stored or
                // sent.
                if(!rbYesDomainParticularsAns.isChecked() && !rbNoDomainParticularsAns.isChecked())
                {
                    Toast.makeText(Format3a_domain1_5.this,"Please Select Whether people in the household are still defecating in the open...",Toast.LENGTH_SHORT).show();
                }else{
                    offline_villageData();
                    submit_format3a_data();
                }
            }
        });

        // Scans every stored row for the current GP, village, indicator "1.5" and household
        // address (Paper value, default ""); the break means the first match decides what is
        // restored.
        List<Form3aVillageModel> users  = myAppDatabase.myDao().getForm3aVillageData();

        if(users.size()>0) {
            for (int i = 0; i <users.size(); i++) {
                if(_gpCode.equals(users.get(i).getGpcode())
                        &&_villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("1.5")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))
                )
                {
                    // Compared without case, so a stored "YES" or "yes" restores Yes; any other
                    // text, "No" included, checks No and leaves _details false.
                    if(users.get(i).getVillageQueryAns().equalsIgnoreCase("Yes"))
                    {
                        rbYesDomainParticularsAns.setChecked(true);
                        _details = true;
                    }else{
                        rbNoDomainParticularsAns.setChecked(true);
                    }
                    break;
                }
            }
        }

    }


    // DB Data
    private void offline_villageData(){
        // Holds the same fields that submit_format3a_data sends; each Paper value falls back to ""
        // when its key is absent, so a household without hh_no_addr is stored and matched under
        // "".
        Form3aVillageModel form3aVillageModel= new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(1);
        form3aVillageModel.setMonitorableindicator("1.5");
        // Domain 1 and query 4 match the "domain":"1" and "villageQuery":"4" values in the upload
        // body.
        form3aVillageModel.setVillageQuery(4);
        form3aVillageModel.setVillageQueryAns(_details ? "Yes" : "No");
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        // A row stored earlier for the same GP, village, indicator and household is deleted, so
        // the new answer replaces it.
        boolean insert_more = false;

        // The loop has no break, so every matching row is removed. Example: two stored rows for
        // the same GP, village, 1.5 and address are both deleted and one new row is added, leaving
        // exactly one.
        List<Form3aVillageModel> users  = myAppDatabase.myDao().getForm3aVillageData();

        if(users.size()>0) {
            for (int i = 0; i <users.size(); i++) {
                if(_gpCode.equals(users.get(i).getGpcode())
                        &&_villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("1.5")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))
                )
                {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }

        // insert_more is never set to true in this method, so the new row is always inserted after
        // the deletions.
        if (insert_more == false) {
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
        }
    }


    /**
     * Sets _details from the id of the clicked RadioButton and whether it is now checked.
     */
    public void onRadioButtonClicked_3a(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId())
        {
            // When Yes is clicked but ends up unchecked, control falls into the No case, where
            // checked is still false, so _details keeps its value.
            case R.id.rb_yes_domain_particulars_ans:
                if (checked)
                {
                    _details = true;
                    break;
                }
            case R.id.rb_no_domain_particulars_ans:
                if (checked)
                {
                    _details = false;
                }
                break;
        }
    }


    // Online Submit Process

    private void submit_format3a_data(){
        // When no connection is detected, only the alert is shown; the row written by
        // offline_villageData stays in the table.
        if( DetectConnection.checkInternetConnection( this )) {
            // Outside touches cannot cancel it; it is dismissed on the response, failure and both
            // exception paths.
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain1_5.this);
            progressDialog.setMessage("Please Wait..."); // Setting Message
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show(); // Display Progress Dialog

            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "1");
                    // hh_details is always sent as the fixed text "No"; the chosen answer travels
                    // in format_3_details instead.
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "1.5");

                    // Sub Form Data
                    JSONArray dataArray = new JSONArray();
                    try {
                        JSONObject list = new JSONObject();
                        list.put("villageQuery", "4");
                        list.put("villageQueryAns", _details ? "Yes" : "No");
                        dataArray.put(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Sub Form Data End

                    RequestBody myreqbody = null;
                    try {
                        // The JSON text is parsed into a new JSONObject and serialised again, then
                        // wrapped as a UTF-8 JSON request body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(new JSONObject(String.valueOf(jsonObject)).toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Lenient Gson lets the reply be parsed even when it is not strict JSON; a new
                    // Retrofit client is built for each submit against JAVA_BASE_URL.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);

                    Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                    // enqueue returns at once; on Android, Retrofit delivers these callbacks on
                    // the main thread, which is why the DAO calls inside them need
                    // allowMainThreadQueries.
                    uploadCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 counts as success; any other code, 201 included,
                            // shows the generic message, keeps the row and leaves the screen open.
                            if (statusCode == 200) {
                                // The toast shows the server's own message from the parsed
                                // CommonResponse.
                                Toast.makeText(Format3a_domain1_5.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();


                                // Only this household's row of indicator 1.5 is deleted; rows of
                                // other households and indicators wait for their own upload. Each
                                // delete passes a fresh model that carries only the id.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i = 0; i < form3alist.size(); i++) {
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    // Uses the same four-part match as offline_villageData, so
                                    // exactly the rows that were just written are removed.
                                    if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && form3alist.get(i).getMonitorableindicator().equals("1.5")
                                            && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }

                                // Closing the screen leads to onDestroy, which closes the
                                // database.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain1_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Called on network or parsing errors; the row stays stored and the screen
                        // stays open so the user can submit again.
                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {

                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain1_5.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain1_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain1_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        } else {
            promptInternetConnect() ;
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch; OK only closes it and does not
     * retry the upload.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder( Format3a_domain1_5.this );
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
        // Closes the database instance created in onCreate, after the superclass teardown.
        myAppDatabase.close();
    }
}
