/*
 * Collects answers for monitorable indicator 2.5 of domain 2 for one household in one village: an
 * SL No 1 total, an SL No 2 count, an SL No 3 count derived as SL No 1 minus SL No 2, and one name
 * for each person counted in SL No 3. Two text watchers keep SL No 3 and the generated name rows
 * in step with the first two fields, and both rebuild the shared allEds_children list through
 * childrens_6_10_yrs. On start the screen reads its location context from shared preferences and
 * Paper, then refills the fields from answers saved in Room. Submit validates every field,
 * replaces this household's saved rows, then posts the same answers as JSON to the server.
 */
package com.pelbetra.pmagy.Format3a_domain2;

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
import android.view.ViewGroup;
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

public class Format3a_domain2_5 extends AppCompatActivity {

    /**
     * Opened in theview and closed in onDestroy, so every DAO call in this screen must run between
     * those two points.
     */
    private MyAppDatabase myAppDatabase;
    private LinearLayout linearDomain131Particulars, linearDomain12Particulars, linearDomain13Particulars, linearDomain14Particulars;
    private EditText edtFormat3bDomain25Status1, edtFormat3bDomain25Status2, edtFormat3bDomain25Status3;
    private TableLayout tblEdtNameChildrens1823Yrs;
    /**
     * Holds one EditText per generated name row, in the order the rows are shown. Index i here is
     * row i + 1 on screen, and submit, save and reload all rely on that.
     */
    private List<EditText> allEds_children = new ArrayList<>();
    private Button format3bDomain25SubmitBtn;
    /**
     * Filled once in theview from shared preferences. A missing key becomes "", never null, so the
     * equals calls on _gpCode and _villageCode cannot throw.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null, _houseHold = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // theview looks up views from this layout, so it must be set before theview runs.
        setContentView(R.layout.activity_format3a_domain2_5);

        theview();
    }

    private void theview() {
        // Main-thread queries are allowed, so every DAO call in this class runs synchronously on
        // the UI thread and its result can be used on the next line.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();
        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3bDomain25Status1 = findViewById(R.id.edt_format3b_domain2_5_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3bDomain25Status2 = findViewById(R.id.edt_format3b_domain2_5_status_2);
        edtFormat3bDomain25Status3 = findViewById(R.id.edt_format3b_domain2_5_status_3);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtNameChildrens1823Yrs = findViewById(R.id.tbl_edt_name_childrens_18_23_yrs);
        format3bDomain25SubmitBtn = findViewById(R.id.format3b_domain_2_5_submit_btn);

        // _houseHold is the household's person count and caps the value accepted in SL No 1.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");


        edtFormat3bDomain25Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty SL No 1 goes to the else branch, which hides the detail panels and
                // removes all name rows.
                if (s.length() > 0) {
                    int edt_value = Integer.parseInt(edtFormat3bDomain25Status1.getText().toString());

                    // Rejects a total above the household count. With a household of 4, typing 6
                    // shows the toast, and the field is cleared, which runs this watcher again on
                    // the empty text.
                    if (edt_value > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain2_5.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3bDomain25Status1.setText("");
                        return;
                    } else if (edt_value == 0) {
                        childrens_6_10_yrs(0);
                        edtFormat3bDomain25Status2.setText("0");
                        edtFormat3bDomain25Status3.setText("0");
                        return;
                    } else {
                        // Clearing SL No 2 fires its watcher's empty branch. That branch clears SL
                        // No 3 and removes the name rows, so any new SL No 1 value needs SL No 2
                        // to be entered again.
                        edtFormat3bDomain25Status2.setText("");
                        edtFormat3bDomain25Status3.setText("");

                        // The three detail panels show only while SL No 1 holds a nonzero value.
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        linearDomain14Particulars.setVisibility(View.VISIBLE);

                        if (TextUtils.isEmpty(edtFormat3bDomain25Status2.getText().toString())) {
                            return;
                        } else {
                            int edt_value_2 = Integer.parseInt(edtFormat3bDomain25Status2.getText().toString());
                            int edt_value_3 = edt_value - edt_value_2;
                            edtFormat3bDomain25Status3.setText(String.valueOf(edt_value_3));
                            if (edt_value_2 > edt_value) {
                                Toast.makeText(Format3a_domain2_5.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edtFormat3bDomain25Status2.setText("");
                                childrens_6_10_yrs(0);
                                return;
                            } else if (edt_value_2 == edt_value) {
                                childrens_6_10_yrs(0);
                                return;
                            } else {
                                childrens_6_10_yrs(edt_value_3);
                            }

                        }


                    }
                } else {
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edtFormat3bDomain25Status3.setText("");
                    childrens_6_10_yrs(0);
                    return;
                }

            }
        });


        edtFormat3bDomain25Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // SL No 2 needs SL No 1 first. Clearing it here fires this watcher again on
                    // empty text, which clears SL No 3 and removes the name rows.
                    if (TextUtils.isEmpty(edtFormat3bDomain25Status1.getText().toString())) {
                        edtFormat3bDomain25Status2.setText("");
                        Toast.makeText(Format3a_domain2_5.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    } else {

                        int edt_value_1 = Integer.parseInt(edtFormat3bDomain25Status1.getText().toString());
                        int edt_value_2 = Integer.parseInt(edtFormat3bDomain25Status2.getText().toString());
                        // SL No 3 is written before the range check. For example, SL No 1 = 5 and
                        // SL No 2 = 3 give 2, and two name rows are built.
                        int edt_value_3 = edt_value_1 - edt_value_2;
                        edtFormat3bDomain25Status3.setText(String.valueOf(edt_value_3));
                        // With SL No 1 = 5 and SL No 2 = 7, SL No 3 is first set to -2. Clearing
                        // SL No 2 then fires this watcher on empty text, which clears SL No 3
                        // again.
                        if (edt_value_2 > edt_value_1) {
                            Toast.makeText(Format3a_domain2_5.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3bDomain25Status2.setText("");
                            childrens_6_10_yrs(0);
                            return;
                        } else if (edt_value_2 == edt_value_1) {
                            childrens_6_10_yrs(0);
                            return;
                        } else {
                            childrens_6_10_yrs(edt_value_3);
                        }
                    }
                } else {
                    edtFormat3bDomain25Status3.setText("");
                    childrens_6_10_yrs(0);
                    return;
                }
            }
        });

        format3bDomain25SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Checks run in screen order and stop at the first failure, so only one error
                // marker shows at a time.
                if (TextUtils.isEmpty(edtFormat3bDomain25Status1.getText().toString().trim())) {
                    edtFormat3bDomain25Status1.setError("Please fill out this field");
                    return;
                } else if (TextUtils.isEmpty(edtFormat3bDomain25Status2.getText().toString().trim())) {
                    edtFormat3bDomain25Status2.setError("Please fill out this field");
                    return;
                } else if (TextUtils.isEmpty(edtFormat3bDomain25Status3.getText().toString().trim())) {
                    edtFormat3bDomain25Status3.setError("Please fill out this field");
                    return;
                } else {

                    // Each generated name must be 2 to 50 characters. Its input filter already
                    // blocks typing past 50, so in practice this catches empty and one-letter
                    // names.
                    for (int i = 0; i < allEds_children.size(); i++) {
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // Saving locally comes before the upload and its connection check, so the
                    // answers are stored in Room even with no network.
                    offline_villageData();
                    submit_format3a_data();
                }


            }
        });

        // Restores saved answers. Setting SL No 1 and SL No 2 fires their watchers, which show the
        // panels and build the name rows that query 24 then fills. Setting SL No 3 directly has no
        // watcher.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                // A row is used only if its gp code and village id match the current selection.
                if (!_gpCode.equals(users.get(i).getGpcode()) || !_villageCode.equals(users.get(i).getVillageid()))
                    continue;
                // Only rows for this indicator and the current household match. A missing
                // "hh_no_addr" reads as "".
                if (!users.get(i).getMonitorableindicator().equals("2.5") || !(users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))))
                    continue;

                // Query codes match the ones offline_villageData writes: 21 for SL No 1, 22 for SL
                // No 2, 23 for SL No 3, 24 for the joined names.
                if (users.get(i).getVillageQuery() == 21) {
                    edtFormat3bDomain25Status1.setText(users.get(i).getVillageQueryAns());
                }
                if (users.get(i).getVillageQuery() == 22) {
                    edtFormat3bDomain25Status2.setText(users.get(i).getVillageQueryAns());
                }
                if (users.get(i).getVillageQuery() == 23) {
                    edtFormat3bDomain25Status3.setText(users.get(i).getVillageQueryAns());
                }
                if (users.get(i).getVillageQuery() == 24) {
                    // Names are stored locally joined by "@_#". There must be no more parts than
                    // name rows built from SL No 3, or get(j) throws IndexOutOfBoundsException.
                    String values[] = users.get(i).getVillageQueryAns().split("@_#");
                    for (int j = 0; j < values.length; j++) {
                        allEds_children.get(j).setText(values[j]);
                    }
                }

            }
        }
    }

    /**
     * Writes one row per query code (21, 22, 23 and, when SL No 3 is nonzero, 24), reusing one
     * model object. Rows already stored for this gp, village, indicator and household are
     * deleted first, so the new answers replace them.
     */
    private void offline_villageData() {

        // Location, household and creator fields are set once. Only villageQuery and
        // villageQueryAns change between the inserts below.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(2);
        form3aVillageModel.setMonitorableindicator("2.5");
        // Each Paper key missing from storage becomes "". The same keys are read again in
        // submit_format3a_data for the request body.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        boolean insert_more = false;
        // The row list is fetched once before any delete, so deletions inside the loop do not
        // shift the rows being scanned.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if ((_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()))) {
                    // Only rows of indicator 2.5 for the current hh_no_addr are removed. Other
                    // indicators and households in the same village are kept.
                    if ((users.get(i).getMonitorableindicator().equals("2.5")) && (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", "")))) {
                        myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                    }
                }
            }
        }

        if (!insert_more) {
            form3aVillageModel.setVillageQuery(21);
            form3aVillageModel.setVillageQueryAns(edtFormat3bDomain25Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(22);
            form3aVillageModel.setVillageQueryAns(edtFormat3bDomain25Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(23);
            form3aVillageModel.setVillageQueryAns(edtFormat3bDomain25Status3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Submit has already ensured SL No 3 is non-empty, so parseInt gets a number here.
            // When SL No 3 is 0, no query 24 row is written.
            if (Integer.parseInt(edtFormat3bDomain25Status3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(24);
                StringBuilder name_of_children_household = new StringBuilder();
                // The names are joined with "@_#" so a name with a space stays whole. Two rows
                // holding "ab" and "cd" give "ab@_#cd", which theview splits back into the same
                // rows.
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (i == 0) {
                        name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                    } else {
                        name_of_children_household.append("@_#").append(allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(name_of_children_household.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }

    }

    /**
     * Rebuilds the name rows from scratch, with one row for each of the given count, numbered from
     * 1. A count of 0 or less leaves the table and allEds_children empty.
     */
    private void childrens_6_10_yrs(int no_of_school_toilet_constructed) {
        // Removing the old views and clearing the list together keeps allEds_children the same
        // size as the shown rows.
        tblEdtNameChildrens1823Yrs.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_school_toilet_constructed; i++) {
            // Each row is its own bordered TableLayout wrapping one TableRow, added to the outer
            // table at position i.
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(layoutParams);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tableRow = new TableRow(this);
            // With a weight sum of 2, the serial number takes 0.5 of the row width and the name
            // field takes 1.5.
            tableRow.setWeightSum(2);
            TableRow.LayoutParams rowParamsSerial = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams rowParamsChildrensName = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);

            TextView txtCount = new TextView(this);
            txtCount.setPadding(20, 20, 20, 20);
            txtCount.setGravity(Gravity.CENTER);
            txtCount.setTextColor(Color.BLACK);
            txtCount.setBackgroundResource(R.drawable.field_bg_border);
            txtCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            txtCount.setTypeface(txtCount.getTypeface(), Typeface.BOLD);
            txtCount.setLayoutParams(rowParamsSerial);
            txtCount.setText(String.valueOf(i + 1));

            EditText edtChildName = new EditText(this);
            // The field is added to allEds_children before it is styled, so it keeps the same
            // index as its row.
            allEds_children.add(edtChildName);
            edtChildName.setGravity(Gravity.CENTER);
            edtChildName.setPadding(20, 20, 20, 20);
            edtChildName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            edtChildName.setTextColor(Color.BLACK);
            edtChildName.setBackgroundResource(R.drawable.field_bg_border);
            edtChildName.setInputType(InputType.TYPE_CLASS_TEXT);
            // Only letters and spaces are allowed in a child's name
            edtChildName.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            // An empty source comes from deletions, so it is passed through
                            // unchanged.
                            if (source.toString().length() == 0) {
                                return source;
                            }
                            if (getResources().getString(R.string.abc_space).contains(source.charAt(end - 1) + "")) {
                                // Removes every character that is not an ASCII letter or a space.
                                // Typing "a1b" keeps "ab".
                                return source.toString().replaceAll("[^a-zA-Z ]+", "");
                            }
                            return source.toString().replaceAll("[^a-zA-Z ]+", "");
                        }
                    }

                    , new InputFilter.LengthFilter(50)
            });
            edtChildName.setLayoutParams(rowParamsChildrensName);


            tableRow.addView(txtCount);
            tableRow.addView(edtChildName);
            tableLayout.addView(tableRow);
            tblEdtNameChildrens1823Yrs.addView(tableLayout, i);
        }

    }

    /**
     * Runs after offline_villageData. With a connection it posts the answers and closes the screen
     * on HTTP 200. Without one it only shows the no-internet dialog, and the Room copy stays.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(Format3a_domain2_5.this)) {
            ProgressDialog progressDialog = new ProgressDialog(Format3a_domain2_5.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();

                try {
                    // Empty context values are sent as "" rather than left out of the request.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "2");
                    // This screen always sends "No" for hh_details and a fixed domain of "2".
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");

                    jsonObject.put("monitorableindicator", "2.5");
                    // The array always holds four entries, query codes 21 to 24, in the same order
                    // as the Room rows.
                    JSONArray dataArray = new JSONArray();
                    try {
                        JSONObject completeFormObj2 = new JSONObject();
                        completeFormObj2.put("villageQuery", "21");
                        completeFormObj2.put("villageQueryAns", edtFormat3bDomain25Status1.getText().toString().trim());
                        dataArray.put(completeFormObj2);
                        completeFormObj2 = new JSONObject();
                        completeFormObj2.put("villageQuery", "22");
                        completeFormObj2.put("villageQueryAns", edtFormat3bDomain25Status2.getText().toString().trim());
                        dataArray.put(completeFormObj2);
                        completeFormObj2 = new JSONObject();
                        completeFormObj2.put("villageQuery", "23");
                        completeFormObj2.put("villageQueryAns", edtFormat3bDomain25Status3.getText().toString().trim());
                        dataArray.put(completeFormObj2);
                        // For the server, names are joined with "," instead of the "@_#" used in
                        // Room. Rows "ab" and "cd" are sent as "ab,cd".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }

                        // Query 24 is always sent, and its answer is "" when there are no name
                        // rows.
                        if (allEds_children.size() > 0) {
                            completeFormObj2 = new JSONObject();
                            completeFormObj2.put("villageQuery", "24");
                            completeFormObj2.put("villageQueryAns", name_of_children_household.toString());
                            dataArray.put(completeFormObj2);
                        } else {
                            completeFormObj2 = new JSONObject();
                            completeFormObj2.put("villageQuery", "24");
                            completeFormObj2.put("villageQueryAns", "");
                            dataArray.put(completeFormObj2);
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
                        // The body is the JSON text of jsonObject, sent as UTF-8 application/json.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Lenient Gson accepts slightly malformed JSON in the response. A new Retrofit
                    // client is built for each submit.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface apiInterface = retrofit.create(APIInterface.class);


                    Call<CommonResponse> uploadCall = apiInterface.upload_form3a_data(myreqbody);
                    // enqueue runs the call off the UI thread and delivers both callbacks on the
                    // main thread, so the dialog and toasts can be touched there.
                    uploadCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            // The progress dialog is dismissed before the status is checked, so it
                            // closes on every response code.
                            progressDialog.dismiss();
                            // Only HTTP 200 counts as success. The server's message is shown and
                            // the activity finishes, and any other code keeps the screen open for
                            // another try.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain2_5.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain2_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // On a network failure the message is logged and the screen stays
                            // open, and the answers remain in Room from offline_villageData.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain2_5.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain2_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain2_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * The dialog can only be closed with OK, which dismisses it and leaves the user on the form
     * with the entered values.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in theview. No DAO call may run after this point.
        myAppDatabase.close();
    }
}
