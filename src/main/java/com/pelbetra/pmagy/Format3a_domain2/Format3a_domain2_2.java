/*
 * A screen that collects three counts and a list of names for monitorable indicator "2.2" of
 * domain 2 for one household, saves them to a local Room table and then posts them to a server.
 * theview finds the views, reads user and location codes from SharedPreferences and adds text
 * watchers. The watchers keep the third field equal to the first minus the second, and keep one
 * generated name row for each unit of that difference. It also refills the fields from rows stored
 * earlier for the same gp, village, indicator and household address, which is read from Paper. On
 * submit, offline_villageData runs before submit_format3a_data, so the local copy is written
 * whether or not the upload succeeds; the database handle opened in theview is closed in
 * onDestroy.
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
 * Holds the form's views, the generated name fields and the codes that tag every saved row and the
 * upload payload.
 */
public class Format3a_domain2_2 extends AppCompatActivity {

    private LinearLayout linearDomain131Particulars;
    private LinearLayout linearDomain12Particulars;
    private LinearLayout linearDomain13Particulars;
    private LinearLayout linearDomain14Particulars;
    private EditText edtFormat3aDomain22Status1;
    private EditText edtFormat3aDomain22Status2;
    private EditText edtFormat3aDomain22Status3;

    private TableLayout tblEdtNameChildrens1113Yrs;
    /**
     * Name fields created by childrens_6_10_yrs, in row order, so index i is row i+1. The list is
     * cleared whenever the rows are rebuilt. Submit validation, the local save and the upload all
     * read it in this order.
     */
    List<EditText> allEds_children = new ArrayList<EditText>();

    private Button format3aDomain22SubmitBtn;

    /**
     * Loaded once in theview from the "pmagy" preferences. _houseHold is parsed as an int by the
     * first watcher each time the first field has text.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null,
            _villageCode = null, _houseHold = null;

    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain2_2);
        theview();
    }

    private void theview() {
        // allowMainThreadQueries lets the DAO calls here and in offline_villageData run
        // synchronously on the UI thread; onDestroy closes this instance.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();
        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3aDomain22Status1 = findViewById(R.id.edt_format3a_domain2_2_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain22Status2 = findViewById(R.id.edt_format3a_domain2_2_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edtFormat3aDomain22Status3 = findViewById(R.id.edt_format3a_domain2_2_status_3);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtNameChildrens1113Yrs = findViewById(R.id.tbl_edt_name_childrens_11_13_yrs);
        format3aDomain22SubmitBtn = findViewById(R.id.format3a_domain_2_2_submit_btn);
        // Missing keys fall back to an empty string.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        // This value is the upper bound for the first field.
        _houseHold = pref.getString("form3a_houseHold", "");
        // Watcher on the first field; it drives the visibility of the detail sections, the second
        // and third fields and the name rows.
        edtFormat3aDomain22Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty first field hides the three detail sections, clears the third field and
                // removes every name row.
                if (s.length() > 0) {
                    // The text is compared with the household count from preferences. For example,
                    // with a household of "5", typing 7 gives 7 > 5, so a toast is shown and the
                    // field is cleared. Clearing it fires this watcher again with empty text,
                    // which hides the sections.
                    int hh = Integer.parseInt(edtFormat3aDomain22Status1.getText().toString());
                    if (hh > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain2_2.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain22Status1.setText("");

                    } else if (hh == 0) {
                        childrens_6_10_yrs(0);
                        edtFormat3aDomain22Status2.setText("0");
                        edtFormat3aDomain22Status3.setText("0");
                    } else {
                        // For a value from 1 up to the household count, fields two and three are
                        // cleared and the sections are shown. Clearing the second field fires its
                        // watcher's empty branch, which clears the third field and removes all
                        // name rows.
                        edtFormat3aDomain22Status2.setText("");
                        edtFormat3aDomain22Status3.setText("");
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        linearDomain14Particulars.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(edtFormat3aDomain22Status2.getText().toString())) {

                        } else {
                            int toilet = Integer.parseInt(edtFormat3aDomain22Status2.getText().toString());
                            int nooftoilet = hh - toilet;
                            edtFormat3aDomain22Status3.setText(String.valueOf(nooftoilet));
                            if (toilet > hh) {
                                Toast.makeText(Format3a_domain2_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edtFormat3aDomain22Status2.setText("");
                                childrens_6_10_yrs(0);
                            } else if (toilet == hh) {
                                childrens_6_10_yrs(0);
                            } else {
                                childrens_6_10_yrs(nooftoilet);
                            }
                        }
                    }
                } else {
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edtFormat3aDomain22Status3.setText("");
                    childrens_6_10_yrs(0);
                }
            }
        });

        // Watcher on the second field; it derives the third field and the number of name rows from
        // the first two fields.
        edtFormat3aDomain22Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // The second field depends on the first. If the first is empty, the second
                    // clears itself, which re-enters this watcher with empty text, and a toast is
                    // shown.
                    if (TextUtils.isEmpty(edtFormat3aDomain22Status1.getText().toString())) {
                        edtFormat3aDomain22Status2.setText("");
                        Toast.makeText(Format3a_domain2_2.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    } else {
                        int hh = Integer.parseInt(edtFormat3aDomain22Status1.getText().toString());
                        int toilet = Integer.parseInt(edtFormat3aDomain22Status2.getText().toString());
                        // For example, first = 5 and second = 3 show "2" in the third field and
                        // build two name rows, while second = 5 shows "0" and builds none. With
                        // second = 7, "-2" is written first. Clearing the second field then
                        // re-enters this watcher with empty text, so the third field ends up empty
                        // and no rows remain.
                        int nooftoilet = hh - toilet;
                        edtFormat3aDomain22Status3.setText(String.valueOf(nooftoilet));
                        if (toilet > hh) {
                            Toast.makeText(Format3a_domain2_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain22Status2.setText("");
                            childrens_6_10_yrs(0);
                        } else if (toilet == hh) {
                            childrens_6_10_yrs(0);
                        } else {
                            childrens_6_10_yrs(nooftoilet);
                        }
                    }
                } else {
                    edtFormat3aDomain22Status3.setText("");
                    childrens_6_10_yrs(0);
                }
            }
        });

        // Validates the form and then saves it, first locally and then to the server.
        format3aDomain22SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the three fields in order and stops at the first empty one, marking only
                // that field with an error.
                if (TextUtils.isEmpty(edtFormat3aDomain22Status1.getText().toString().trim())) {
                    edtFormat3aDomain22Status1.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain22Status2.getText().toString().trim())) {
                    edtFormat3aDomain22Status2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain22Status3.getText().toString().trim())) {
                    edtFormat3aDomain22Status3.setError("Please fill out this field");

                } else {

                    // Each generated name must be non-blank and between 2 and 50 characters. The
                    // first row that fails gets the error and the submit is abandoned. The blank
                    // check trims the text but the length check does not.
                    for (int i = 0; i < allEds_children.size(); i++) {
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // The local save comes first, so the answers are stored even if the device is
                    // offline or the upload fails.
                    offline_villageData();
                    submit_format3a_data();

                }
            }
        });


        // Prefill scans every stored row and keeps those matching this gp, village, indicator
        // "2.2" and the household address stored under "hh_no_addr" in Paper. It routes answers by
        // query number: 9, 10 and 11 go to the three fields and 12 goes to the name rows.
        List<Form3aVillageModel> form3aVillageModelList = myAppDatabase.myDao().getForm3aVillageData();
        if (form3aVillageModelList.size() > 0) {
            for (int i = 0; i < form3aVillageModelList.size(); i++) {
                if (_gpCode.equals(form3aVillageModelList.get(i).getGpcode())
                        && _villageCode.equals(form3aVillageModelList.get(i).getVillageid())
                        && form3aVillageModelList.get(i).getMonitorableindicator().equals("2.2")
                        && form3aVillageModelList.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    if (form3aVillageModelList.get(i).getVillageQuery() == 9) {
                        // Setting text here runs the watchers above, which rebuild the name rows
                        // from the field values. The query 12 branch needs those rows to exist in
                        // allEds_children before it writes names into them.
                        edtFormat3aDomain22Status1.setText(form3aVillageModelList.get(i).getVillageQueryAns());
                    }
                    if (form3aVillageModelList.get(i).getVillageQuery() == 10) {
                        edtFormat3aDomain22Status2.setText(form3aVillageModelList.get(i).getVillageQueryAns());
                    }
                    if (form3aVillageModelList.get(i).getVillageQuery() == 11) {
                        edtFormat3aDomain22Status3.setText(form3aVillageModelList.get(i).getVillageQueryAns());
                    }
                    if (form3aVillageModelList.get(i).getVillageQuery() == 12) {
                        // Query 12 holds the names joined with "@_#" by offline_villageData. For
                        // example, "Asha@_#Ravi" splits into two entries, written to rows 1 and 2.
                        String[] toilet_name = form3aVillageModelList.get(i).getVillageQueryAns().split("@_#");

                        for (int j = 0; j < toilet_name.length; j++) {
                            allEds_children.get(j).setText(toilet_name[j]);
                        }
                    }
                }
            }
        }
    }

    // Start - Add Data into Local Database
    private void offline_villageData() {
        // One model object carries the shared household and location data. It is passed to
        // addForm3aVillage up to four times, and only villageQuery and villageQueryAns change
        // between calls.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(2);
        form3aVillageModel.setMonitorableindicator("2.2");

        // A Paper key that does not exist is stored as an empty string; the same five values go
        // into the upload payload.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        // Uses the same match as the prefill in theview, so each stored row for this household and
        // indicator is deleted before the new answers are inserted.
        List<Form3aVillageModel> form3aVillageModelList = myAppDatabase.myDao().getForm3aVillageData();
        boolean isInserted = false;
        if (form3aVillageModelList.size() > 0) {
            for (int i = 0; i < form3aVillageModelList.size(); i++) {
                if (_gpCode.equals(form3aVillageModelList.get(i).getGpcode())
                        && _villageCode.equals(form3aVillageModelList.get(i).getVillageid())
                        && form3aVillageModelList.get(i).getMonitorableindicator().equals("2.2")
                        && form3aVillageModelList.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModelList.get(i));
                }
            }
        }
        // Stored records that match gp, village, indicator "2.2" and hh_no_addr were deleted above,
        // so a later submit for the same household replaces the stored answers.
        if (!isInserted) {
            form3aVillageModel.setVillageQuery(9);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain22Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(10);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain22Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(11);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain22Status3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // The query 12 row is written only when the third field is not zero. Submit validation
            // has already ensured the field is not empty before it is parsed.
            if (Integer.parseInt(edtFormat3aDomain22Status3.getText().toString()) == 0) {
            } else {
                form3aVillageModel.setVillageQuery(12);
                // Names are joined with "@_#", for example "Asha" and "Ravi" become "Asha@_#Ravi".
                // The name input filter strips '@', '_' and '#', so the separator cannot occur
                // inside a name.
                StringBuilder name_of_children_household = new StringBuilder();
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

    // End - Add Data into Local Database


    // Start - 6 to 10 yrs Childrens EditText
    private void childrens_6_10_yrs(int no_of_school_toilet_constructed) {
        // Existing rows and list entries are removed first, so the table ends up holding exactly
        // the requested number of rows. A count of zero or less leaves it empty because the loop
        // does not run.
        tblEdtNameChildrens1113Yrs.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_school_toilet_constructed; i++) {
            // Each row is wrapped in its own bordered TableLayout, which is then added to the
            // outer table.
            TableLayout tableLayout = new TableLayout(Format3a_domain2_2.this);
            TableLayout.LayoutParams tableRowParams1
                    = new TableLayout.LayoutParams
                    (TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;
            tableRowParams1.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);
            TableRow tr1 = new TableRow(Format3a_domain2_2.this);
            tr1.setWeightSum(2);
            // Within a weight sum of 2, weights 0.5 and 1.5 give the number cell a quarter of the
            // row width and the name cell three quarters.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);
            //Textview for Sl No
            TextView tv1 = new TextView(Format3a_domain2_2.this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // The dimension is already converted to pixels, so COMPLEX_UNIT_PX stops the size from
            // being scaled a second time.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Rows are numbered from 1.
            tv1.setText(String.valueOf(i + 1));
            //EditText for Name of Children
            EditText tv2 = new EditText(Format3a_domain2_2.this);
            // Added in creation order, which keeps the list index aligned with the row number.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // An empty source, as when text is deleted, is returned unchanged. Otherwise every
            // character except ASCII letters and spaces is removed from the inserted text, so
            // pasting "Ravi2!" inserts "Ravi". LengthFilter(50) caps the whole field at the
            // maximum that submit checks.
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    if (src.toString().length() == 0) {
                        return src;
                    } else {
                        if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                            return src.toString().replaceAll("[^a-zA-Z ]+", "");    //this is the filter
                        } else {
                            return src.toString().replaceAll("[^a-zA-Z ]+", "");  //this is the filter
                        }
                    }
                }
            }, new InputFilter.LengthFilter(50)});

            tv2.setLayoutParams(param2);
            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            tblEdtNameChildrens1113Yrs.addView(tableLayout, i);
        }
    }
    // End - 6 to 10 yrs Childrens EditText


    private void submit_format3a_data() {
        // The request is built and sent only when DetectConnection reports a connection; otherwise
        // an alert is shown, and the local save has already been made.
        if (DetectConnection.checkInternetConnection(this)) {
            // The dialog stays up until a callback or one of the exception handlers below
            // dismisses it.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            JSONObject jsonObject1;
            try {
                JSONObject jsonObject = new JSONObject();
                // TextUtils.isEmpty treats null and "" alike, so a missing code is sent as an
                // empty string.
                jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                // The domain and indicator literals match those written to the local rows in
                // offline_villageData.
                jsonObject.put("domain", "2");
                jsonObject.put("hh_details", "No");

                jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");

                jsonObject.put("monitorableindicator", "2.2");
                // format_3_details holds one object per query, with the query numbers sent as
                // strings.
                JSONArray dataArray = new JSONArray();
                try {
                    jsonObject1 = new JSONObject();
                    jsonObject1.put("villageQuery", "9");
                    jsonObject1.put("villageQueryAns", edtFormat3aDomain22Status1.getText().toString().trim());
                    dataArray.put(jsonObject1);

                    jsonObject1 = new JSONObject();
                    jsonObject1.put("villageQuery", "10");
                    jsonObject1.put("villageQueryAns", edtFormat3aDomain22Status2.getText().toString().trim());
                    dataArray.put(jsonObject1);

                    jsonObject1 = new JSONObject();
                    jsonObject1.put("villageQuery", "11");
                    jsonObject1.put("villageQueryAns", edtFormat3aDomain22Status3.getText().toString().trim());
                    dataArray.put(jsonObject1);

                    // The upload joins names with "," instead of the local "@_#", so two names are
                    // sent as "Asha,Ravi". Query 12 is always sent, with "" when there are no
                    // rows.
                    StringBuilder name_of_children_household = new StringBuilder();
                    for (int i = 0; i < allEds_children.size(); i++) {
                        if (i == 0) {
                            name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                        } else {
                            name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                        }
                    }
                    if (allEds_children.size() > 0) {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "12");
                        jsonObject1.put("villageQueryAns", name_of_children_household.toString());
                        dataArray.put(jsonObject1);
                    } else {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "12");
                        jsonObject1.put("villageQueryAns", "");
                        dataArray.put(jsonObject1);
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
                    // The object is serialized, parsed again and serialized once more into a JSON
                    // request body.
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A lenient Gson and a Retrofit client using the base URL from AppConstantForJava
                // are built on each submit.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                APIInterface service = retrofit.create(APIInterface.class);
                Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                // enqueue runs the call in the background; on Android, Retrofit's default executor
                // delivers the callbacks on the main thread, where the toasts and finish() run.
                uploadCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        int statusCode = response.code();
                        progressDialog.dismiss();
                        // Only HTTP 200 counts as success: the server's message is shown and the
                        // screen closes. Any other code keeps the screen open so the user can
                        // submit again, which replaces the local rows once more.
                        if (statusCode == 200) {
                            Toast.makeText(Format3a_domain2_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(Format3a_domain2_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain2_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (JSONException e) {
                progressDialog.dismiss();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    // Start - If Internet is not availabe show alert
    private void promptInternetConnect() {
        // The dialog cannot be cancelled, so only OK closes it. The screen stays open, and the
        // answers are already saved locally.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Setting Dialog Title
        builder.setTitle(R.string.title_alert_no_intenet);
        // Setting Dialog Message
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        // On pressing OK button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    // End - If Internet is not availabe show alert

    @Override
    protected void onDestroy() {
        // Closes the Room database built in theview.
        super.onDestroy();
        myAppDatabase.close();
    }
}
