/*
 * Collects the answers for monitorable indicator 8.3 of domain 8 for one household: two counts
 * and, for the second count, one name field per child. The answers are stored in the local Room
 * table and posted to the server. theview wires the views, loads location codes from shared
 * preferences, attaches watchers that keep the second count at or below the first and the first at
 * or below the household count, and refills the form from any saved rows. The watchers call
 * childrens_6_10_yrs to rebuild the name rows, whose EditTexts are kept in allEds_children for
 * validation, saving and upload. On submit the answers are first written locally as queries 107,
 * 108 and 109, then uploaded; only a 200 reply deletes those local rows and closes the screen.
 */
package com.pelbetra.pmagy.Format3a_domain8;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.paperdb.Paper;

import java.util.ArrayList;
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
 * The activity keeps one Room handle for its whole life; it is built in theview and closed in
 * onDestroy.
 */
public class Format3a_domain8_3 extends AppCompatActivity {

    /**
     * Container that childrens_6_10_yrs empties and refills, with one bordered row per child name.
     */
    private TableLayout tblEdtNameChildrens610Yrs;
    /**
     * The first count is stored as query 107 and the second as query 108; the watchers and the
     * offline save parse both with Integer.parseInt.
     */
    private EditText edt_format3a_domain_8_3_status_1, edt_format3a_domain_8_3_status_2;
    private LinearLayout linearDomain12Particulars, linearDomain13Particulars, linearDomain14Particulars;
    private Button format3a_domain_8_3_submit_btn;
    /**
     * Built with main-thread queries allowed, so every DAO call in this class, including those in
     * the upload callback, runs synchronously on the UI thread.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Name fields in on-screen order, so index j belongs to the row labelled j + 1.
     * childrens_6_10_yrs replaces its contents wholesale; the restore step, submit validation,
     * offline save and upload all read it.
     */
    List<EditText> allEds_children = new ArrayList<>();

    /**
     * Codes copied from shared preferences in theview; each becomes an empty string rather than
     * null when its key is absent.
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;
    /**
     * Number of persons in the household; the first watcher parses it to cap the first count.
     */
    private String _houseHold = null;

    /**
     * Everything beyond the layout is set up in theview, including restoring saved answers, so the
     * restore runs each time the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain8_3);

        theview();
    }

    /**
     * Order matters here: the watchers are attached before the saved rows are read back, so
     * setting the restored counts fires them and builds the name fields that the 109 answer is
     * then written into.
     */
    private void theview() {
        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        edt_format3a_domain_8_3_status_1 = findViewById(R.id.edt_format3a_domain_8_3_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_8_3_status_2 = findViewById(R.id.edt_format3a_domain_8_3_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        format3a_domain_8_3_submit_btn = findViewById(R.id.format3a_domain_8_3_submit_btn);

        // Every call site in this class relies on this instance being open, from the restore step
        // at the end of this method to the upload callback.
        myAppDatabase = Room.databaseBuilder(Format3a_domain8_3.this,
                MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()   //Allows room to do operation on main thread
                .build();

        // The block, gram panchayat, village and household keys carry a form3a_ prefix, unlike the
        // user, state and district keys; all default to an empty string.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // Validates the first count and keeps the second count and the name rows consistent with
        // it; it also fires when the restore step sets the saved value.
        edt_format3a_domain_8_3_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Non-empty text is parsed as a whole number, and the household cap uses
                // _houseHold parsed the same way.
                if (editable.length() > 0) {
                    int total = Integer.parseInt(edt_format3a_domain_8_3_status_1.getText().toString());
                    // Example: with five persons in the household, entering 6 shows the toast and
                    // clears the field; the clear fires this watcher again with empty text, which
                    // hides both sections and empties the name table.
                    if (total > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain8_3.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_8_3_status_1.setText("");
                        return;
                    }
                    // Both sections are shown for any accepted count, including 0.
                    linearDomain12Particulars.setVisibility(View.VISIBLE);
                    linearDomain13Particulars.setVisibility(View.VISIBLE);
                    // With no second count yet there are no name rows to adjust.
                    if (TextUtils.isEmpty(edt_format3a_domain_8_3_status_2.getText().toString()))
                        return;
                    int status2Value = Integer.parseInt(edt_format3a_domain_8_3_status_2.getText().toString());

                    // Clearing the second count triggers its own watcher, which also removes the
                    // name fields. The table is cleared here as well. A table emptied while the
                    // first count was blank is rebuilt from the second count.
                    if (status2Value > total) {
                        edt_format3a_domain_8_3_status_2.setText("");
                        childrens_6_10_yrs(0);

                    } else if (allEds_children.size() != status2Value) {
                        // Rebuilding only on a size mismatch keeps names already typed. Example:
                        // first count 5, second 3, three rows filled; changing the first count to
                        // 6 leaves the rows untouched, while changing it to 2 clears the second
                        // count and the table.
                        childrens_6_10_yrs(status2Value);
                    }
                } else {
                    // A blank first count hides the sections and removes the rows, but the second
                    // count keeps its text.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    childrens_6_10_yrs(0);

                }
            }
        });

        // Drives the number of name rows from the second count; unlike the first watcher it
        // rebuilds on every accepted edit, so names already typed are discarded.
        edt_format3a_domain_8_3_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                if (editable.length() > 0) {
                    // A second count needs a first count to compare with; clearing the field fires
                    // this watcher again, which takes the empty branch and removes the rows.
                    if (TextUtils.isEmpty(edt_format3a_domain_8_3_status_1.getText().toString())) {
                        edt_format3a_domain_8_3_status_2.setText("");
                        Toast.makeText(Format3a_domain8_3.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int total = Integer.parseInt(edt_format3a_domain_8_3_status_1.getText().toString());
                    int status2Value = Integer.parseInt(edt_format3a_domain_8_3_status_2.getText().toString());

                    // Example: a first count of 3 with a second count of 4 shows the toast, clears
                    // the field and empties the table, while a second count of 2 builds two name
                    // rows.
                    if (status2Value > total) {
                        Toast.makeText(Format3a_domain8_3.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edt_format3a_domain_8_3_status_2.setText("");
                        childrens_6_10_yrs(0);

                    } else {
                        childrens_6_10_yrs(status2Value);

                    }

                } else {
                    // An empty second count means no name rows.
                    childrens_6_10_yrs(0);
                }
            }
        });

        // Validation stops at the first problem, checked in this order: the first count, the
        // second count, then each name row from top to bottom; only that one field gets the error.
        format3a_domain_8_3_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(edt_format3a_domain_8_3_status_1.getText().toString().trim())) {
                    edt_format3a_domain_8_3_status_1.setError("Please fill out this field");
                    return;
                } else if (TextUtils.isEmpty(edt_format3a_domain_8_3_status_2.getText().toString().trim())) {
                    edt_format3a_domain_8_3_status_2.setError("Please fill out this field");
                    return;
                }

                // Blank or whitespace-only names are rejected first; the length check then counts
                // the untrimmed text, so leading and trailing spaces count toward the 2 to 50
                // limit.
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                        allEds_children.get(i).setError("Please fill out this field");
                        return;
                    } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                        allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

                // The local save always runs before the upload is tried, so the answers survive a
                // missing connection or a failed request; submit_format3a_data removes them only
                // after a 200 reply.
                offline_villageData();
                submit_format3a_data();

            }
        });

        // Refills the form from rows saved for this gram panchayat, village, indicator 8.3 and the
        // household address held in the Paper book. Setting answers 107 and 108 fires the
        // watchers, which build the name fields; answer 109 needs those fields to exist, because
        // it is split and written into them by index.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {

                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("8.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    if (users.get(i).getVillageQuery() == 107) {
                        edt_format3a_domain_8_3_status_1.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 108) {
                        edt_format3a_domain_8_3_status_2.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 109) {
                        // Example: a stored answer of Ab@_#Cd splits into two entries, written
                        // into the first two name fields.
                        String[] s = users.get(i).getVillageQueryAns().split("@_#");
                        for (int j = 0; j < s.length; j++) {
                            allEds_children.get(j).setText(s[j]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the stored answers for this household and indicator: matching rows are deleted,
     * then one row per answered query is inserted. A single model instance carries the shared
     * location and household fields and is reused; only its query number and answer change before
     * each insert.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(8);
        form3aVillageModel.setMonitorableindicator("8.3");
        // Household details come from the Paper book and fall back to an empty string when a key
        // was never written.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {

                // Any existing row for the same gram panchayat, village, indicator 8.3 and
                // household counts as already saved. Such rows are deleted, so the new answers
                // replace them.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("8.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }

        if (!insert_more) {
            form3aVillageModel.setVillageQuery(107);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_3_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(108);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_3_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // A second count of 0 stores no 109 row, matching the empty name table.
            if (Integer.parseInt(edt_format3a_domain_8_3_status_2.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(109); //Names of all the children from 6 to 10 years in the house-hold
                StringBuilder stringBuilder = new StringBuilder();
                // Names are joined with @_#, the separator the restore step in theview splits on.
                // Example: names Ab and Cd are stored as Ab@_#Cd.
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (i == 0) {
                        stringBuilder.append(allEds_children.get(i).getText().toString());
                    } else {
                        stringBuilder.append("@_#");
                        stringBuilder.append(allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }

    }



    /**
     * Rebuilds the name table with exactly the given number of rows; 0 just empties it. The view
     * container and allEds_children are cleared together, so the list holds only fields that are
     * on screen.
     */
    private void childrens_6_10_yrs(int no_of_school_toilet_constructed) {
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();

        for (int i = 0; i < no_of_school_toilet_constructed; i++) {
            // Each row gets its own bordered TableLayout, added at position i, so rows appear in
            // index order.
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 =
                    new TableLayout.LayoutParams
                            (TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;
            tableRowParams1.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow row = new TableRow(this);
            // Weights of 0.5 and 1.5 out of a sum of 2 give the number label a quarter of the row
            // width and the name field three quarters.
            row.setWeightSum(2);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);

            TextView label = new TextView(this);
            label.setPadding(20, 20, 20, 20);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            label.setBackgroundResource(R.drawable.field_bg_border);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            label.setTypeface(label.getTypeface(), Typeface.BOLD);
            label.setLayoutParams(param1);
            // Labels start at 1, so the field at list index 0 is labelled 1.
            label.setText(String.valueOf(i + 1));

            EditText childEdt = new EditText(this);
            // Each field is added to the list as it is created, which keeps list order equal to
            // row order.
            allEds_children.add(childEdt);
            childEdt.setGravity(Gravity.CENTER);
            childEdt.setPadding(20, 20, 20, 20);
            childEdt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            childEdt.setTextColor(Color.BLACK);
            childEdt.setBackgroundResource(R.drawable.field_bg_border);
            childEdt.setInputType(InputType.TYPE_CLASS_TEXT);
            // An empty source passes through unchanged so deletions work. For any other input,
            // both branches strip every character other than ASCII letters and spaces, so pasted
            // digits or punctuation are dropped. The LengthFilter that follows caps the field at
            // 50 characters.
            childEdt.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            if (source.toString().length() == 0) {
                                return source;
                            } else {
                                if (getResources().getString(R.string.abc_space).contains("" + source.charAt(end - 1))) {
                                    return source.toString().replaceAll("[^a-zA-Z ]+", "");
                                } else {
                                    return source.toString().replaceAll("[^a-zA-Z ]+", "");
                                }
                            }
                        }
                    }, new InputFilter.LengthFilter(50)
            });
            childEdt.setLayoutParams(param2);

            row.addView(label);
            row.addView(childEdt);
            tableLayout.addView(row);
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);
        }

    }

    /**
     * Posts the household's answers as one JSON body when a connection is detected; otherwise only
     * the no-internet dialog appears and the rows saved by offline_villageData remain. The
     * progress dialog is dismissed on a header JSON error, on any response, on the failure
     * callback, and on any exception while the call is built.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(Format3a_domain8_3.this)) {

            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain8_3.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {

                JSONObject jsonObject = new JSONObject();
                try {

                    // TextUtils.isEmpty also covers null, so each code is sent as an empty string
                    // rather than left out.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "8");
                    // Header fields fixed for this screen: domain 8, hh_details No and indicator
                    // 8.3.
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "8.3");
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain8_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }

                // format_3_details always holds three entries, 107, 108 and 109, in that order.
                // Entry 109 is sent even when there are no name fields, with an empty answer.
                JSONArray dataArray1 = new JSONArray();
                try {
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("villageQuery", "107");
                    dataJson.put("villageQueryAns", edt_format3a_domain_8_3_status_1.getText().toString().trim());
                    dataArray1.put(dataJson);

                    dataJson = new JSONObject();
                    dataJson.put("villageQuery", "108");
                    dataJson.put("villageQueryAns", edt_format3a_domain_8_3_status_2.getText().toString().trim());
                    dataArray1.put(dataJson);

                    // Unlike the local copy, names are joined with commas here. Example: three
                    // fields holding Ab, Cd and Ef give Ab,Cd,Ef.
                    StringBuilder name_of_children_household = new StringBuilder();
                    for (int i = 0; i < allEds_children.size(); i++) {
                        if (i == 0) {
                            name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                        } else {
                            name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                        }
                    }
                    if (allEds_children.size() > 0) {
                        dataJson = new JSONObject();
                        dataJson.put("villageQuery", "109");
                        dataJson.put("villageQueryAns", name_of_children_household.toString());
                        dataArray1.put(dataJson);
                    } else {
                        dataJson = new JSONObject();
                        dataJson.put("villageQuery", "109");
                        dataJson.put("villageQueryAns", "");
                        dataArray1.put(dataJson);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jsonObject.put("format_3_details", dataArray1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The body is the header object serialised again through a new JSONObject and sent
                // as UTF-8 JSON.
                RequestBody myreqbody = null;
                try {
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A Retrofit instance with a lenient Gson converter is built on each submit, using
                // the shared base URL.
                Gson gson = new GsonBuilder().setLenient().create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);
                Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                // Retrofit on Android delivers these callbacks on the main thread, so the dialog,
                // the toasts and the main-thread Room calls all run there.
                uploadCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        int statusCode = response.code();
                        progressDialog.dismiss();
                        // Only status 200 counts as success, and the body's response text is shown
                        // as the toast.
                        if (statusCode == 200) {
                            Toast.makeText(Format3a_domain8_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            // After a 200 reply, the rows for this indicator and household are
                            // deleted by id. The activity then closes.
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            for (int i = 0; i < form3alist.size(); i++) {
                                // A fresh model carrying only the stored row's id is what gets
                                // passed to the delete call; the match test reads the stored row's
                                // own fields.
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && form3alist.get(i).getMonitorableindicator().equals("8.3")
                                        && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                            }
                            finish();

                        } else {
                            // Any other status leaves the local rows in place, so the same answers
                            // can be submitted again.
                            Toast.makeText(Format3a_domain8_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // A network failure also keeps the local rows; the message is logged
                        // through Timber.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain8_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain8_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }

    }

    /**
     * The alert cannot be cancelled; its only button closes it and leaves the activity open with
     * the form intact.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Closes the database opened in theview.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myAppDatabase.close();
    }
}
