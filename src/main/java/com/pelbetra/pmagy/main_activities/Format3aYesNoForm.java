/*
 * Shows one Yes/No question for the indicator a subclass names, keeps the answer in the local Room
 * table and uploads it. savedRow finds the stored row by GP code, village code, indicator and the
 * household address held in Paper, so reopening the form restores the last answer. A submit first
 * replaces the local row and then uploads. The row is deleted only after an HTTP 200 reply, when
 * the form closes.
 */
package com.pelbetra.pmagy.main_activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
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
import com.google.gson.GsonBuilder;

import io.paperdb.Paper;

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
 * A Format 3a indicator form of one Yes/No question, in the way of Format3a_domain1_5. Each such
 * indicator is a subclass that gives its domain, code and query number.
 */
public abstract class Format3aYesNoForm extends AppCompatActivity {

    /**
     * Each subclass's constructor fixes these three values. The indicator also keys the row lookup
     * and fills in the question text.
     */
    private final int domain;
    private final String indicator;
    private final int villageQuery;

    private RadioButton rbYes, rbNo;
    /**
     * These are read once in onCreate, so later preference changes are not seen while the form is
     * open.
     */
    private String _userId, _stateCode, _districtCode, _blockCode, _gpCode, _villageCode;
    private MyAppDatabase myAppDatabase;

    /**
     * Android creates activities through a public no-argument constructor, so each subclass
     * supplies one that calls this with fixed values.
     */
    protected Format3aYesNoForm(int domain, String indicator, int villageQuery) {
        this.domain = domain;
        this.indicator = indicator;
        this.villageQuery = villageQuery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every indicator shares this layout. Only the question text, formatted with the indicator
        // code, differs.
        setContentView(R.layout.activity_format3a_yes_no);

        ((TextView) findViewById(R.id.txt_format3a_question)).setText(getString(R.string.format3a_yes_no_question, indicator));
        rbYes = findViewById(R.id.rb_yes_format3a_question);
        rbNo = findViewById(R.id.rb_no_format3a_question);
        Button submit = findViewById(R.id.format3a_question_submit_btn);

        // Main-thread queries must be allowed because every DAO call here runs on the main thread:
        // in onCreate, in the submit click and in the Retrofit callback.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", Context.MODE_PRIVATE);
        // A missing key gives "", not null, so the equals calls in savedRow start from a non-null
        // value.
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        submit.setOnClickListener(v -> {
            // With neither button checked, nothing is saved or sent. answer relies on this check,
            // since it returns No whenever Yes is unchecked.
            if (!rbYes.isChecked() && !rbNo.isChecked()) {
                Toast.makeText(this, "Please Select Yes or No...", Toast.LENGTH_SHORT).show();
            } else {
                // Saving comes first so the answer is kept locally even when the upload below is
                // skipped or fails.
                offline_villageData();
                submit_format3a_data();
            }
        });

        // Restores the answer saved for this household and indicator.
        Form3aVillageModel saved = savedRow();
        if (saved != null) {
            // Any stored answer other than Yes, in any letter case, checks No. When no row is
            // found, both buttons stay unchecked.
            if (saved.getVillageQueryAns().equalsIgnoreCase("Yes")) {
                rbYes.setChecked(true);
            } else {
                rbNo.setChecked(true);
            }
        }
    }

    /**
     * Returns "" when the key is absent, so with no household chosen, rows stored with an empty
     * address match.
     */
    private static String paper(String key) {
        return Paper.book().exist(key) ? Paper.book().read(key, "") : "";
    }

    private String answer() {
        return rbYes.isChecked() ? "Yes" : "No";
    }

    /**
     * Scans every stored row and returns the first match, or null; block code and domain are not
     * compared. For example, with GP G1, village V1 and address 12, a row saved from 3.4 matches
     * when 3.4 is reopened, but not from 3.5.
     */
    private Form3aVillageModel savedRow() {
        for (Form3aVillageModel row : myAppDatabase.myDao().getForm3aVillageData()) {
            if (_gpCode.equals(row.getGpcode()) && _villageCode.equals(row.getVillageid())
                    && indicator.equals(row.getMonitorableindicator())
                    && paper("hh_no_addr").equals(row.getHh_no_addr())) {
                return row;
            }
        }
        return null;
    }

    // Saves the answer; a row stored earlier for this household and indicator is replaced.
    private void offline_villageData() {
        // Looking up before adding keeps one row per GP, village, indicator and household address.
        Form3aVillageModel saved = savedRow();
        if (saved != null) {
            myAppDatabase.myDao().deleteForm3aVillageModel(saved);
        }
        Form3aVillageModel model = new Form3aVillageModel();
        model.setStatecode(_stateCode);
        model.setDistrictcode(_districtCode);
        model.setBlockcode(_blockCode);
        model.setGpcode(_gpCode);
        model.setVillageid(_villageCode);
        model.setDomain(domain);
        model.setMonitorableindicator(indicator);
        model.setVillageQuery(villageQuery);
        model.setVillageQueryAns(answer());
        // The household fields are read from Paper at the moment of saving, including the address
        // that savedRow matches on.
        model.setHh_no_addr(paper("hh_no_addr"));
        model.setHh_head(paper("hh_head"));
        model.setHh_members(paper("hh_members"));
        model.setHh_mo(paper("hh_mo"));
        model.setCategory(paper("category"));
        model.setCreatedby(_userId);
        myAppDatabase.myDao().addForm3aVillage(model);
    }

    private void submit_format3a_data() {
        // Without a network, only the dialog appears, and the row saved just before stays in the
        // table.
        if (!DetectConnection.checkInternetConnection(this)) {
            promptInternetConnect();
            return;
        }
        // Every path below dismisses this dialog: a reply, a failure or a JSON error.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put drops a key whose value is null, so the empty-string fallback keeps
            // every key present.
            jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
            jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
            jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
            jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
            jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
            jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
            jsonObject.put("domain", String.valueOf(domain));
            jsonObject.put("hh_details", "No");
            jsonObject.put("hh_no_addr", paper("hh_no_addr"));
            jsonObject.put("hh_head", paper("hh_head"));
            jsonObject.put("hh_members", paper("hh_members"));
            jsonObject.put("hh_mo", paper("hh_mo"));
            jsonObject.put("category", paper("category"));
            jsonObject.put("monitorableindicator", indicator);
            // For 3.4 answered Yes, this gives domain "3" and format_3_details
            // [{"villageQuery":"40","villageQueryAns":"Yes"}]. The array always holds exactly one
            // entry.
            JSONObject query = new JSONObject();
            query.put("villageQuery", String.valueOf(villageQuery));
            query.put("villageQueryAns", answer());
            jsonObject.put("format_3_details", new JSONArray().put(query));

            RequestBody myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            // A new client is built on every submit, and the lenient Gson accepts replies that
            // strict parsing would reject.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build();
            retrofit.create(APIInterface.class).upload_form3a_data(myreqbody).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressDialog.dismiss();
                    // Only status 200 counts as success. Any other code keeps both the row and the
                    // open form.
                    if (response.code() == 200) {
                        Toast.makeText(Format3aYesNoForm.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                        // The row is looked up again with the current codes and Paper address and
                        // then deleted, so a sent answer is no longer restored.
                        Form3aVillageModel saved = savedRow();
                        if (saved != null) {
                            myAppDatabase.myDao().deleteForm3aVillageModel(saved);
                        }
                        finish();
                    } else {
                        Toast.makeText(Format3aYesNoForm.this, getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    // On a network or parsing failure, the local row stays and the form stays
                    // open.
                    progressDialog.dismiss();
                    Timber.i("onFailure : " + t.getMessage());
                    Toast.makeText(Format3aYesNoForm.this, getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void promptInternetConnect() {
        // Because the dialog is not cancelable, the OK button is the only way to close it.
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_alert_no_intenet)
                .setCancelable(false)
                .setMessage(R.string.msg_alert_no_internet)
                .setPositiveButton("OK", DismissDialogListener.INSTANCE)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database that onCreate opened for this activity instance.
        myAppDatabase.close();
    }
}
