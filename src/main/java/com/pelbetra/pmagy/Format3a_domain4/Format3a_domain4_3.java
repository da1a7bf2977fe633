/*
 * Collects the indicator 4.3 answers for one household and stores them in Room, then uploads them.
 * The answers are a total, a second count, a remainder, and one name for each remaining child. The
 * location codes and household limit come from shared preferences, and the household key and
 * details come from the Paper store. The two text watchers keep field 3 equal to field 1 minus
 * field 2, and rebuild the name table with that many rows. Submitting validates the input,
 * replaces this household's saved rows, and posts the same answers as JSON; a 200 reply removes
 * those rows and closes the screen.
 */
package com.pelbetra.pmagy.Format3a_domain4;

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
 * Every Room call here runs on the main thread, using the database opened in theview and closed in
 * onDestroy.
 */
public class Format3a_domain4_3 extends AppCompatActivity {

    /**
     * Container for the name table, emptied and refilled by childrens_6_10_yrs with one bordered
     * row per child.
     */
    private TableLayout tblEdtNameChildrens610Yrs;

    /**
     * The 1_2, 1_3 and 1_4 layouts are shown when field 1 holds a positive number and hidden when
     * field 1 is emptied.
     */
    private LinearLayout linearDomain131Particulars,linearDomain12Particulars,linearDomain13Particulars,linearDomain14Particulars;
    private EditText edt_format3a_domain_4_3_status_1,edt_format3a_domain_4_3_status_2,edt_format3a_domain_4_3_status_3;

    private Button format3a_domain_4_3_submit_btn;
    private MyAppDatabase myAppDatabase;

    /**
     * One EditText per table row, in row order. It is cleared and refilled whenever the table is
     * rebuilt, and is read by validation, the local save and the upload.
     */
    List<EditText> allEds_children = new ArrayList<>();

    /**
     * Filled from shared preferences in theview; a missing key gives an empty string rather than
     * null. _houseHold is parsed as an integer and is the upper limit for field 1.
     */
    private String _userId = null,_stateCode = null,_districtCode = null,_blockCode = null,_gpCode = null,_villageCode = null,_houseHold = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain4_3);
        theview();
    }

    /**
     * Watchers are attached before the saved answers are restored at the end of this method. The
     * setText calls made during the restore therefore fire them and rebuild the table.
     */
    private void theview() {

        // Room throws when queried on the main thread unless this flag is set. The submit
        // listener, onCreate and the network callback all call the DAO directly on that thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class,"userdb").allowMainThreadQueries().build();
        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);

        edt_format3a_domain_4_3_status_1 = findViewById(R.id.edt_format3a_domain_4_3_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_4_3_status_2 = findViewById(R.id.edt_format3a_domain_4_3_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edt_format3a_domain_4_3_status_3 = findViewById(R.id.edt_format3a_domain_4_3_status_3);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        format3a_domain_4_3_submit_btn = findViewById(R.id.format3a_domain_4_3_submit_btn);

        // The "pmagy" preferences hold the user and the state and district codes, plus the form3a_
        // keys for the block, GP, village and household limit chosen for this form.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");

        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");

        _blockCode  = pref.getString("form3a_blockcode", "");
        _gpCode  = pref.getString("form3a_gpcode", "");
        _villageCode  = pref.getString("form3a_villagecode", "");
        _houseHold  = pref.getString("form3a_houseHold", "");

        edt_format3a_domain_4_3_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Field 1 handler. Example: with a household limit of 6, typing 7 shows the toast
                // and empties the field, which re-enters this handler with empty text and hides
                // the sections.
                if (editable.length() > 0) {
                    int total = Integer.parseInt(edt_format3a_domain_4_3_status_1.getText().toString());
                    if(total > Integer.parseInt(_houseHold)){
                        Toast.makeText(Format3a_domain4_3.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_4_3_status_1.setText("");
                    }else{
                        // A zero total sets fields 2 and 3 to "0" and empties the table. Setting
                        // field 2 fires its watcher, which, with a total of 0 and a value of 0,
                        // writes "0" into field 3 again and leaves the table empty.
                        if(total == 0){
                            childrens_6_10_yrs(0);
                            edt_format3a_domain_4_3_status_2.setText("0");
                            edt_format3a_domain_4_3_status_3.setText("0");
                        }else{
                            // Clearing field 2 fires the empty branch of its watcher, which
                            // empties field 3 and the table, so any new positive total makes the
                            // user enter field 2 again.
                            edt_format3a_domain_4_3_status_2.setText("");
                            edt_format3a_domain_4_3_status_3.setText("");
                            linearDomain12Particulars.setVisibility(View.VISIBLE);
                            linearDomain13Particulars.setVisibility(View.VISIBLE);
                            linearDomain14Particulars.setVisibility(View.VISIBLE);

                            if (!TextUtils.isEmpty(edt_format3a_domain_4_3_status_2.getText().toString())) {
                                int status2Value = Integer.parseInt(edt_format3a_domain_4_3_status_2.getText().toString());
                                int status3Value = total - status2Value;
                                edt_format3a_domain_4_3_status_3.setText(String.valueOf(status3Value));

                                if(status2Value > total){
                                    edt_format3a_domain_4_3_status_2.setText("");
                                    childrens_6_10_yrs(0);
                                }else{
                                    if(status2Value == total){
                                        childrens_6_10_yrs(0);
                                    }else{
                                        childrens_6_10_yrs(status3Value);
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // An empty field 1 hides the sections and drops the remainder and the name
                    // rows; field 2 keeps its text.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edt_format3a_domain_4_3_status_3.setText("");
                    childrens_6_10_yrs(0);
                }
            }
        });

        edt_format3a_domain_4_3_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Field 2 is rejected and emptied unless field 1 already has a value.
                if (editable.length() > 0) {
                    if(TextUtils.isEmpty(edt_format3a_domain_4_3_status_1.getText().toString())){
                        edt_format3a_domain_4_3_status_2.setText("");
                        Toast.makeText(Format3a_domain4_3.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    }else{
                        // Example: field 1 = 5 and field 2 = 3 give field 3 = 2 and a table with
                        // rows 1 and 2. Field 2 = 7 first writes -2 into field 3; then the toast
                        // shows and field 2 is emptied, which re-enters this handler and clears
                        // field 3.
                        int total = Integer.parseInt(edt_format3a_domain_4_3_status_1.getText().toString());
                        int status2Value = Integer.parseInt(edt_format3a_domain_4_3_status_2.getText().toString());
                        int status3Value = total - status2Value;
                        edt_format3a_domain_4_3_status_3.setText(String.valueOf(status3Value));

                        if(status2Value > total){
                            Toast.makeText(Format3a_domain4_3.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edt_format3a_domain_4_3_status_2.setText("");
                            childrens_6_10_yrs(0);
                        }else{
                            // When field 2 equals the total, field 3 is 0, so the table and the
                            // field list are emptied.
                            if(status2Value == total){
                                childrens_6_10_yrs(0);
                            }else{
                                childrens_6_10_yrs(status3Value);
                            }
                        }
                    }
                } else {
                    // An emptied field 2 leaves no remainder and no name rows.
                    edt_format3a_domain_4_3_status_3.setText("");
                    childrens_6_10_yrs(0);
                }
            }
        });

        // Fields 1 to 3 are checked in order, and the first empty one is marked with an error. The
        // child names are checked only when all three are filled.
        format3a_domain_4_3_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(edt_format3a_domain_4_3_status_1.getText().toString().trim())) {
                    edt_format3a_domain_4_3_status_1.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edt_format3a_domain_4_3_status_2.getText().toString().trim())) {
                    edt_format3a_domain_4_3_status_2.setError("Please fill out this field");
                }else if (TextUtils.isEmpty(edt_format3a_domain_4_3_status_3.getText().toString().trim())) {
                    edt_format3a_domain_4_3_status_3.setError("Please fill out this field");
                }else {
                    // Each name must be non-blank and 2 to 50 characters long. The first failing
                    // row gets the error and submission stops, so nothing is saved or sent.
                    for (int i = 0; i < allEds_children.size(); i++) {
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds_children.get(i).getText().toString().length() < 2 ||
                                allEds_children.get(i).getText().toString().length() > 50) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // The local save runs before the upload, so the answers remain in Room if
                    // there is no connection or the request fails.
                    offline_villageData();
                    submit_format3a_data();
                }
            }
        });

        // A saved row matches when its GP, village, indicator "4.3" and hh_no_addr all equal this
        // form's values. Query codes 70, 71 and 72 map to fields 1, 2 and 3, and 73 holds the
        // names.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("4.3")
                && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    if (users.get(i).getVillageQuery() == 70) {
                        edt_format3a_domain_4_3_status_1.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 71) {
                        edt_format3a_domain_4_3_status_2.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 72) {
                        edt_format3a_domain_4_3_status_3.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 73) {
                        // Names are stored joined with "@_#", and entry j fills row j. The table
                        // must already have at least as many rows as there are entries; those rows
                        // are created by the field-2 watcher when the 71 answer is set.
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
     * Stores one Room row per answer, all sharing the location codes, domain 4, indicator "4.3"
     * and the household details. The same model object is reused, and only the query code and
     * answer change between inserts.
     */
    private void offline_villageData() {

        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(4);
        form3aVillageModel.setMonitorableindicator("4.3");
        // Household fields fall back to empty strings when the Paper key is absent; hh_no_addr is
        // also the key used to find this household's rows.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")?Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory(Paper.book().exist("category")?Paper.book().read("category",""):"");
        form3aVillageModel.setCreatedby(_userId);

        // Uses the same matching rule as the restore. Every matching row is deleted, so duplicates
        // left by earlier saves are removed as well.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("4.3")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }

        // Indicator 4.3 rows that the household already had for this GP and village were deleted
        // above, so the new answers replace them.
        if (!insert_more) {
            // Queries 70, 71 and 72 are always stored, even when field 3 is "0".
            form3aVillageModel.setVillageQuery(70);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_3_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(71);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_3_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(72);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_3_status_3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Field 3 is non-empty here because submit checked it. A value of 0 means the table
            // has no rows, so no 73 row is stored.
            if(Integer.parseInt(edt_format3a_domain_4_3_status_3.getText().toString())==0){

            }else{
                // Example: the names "Asha" and "Ravi" are stored as "Asha@_#Ravi", the separator
                // that the restore splits on.
                form3aVillageModel.setVillageQuery(73);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < allEds_children.size(); i++) {
                    if(i == 0){
                        stringBuilder.append(allEds_children.get(i).getText().toString());
                    }else{
                        stringBuilder.append("@_#").append(allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    // region Childrens Table
    private void childrens_6_10_yrs(int no_of_school_toilet_constructed) {
        // Rebuilds the table from scratch with rows numbered 1 to n; a count of zero or less
        // leaves it empty. Clearing the list here keeps it in step with the rows on screen, and
        // any names typed earlier are lost.
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();

        for (int i = 0; i < no_of_school_toilet_constructed; i++) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 =
                    new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // Weights of 0.5 and 1.5 out of 2 give the number column a quarter of the row and the
            // name field three quarters.
            tr1.setWeightSum(2);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 1.5f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i+1));

            EditText tv2 = new EditText(this);
            // Fields are added to the list in creation order, so list index i is the field in the
            // row labelled i+1.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Inserted text keeps only ASCII letters and spaces, and empty inserts such as
            // deletions pass through unchanged. The LengthFilter caps a name at 50 characters, the
            // same upper bound that submit checks.
            tv2.setFilters(new InputFilter[]{
                    new InputFilter() {
                        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                            if(src.toString().length() == 0) {
                                return src;
                            }
                            if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end-1))) {
                                return src.toString().replaceAll ("[^a-zA-Z ]+" , "");
                            }
                            return src.toString().replaceAll ("[^a-zA-Z ]+" , "");
                        }}, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);


            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);
            // Index i is always the end of the container, since it was emptied before the loop.
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);

        }
    }

    /**
     * Builds and posts the JSON only when DetectConnection reports a connection; otherwise it
     * shows an alert and the rows saved locally stay.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(Format3a_domain4_3.this)) {
            // Outside touches do not close this dialog. It is dismissed in the response and
            // failure callbacks and in both catch blocks.
            ProgressDialog progressDialog = new ProgressDialog(Format3a_domain4_3.this);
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
                    jsonObject.put("domain",  "4");
                    // Fixed values for this form are domain "4", hh_details "No" and indicator
                    // "4.3"; unset codes are sent as empty strings.
                    jsonObject.put("hh_details",  "No");
                    jsonObject.put("hh_no_addr",  Paper.book().exist("hh_no_addr")?Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head",  Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
                    jsonObject.put("hh_members",  Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo",  Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category",  Paper.book().exist("category")?Paper.book().read("category",""):"");
                    jsonObject.put("monitorableindicator",  "4.3");

                    // Answers go in a format_3_details array of villageQuery and villageQueryAns
                    // pairs, with the query codes sent as strings.
                    JSONArray dataArray1 = new JSONArray();

                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "70");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_4_3_status_1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "71");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_4_3_status_2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "72");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_4_3_status_3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // The upload joins names with commas, unlike the "@_#" separator used in
                        // Room.
                        StringBuilder name_of_children_household = new StringBuilder();

                        for (int i = 0; i < allEds_children.size(); i++) {
                            if(i == 0){
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            }else{
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }

                        // A 73 entry is always sent, with an empty answer when the table has no
                        // rows.
                        if(allEds_children.size()>0){
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "73");
                            jsonObject1.put("villageQueryAns", name_of_children_household.toString());
                            dataArray1.put(jsonObject1);
                        }else{
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "73");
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
                        // The body is the JSON object serialized, parsed again and re-serialized
                        // as UTF-8 JSON; if parsing fails, myreqbody stays null.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Each submission builds a new Retrofit client pointed at
                    // AppConstantForJava.JAVA_BASE_URL, with a lenient Gson converter for the
                    // CommonResponse reply.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                    // On Android, Retrofit delivers these callbacks on the main thread, so they
                    // can show toasts and use the main-thread Room queries.
                    uploadCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 counts as success. Any other code shows an error
                            // toast and keeps both the screen and the local rows.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain4_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // This household's 4.3 rows are deleted after a successful
                                // upload; other rows stay.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                // For each row that matches this household's GP, village,
                                // indicator and hh_no_addr, the delete is given a new model
                                // carrying only that row's id.
                                for (int i = 0; i < form3alist.size(); i++) {
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && form3alist.get(i).getMonitorableindicator().equals("4.3")
                                            && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }
                                // The screen closes only after a successful reply.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain4_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // On a network failure the message is logged and the user stays on the
                            // screen with the saved rows intact, so they can submit again.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain4_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * A non-cancelable alert whose single OK button only dismisses it; no retry is started.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain4_3.this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Room database that theview opened for this activity.
        myAppDatabase.close();
    }
}
