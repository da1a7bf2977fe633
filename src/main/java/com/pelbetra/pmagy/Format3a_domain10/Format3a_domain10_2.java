/*
 * Collects the answers to monitorable indicator "10.2" of domain 10 for one household and submits
 * them. The first field holds a total capped by the household figure from preferences; the second
 * holds a part of that total; the third is the remainder, computed as total minus part. The
 * remainder sets how many name fields are built, one per row. On submit, the answers are first
 * rewritten into the local Room table, where rows are matched by gp code, village id, indicator
 * and the hh_no_addr value stored in Paper. They are then posted as JSON, and on HTTP 200 the
 * matching local rows are deleted. On open, stored rows for the same keys are read back into the
 * fields.
 */
package com.pelbetra.pmagy.Format3a_domain10;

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

public class Format3a_domain10_2 extends AppCompatActivity {

    /**
     * Container that childrens_6_10_yrs fills with one bordered table per name row; it is emptied
     * on every rebuild.
     */
    private TableLayout tblEdtNameChildrens610Yrs;
    private LinearLayout linearDomain131Particulars;
    private EditText edt_format3a_domain_10_2_status_1;
    /**
     * These three panels are shown together when the total is non-zero and hidden together when
     * the total field is emptied.
     */
    private LinearLayout linearDomain12Particulars;
    private EditText edt_format3a_domain_10_2_status_2;
    private LinearLayout linearDomain13Particulars;
    private EditText edt_format3a_domain_10_2_status_3;
    private LinearLayout linearDomain14Particulars;
    private Button format3a_domain_10_2_submit_btn;

    /**
     * Built with main-thread queries allowed, so every DAO call in this class runs directly on the
     * UI thread, including those inside the network callback. It is closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;

    /**
     * Name fields currently on screen, in row order. Each call to childrens_6_10_yrs replaces the
     * whole list, so validation, saving and restoring all address fields by position.
     */
    List<EditText> allEds_children = new ArrayList<>();

    /**
     * Filled from the "pmagy" preferences in theview with "" as the default, so after setup none
     * of these is null. _houseHold is parsed as an int and used as the upper bound for the total.
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;
    private String _houseHold  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All view binding, listeners and restoring of saved answers happen in theview.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain10_2);

        theview();
    }

    /**
     * The watchers are registered before the saved answers are restored, so restored values go
     * through the same recompute path as typed ones and rebuild the name rows on the way.
     */
    private void theview() {

        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edt_format3a_domain_10_2_status_1 = findViewById(R.id.edt_format3a_domain_10_2_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_10_2_status_2 = findViewById(R.id.edt_format3a_domain_10_2_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edt_format3a_domain_10_2_status_3 = findViewById(R.id.edt_format3a_domain_10_2_status_3);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        format3a_domain_10_2_submit_btn = findViewById(R.id.format3a_domain_10_2_submit_btn);


        // Opens the "userdb" Room database; allowMainThreadQueries is needed because the DAO is
        // called synchronously from click handlers and callbacks.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        // The block, gp, village and household values come from "form3a_" keys, while user, state
        // and district come from plain keys in the same file.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold  = pref.getString("form3a_houseHold", "");


        // Watcher for the total field; every change here resets the part field and the name rows.
        edt_format3a_domain_10_2_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is a separate case because Integer.parseInt would throw on "".
                if (editable.length() > 0){

                    int total = Integer.parseInt(edt_format3a_domain_10_2_status_1.getText().toString());

                    // Example: with a household value of "5", typing "7" shows the toast and
                    // clears the field. Clearing it fires this watcher again with empty text,
                    // which hides the panels and removes every name row.
                    if (total > Integer.parseInt(_houseHold)){

                        Toast.makeText(Format3a_domain10_2.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_10_2_status_1.setText("");
                    }else {
                        // With a total of 0, no name rows are built and both other fields become
                        // "0". Setting the part to "0" also runs its own watcher, which computes 0
                        // - 0 = 0 for the remainder.
                        if (total == 0){

                            childrens_6_10_yrs(0);
                            edt_format3a_domain_10_2_status_2.setText("0");
                            edt_format3a_domain_10_2_status_3.setText("0");
                        }else {
                            // Blanking the part field fires that field's watcher, whose empty
                            // branch blanks the remainder and removes all name rows. Any new
                            // non-zero total therefore requires the part to be entered again.
                            edt_format3a_domain_10_2_status_2.setText("");
                            edt_format3a_domain_10_2_status_3.setText("");
                            linearDomain12Particulars.setVisibility(View.VISIBLE);
                            linearDomain13Particulars.setVisibility(View.VISIBLE);
                            linearDomain14Particulars.setVisibility(View.VISIBLE);

                            if (TextUtils.isEmpty(edt_format3a_domain_10_2_status_2.getText().toString())){

                            }else {
                                int status2Value = Integer.parseInt(edt_format3a_domain_10_2_status_2.getText().toString());
                                int status3Value = total - status2Value;
                                edt_format3a_domain_10_2_status_3.setText(String.valueOf(status3Value));

                                if (status2Value > total){
                                    edt_format3a_domain_10_2_status_2.setText("");
                                    childrens_6_10_yrs(0);
                                }else {

                                    if (status2Value == total){

                                        childrens_6_10_yrs(0);
                                    }else {

                                        childrens_6_10_yrs(status3Value);
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // For an empty total, the panels are hidden, the remainder is blanked and the
                    // name rows are removed; the part field keeps its text.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edt_format3a_domain_10_2_status_3.setText("");
                    childrens_6_10_yrs(0);
                }
            }
        });


        // Watcher for the part field; it derives the remainder and the number of name rows from
        // the total.
        edt_format3a_domain_10_2_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() > 0){

                    // A part cannot be entered before a total. Clearing the field re-enters this
                    // watcher through the empty branch.
                    if (TextUtils.isEmpty(edt_format3a_domain_10_2_status_1.getText().toString())){

                        edt_format3a_domain_10_2_status_2.setText("");
                        Toast.makeText(Format3a_domain10_2.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    }else {
                        int total = Integer.parseInt(edt_format3a_domain_10_2_status_1.getText().toString());

                        int status2Value = Integer.parseInt(edt_format3a_domain_10_2_status_2.getText().toString());
                        // Example: a total of 5 and a part of 2 give a remainder of 3 and three
                        // name rows. With a part of 7, the remainder is first set to -2; the field
                        // is then cleared, and the re-entry through the empty branch blanks the
                        // remainder.
                        int status3Value = total - status2Value;
                        edt_format3a_domain_10_2_status_3.setText(String.valueOf(status3Value));

                        if (status2Value > total){
                            Toast.makeText(Format3a_domain10_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edt_format3a_domain_10_2_status_2.setText("");
                            childrens_6_10_yrs(0);
                        }else {

                            // A part equal to the total leaves a remainder of 0, so no name fields
                            // are needed.
                            if (status2Value == total){

                                childrens_6_10_yrs(0);
                            }else {

                                childrens_6_10_yrs(status3Value);
                            }
                        }
                    }

                }else {

                    // For an empty part, the remainder is blanked and all name rows are removed.
                    edt_format3a_domain_10_2_status_3.setText("");

                    childrens_6_10_yrs(0);
                }
            }
        });


        // Only the first empty field among the three counts gets an error. Name fields are then
        // checked in row order, and the first failing field gets the error and stops the submit.
        format3a_domain_10_2_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (TextUtils.isEmpty(edt_format3a_domain_10_2_status_1.getText().toString().trim())) {
                    edt_format3a_domain_10_2_status_1.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edt_format3a_domain_10_2_status_2.getText().toString().trim())) {
                    edt_format3a_domain_10_2_status_2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edt_format3a_domain_10_2_status_3.getText().toString().trim())) {
                    edt_format3a_domain_10_2_status_3.setError("Please fill out this field");
                }else {
                    for (int i = 0; i < allEds_children.size(); i++) {

                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {

                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // The answers are stored locally before the upload is attempted, so they stay
                    // saved when there is no connection or the request fails.
                    offline_villageData();
                    submit_format3a_data();
                }
            }
        });

        // Rows are restored one by one; 121, 122 and 123 go into the three count fields through
        // setText, which fires the watchers.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {

                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("10.2")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                    if (users.get(i).getVillageQuery() == 121) {
                        edt_format3a_domain_10_2_status_1.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 122) {
                        edt_format3a_domain_10_2_status_2.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 123) {
                        edt_format3a_domain_10_2_status_3.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 124) {

                        // The 124 answer is split on "@_#" and spread over the name fields by
                        // position. Those fields exist only once the total and part have been
                        // restored and the part watcher has built them. Example: saved values 3,
                        // 1, 2 and "Asha@_#Ravi" give a remainder of 2, two rows, and the names
                        // Asha and Ravi.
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
     * One model is filled with the location and household fields. The existing matching rows are
     * deleted, and the same object is then passed to addForm3aVillage once per question, with only
     * the query number and answer changed between calls.
     */
    private void offline_villageData() {


        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(10);
        form3aVillageModel.setMonitorableindicator("10.2");
        // Each household value read from Paper falls back to "" when its key is absent.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        boolean insert_more = false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {

                // These are the same four keys used for restoring and for the post-upload delete,
                // so all three steps address the same set of rows.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("10.2")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }
        // Rows stored earlier for this household and indicator were deleted above, so the new
        // answers replace them.
        if (insert_more == false) {

            form3aVillageModel.setVillageQuery(121);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_2_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(122);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_2_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(123);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_2_status_3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // The remainder is non-empty here because the submit handler checks it first. The 124
            // row is stored only for a non-zero remainder, and its names are joined with "@_#"
            // (for example "Asha@_#Ravi"), the separator that restoring splits on.
            if (Integer.parseInt(edt_format3a_domain_10_2_status_3.getText().toString()) != 0){
                form3aVillageModel.setVillageQuery(124);
                StringBuilder builder2 = new StringBuilder();
                for (int i = 0; i < allEds_children.size(); i++) {

                    if (i == 0){
                        builder2.append(allEds_children.get(i).getText().toString());
                    }else {
                        builder2.append("@_#");
                        builder2.append(allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(builder2.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * Rebuilds the name rows from scratch: text typed into earlier rows is lost. Each row gets a
     * number label at weight 0.5 and a name field at weight 1.5, out of a weight sum of 2. A count
     * of 0 or less leaves the container empty.
     */
    private void childrens_6_10_yrs(int no_of_school_toilet_constructed) {

        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();

        for (int i = 0; i < no_of_school_toilet_constructed; i++) {

            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2f);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);


            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            // Each field is added to the list at creation, so its index is its row label minus
            // one.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Inserted text keeps only ASCII letters and spaces; for example, pasting "Ravi-2"
            // inserts "Ravi". An empty source, as in a deletion, is returned unchanged.
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start,
                                           int end, Spanned dst, int dstart, int dend) {
                    if (src.toString().length() == 0) {
                        return src;
                    }
                    if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                        return src.toString().replaceAll("[^a-zA-Z ]+", "");
                    } else {
                        return src.toString().replaceAll("[^a-zA-Z ]+", "");
                    }
                }
            }, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);


            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);

            // The row is inserted at index i, which appends it because earlier rows were added in
            // order.
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);
        }

    }

    /**
     * Runs only when DetectConnection reports a connection; otherwise a dialog is shown. The JSON
     * body holds the location codes, the household fields from Paper, and a format_3_details array
     * of {villageQuery, villageQueryAns} entries for queries 121 to 124.
     */
    private void submit_format3a_data() {

        if (DetectConnection.checkInternetConnection(Format3a_domain10_2.this)) {
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain10_2.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();
                try {

                    // An empty preference value is sent as "".
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);

                    jsonObject.put("domain","10");
                    // This upload always sends hh_details as "No", alongside the household fields
                    // read from Paper.
                    jsonObject.put("hh_details","No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");

                    jsonObject.put("monitorableindicator","10.2");



                    JSONArray dataArray1 = new JSONArray();
                    JSONObject jsonObject1;

                    try {

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery","121");
                        jsonObject1.put("villageQueryAns",edt_format3a_domain_10_2_status_1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery","122");
                        jsonObject1.put("villageQueryAns",edt_format3a_domain_10_2_status_2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery","123");
                        jsonObject1.put("villageQueryAns",edt_format3a_domain_10_2_status_3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // For the upload, the names are joined with "," rather than the "@_#" used
                        // in local storage; for example, "Asha,Ravi".
                        StringBuilder name_of_children_household_ = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {

                            if (i == 0){
                                name_of_children_household_ = new StringBuilder(allEds_children.get(i).getText().toString());
                            }else {
                                name_of_children_household_.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }
                        // A 124 entry is always sent; its answer is "" when there are no name
                        // fields, as when the remainder is 0.
                        if (allEds_children.size()>0){
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery","124");
                            jsonObject1.put("villageQueryAns",name_of_children_household_.toString());
                            dataArray1.put(jsonObject1);

                        }else {

                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery","124");
                            jsonObject1.put("villageQueryAns","");
                            dataArray1.put(jsonObject1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObject.put("format_3_details",dataArray1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody myreqbody = null;
                    try {
                        // The body is the JSON text sent as "application/json; charset=utf-8".
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A lenient Gson parses the CommonResponse. A new Retrofit instance is built
                    // for each submit, using the base URL from AppConstantForJava.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();


                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);

                    Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                    // The call runs asynchronously. Retrofit on Android delivers the callbacks on
                    // the main thread, which lets them show Toasts and use the DAO directly.
                    uploadCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only HTTP 200 counts as success. It shows the server message,
                            // deletes this household's locally saved 10.2 rows, and closes the
                            // screen. Any other code keeps the local rows.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain10_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for(int i=0;i<form3alist.size();i++){

                                    // For each matching stored row, a model carrying only that
                                    // row's id is passed to the delete.
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && form3alist.get(i).getMonitorableindicator().equals("10.2")
                                            && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }
                                // The screen closes only after a successful upload; on other codes
                                // and failures it stays open with the fields filled in.
                                finish();
                            } else {

                                Toast.makeText(Format3a_domain10_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {

                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain10_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });


                } catch (JSONException e) {
                    // A JSON error while building the body dismisses the progress dialog and shows
                    // the generic problem message.
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain10_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {

                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain10_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        } else {
            promptInternetConnect();
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside it, and its OK button only dismisses it.
     * By this point the answers have already been saved locally.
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
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // The database opened in theview is closed here.
        super.onDestroy();
        myAppDatabase.close();
    }
}
