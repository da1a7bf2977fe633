/*
 * Collects and saves one household's answers for monitorable indicator 8.4 of domain 8: a first
 * count, a second count that may not exceed it, and one name per counted child. Two text watchers
 * keep the counts within bounds and rebuild the name table through childrens_6_10_yrs whenever the
 * second count changes. allEds_children holds the name fields that the save, restore, validation
 * and upload steps all read. On start the screen refills itself from local Room rows that match
 * the village and household. On submit it validates, rewrites those rows as queries 110, 111 and
 * 112, posts the same answers as JSON, and deletes the local rows once the server replies with
 * status 200.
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

public class Format3a_domain8_4 extends AppCompatActivity {

    /**
     * Container for the generated name rows; childrens_6_10_yrs empties and refills it together
     * with allEds_children, so its child count equals the size of that list.
     */
    private TableLayout tblEdtNameChildrens610Yrs;
    private EditText edt_format3a_domain_8_4_status_1;
    private LinearLayout linearDomain12Particulars;
    private EditText edt_format3a_domain_8_4_status_2;
    private LinearLayout linearDomain13Particulars;
    private Button format3a_domain_8_4_submit_btn;
    private MyAppDatabase myAppDatabase;
    /**
     * Name fields in table order, index i belonging to the row with serial i + 1; the save,
     * restore, validation and upload steps read the names from this list rather than from the
     * table.
     */
    List<EditText> allEds_children = new ArrayList<>();
    /**
     * Filled once in theview from shared preferences, where a missing key reads as ""; _houseHold
     * is the upper bound for the first count.
     */
    private String _userId = null, _stateCode = null, _districtCode = null,
            _blockCode = null, _gpCode = null, _villageCode = null, _houseHold=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain8_4);
        // theview must run after setContentView because it looks up its views in the inflated
        // layout.
        theview();
    }

    private void theview(){

        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        edt_format3a_domain_8_4_status_1 = findViewById(R.id.edt_format3a_domain_8_4_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_8_4_status_2 = findViewById(R.id.edt_format3a_domain_8_4_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        format3a_domain_8_4_submit_btn = findViewById(R.id.format3a_domain_8_4_submit_btn);

        // The database is opened per screen with main-thread queries allowed, so every DAO call
        // below runs on the UI thread, including those inside the network callback; onDestroy
        // closes it.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        // The codes read here are stamped on every stored row and on the upload, and the GP and
        // village codes also decide which stored rows belong to this screen.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);

        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");


        // Watches the first count, keeping it within the household size and at or above the second
        // count.
        edt_format3a_domain_8_4_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each setText("") below re-enters this watcher with empty text, which lands in
                // the else branch.
                if (s.length() > 0) {

                    int status1Value = Integer.parseInt(edt_format3a_domain_8_4_status_1.getText().toString());

                    // Worked case: with _houseHold "5", typing 7 shows the toast and clears the
                    // field, which hides both sections and empties the name table; typing 4 shows
                    // both sections.
                    if(status1Value > Integer.parseInt(_houseHold)){
                        Toast.makeText(Format3a_domain8_4.this, "This can not be greater than the No. of persons " +
                                "in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_8_4_status_1.setText("");
                        return;
                    }else{
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);

                        // An empty second count needs nothing more here; its own watcher builds
                        // the table once a value is typed.
                        if(TextUtils.isEmpty(edt_format3a_domain_8_4_status_2.getText().toString())){

                        }else {
                            int status2Value = Integer.parseInt(edt_format3a_domain_8_4_status_2.getText().toString());
                            // Lowering the first count below an existing second count, for example
                            // first 2 with second 3, clears the second field and drops every name
                            // row.
                            if (status2Value > status1Value) {
                                Toast.makeText(Format3a_domain8_4.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edt_format3a_domain_8_4_status_2.setText("");
                                childrens_6_10_yrs(0);
                                return;
                            }else if (allEds_children.size() != status2Value){
                                // A table emptied while the first count was blank is rebuilt
                                // from the second count.
                                childrens_6_10_yrs(status2Value);
                            }
                        }

                    }

                } else {
                    // Emptying the first count hides both sections and drops every name row,
                    // discarding typed names.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    childrens_6_10_yrs(0);


                }

            }
        });

        // Watches the second count; each accepted value rebuilds the name table with that many
        // rows.
        edt_format3a_domain_8_4_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {

                    // A second count needs a first count to compare with; clearing here re-enters
                    // this watcher with empty text, which empties the table.
                    if (TextUtils.isEmpty(edt_format3a_domain_8_4_status_1.getText().toString())) {

                        edt_format3a_domain_8_4_status_2.setText("");
                        Toast.makeText(Format3a_domain8_4.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        int status1Value = Integer.parseInt(edt_format3a_domain_8_4_status_1.getText().toString());
                        int status2Value = Integer.parseInt(edt_format3a_domain_8_4_status_2.getText().toString());
                        if (status2Value > status1Value) {
                            Toast.makeText(Format3a_domain8_4.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edt_format3a_domain_8_4_status_2.setText("");
                            childrens_6_10_yrs(0);
                            return;
                        }else{

                            // Each change rebuilds from scratch, so names already typed are lost;
                            // typing "12" first builds 1 row on "1", then 12 rows on "12".
                            childrens_6_10_yrs(status2Value);
                        }

                    }

                } else {

                    // An empty second count leaves no name rows.
                    childrens_6_10_yrs(0);
                }

            }

        });


        // Validates in order: first count, second count, then each name. The first failure sets an
        // error on that field and stops the submit.
        format3a_domain_8_4_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(edt_format3a_domain_8_4_status_1.getText().toString().trim())) {
                    edt_format3a_domain_8_4_status_1.setError("Please fill out this field");
                    return;
                }if (TextUtils.isEmpty(edt_format3a_domain_8_4_status_2.getText().toString().trim())) {
                    edt_format3a_domain_8_4_status_2.setError("Please fill out this field");
                    return;
                }

                for (int i=0; i<allEds_children.size(); i++){

                    if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                        allEds_children.get(i).setError("Please fill out this field");
                        return;
                    } else if(allEds_children.get(i).getText().toString().length() <2 || allEds_children.get(i).getText().toString().length() >50){
                        allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

                // The local save comes first, so the answers stay stored if the upload fails or no
                // network is found; a successful upload removes them again.
                offline_villageData();
                submit_format3a_data();

            }
        });

        // Restores saved answers when the screen opens. Setting the texts fires the watchers
        // above, so the counts show the sections and rebuild the name table just as typing would.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {

                // A stored row belongs to this screen when the GP code, village id, indicator
                // "8.4" and the household address saved in Paper under "hh_no_addr" all match.
                // A missing Paper key reads as "".
                if(_gpCode.equals(users.get(i).getGpcode())
                        && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("8.4")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))){

                    // Query 110 holds the first count, 111 the second, and 112 the names joined by
                    // "@_#".
                    if(users.get(i).getVillageQuery() == 110){
                        edt_format3a_domain_8_4_status_1.setText(users.get(i).getVillageQueryAns());
                    }
                    if(users.get(i).getVillageQuery() == 111){
                        edt_format3a_domain_8_4_status_2.setText(users.get(i).getVillageQueryAns());
                    }
                    if(users.get(i).getVillageQuery() == 112){
                        // The names go into the existing fields of allEds_children by position, so
                        // they can be placed only once the 111 row has built the table;
                        // "Ram@_#Sita" fills rows 1 and 2.
                        String[] s = users.get(i).getVillageQueryAns().split("@_#");
                        for (int j=0; j< s.length; j++){
                            allEds_children.get(j).setText(s[j]);
                        }
                    }

                }

            }
        }



    }

    /**
     * Stores the form as up to three rows (queries 110, 111, 112) for this household, replacing the
     * rows stored for it earlier.
     */
    private void offline_villageData() {

        // One model object carries the shared household and location fields; only the query number
        // and answer change between the inserts below.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(8);
        form3aVillageModel.setMonitorableindicator("8.4");
        // Paper keys that do not exist are stored as "".
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);


        // The delete loop must run before the inserts, because the rows just added would match the
        // same test and be removed too.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        // A matching row for this village, indicator and household that already exists is
        // deleted, so answers saved earlier are replaced.
        boolean insert_more = false;

        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {


                if(_gpCode.equals(users.get(i).getGpcode())
                        && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("8.4")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))){

                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));

                }

            }

        }

        // Rows for queries 110 and 111 are written on every save; the 112 row is written only when
        // the second count is not zero.
        if (!insert_more) {

            form3aVillageModel.setVillageQuery(110);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_4_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(111);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_4_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // The submit handler checked that this field is not empty before this runs. A zero
            // count writes no 112 row, so a later restore leaves the table empty.
            if(Integer.parseInt(edt_format3a_domain_8_4_status_2.getText().toString()) != 0){
                form3aVillageModel.setVillageQuery(112);
                StringBuilder stringBuilder = new StringBuilder();
                // Names are joined with "@_#" for storage, so "Ram" and "Sita" give "Ram@_#Sita";
                // the restore in theview splits on the same token, while the upload joins with
                // commas.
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
     * Rebuilds the name table with the given number of rows, and 0 just empties it. Old rows and
     * their texts are dropped before new ones are made, so callers lose any names typed so far.
     */
    private void childrens_6_10_yrs(int no_of_school_toilet_constructed) {

        //fill Table
        tblEdtNameChildrens610Yrs.removeAllViews();
        // Clearing the list together with the table keeps list index and row position in step.
        allEds_children.clear();
        for (int i = 0; i < no_of_school_toilet_constructed; i++) {

            // One row per child: serial number and name field
            TableLayout stk1 = new TableLayout(this);
            // Each row gets its own bordered TableLayout holding one TableRow, added to the outer
            // table at index i.
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            stk1.setLayoutParams(tableRowParams1);

            stk1.setGravity(Gravity.CENTER);
            stk1.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2.0f);

            // With a weight sum of 2, weights 0.5 and 1.5 give the serial column a quarter of the
            // row and the name field three quarters.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);

            // Add TextView
            TextView tv1 = new TextView(this);

            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // Both columns take their text size from the same pixel dimension.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);

            // Serials start at 1, so the field at list index 0 sits beside "1".
            tv1.setText(String.valueOf(i + 1));

            // Add EditText for the child's name
            EditText tv2 = new EditText(this);
            // The field joins the list as it is created, in the same order as the rows.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);

            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);

            // Keeps only letters and spaces
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence s, int start, int end, Spanned dst, int dstart, int dend) {

                    // Returning the source unchanged when it is empty lets deletions through.
                    if (s.toString().length() == 0){
                        return s;
                    }

                    // Both branches remove every character outside a to z, A to Z and space, so
                    // typed or pasted "Ab1 c" becomes "Ab c".
                    if (getResources().getString(R.string.abc_space).contains(s.charAt(end - 1) + "")) {
                        return s.toString().replaceAll("[^a-zA-Z ]+", "");
                    } else {
                        return s.toString().replaceAll("[^a-zA-Z ]+", "");
                    }

                }
            };

            // The letter filter runs before the 50-character cap.
            tv2.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(50)});

            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            stk1.addView(tr1);
            tblEdtNameChildrens610Yrs.addView(stk1, i);
        }
    }


    /**
     * Uploads the current answers when a connection is found, and otherwise only shows the
     * no-internet alert.
     */
    private void submit_format3a_data() {

        if (DetectConnection.checkInternetConnection(this)) {

            // The dialog stays up until the callback or an exception handler dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            try {

                JSONObject jo = new JSONObject();
                try {
                    // Empty or null codes are sent as "".
                    jo.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jo.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jo.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jo.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jo.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);

                    jo.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    // Domain is sent as the string "8", and hh_details is "No" on every upload.
                    jo.put("domain", "8");
                    jo.put("hh_details", "No");

                    jo.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jo.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jo.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jo.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jo.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");

                    jo.put("monitorableindicator", "8.4");

                    StringBuilder name_of_children_household = null;

                    // format_3_details carries three entries on every upload, 110, 111 and 112,
                    // with 112 empty when there are no name rows.
                    JSONArray ja = new JSONArray();
                    try {

                        JSONObject jsonObjectStatus = new JSONObject();
                        jsonObjectStatus.put("villageQuery", "110");
                        jsonObjectStatus.put("villageQueryAns", edt_format3a_domain_8_4_status_1.getText().toString().trim());
                        ja.put(jsonObjectStatus);

                        jsonObjectStatus = new JSONObject();
                        jsonObjectStatus.put("villageQuery", "111");
                        jsonObjectStatus.put("villageQueryAns", edt_format3a_domain_8_4_status_2.getText().toString().trim());
                        ja.put(jsonObjectStatus);

                        // Names are joined with commas here, as in "Ram,Sita", unlike the "@_#"
                        // used for local storage.
                        name_of_children_household = new StringBuilder();

                        for (int i = 0; i < allEds_children.size(); i++) {
                            if(i==0){
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            }else{
                                name_of_children_household.append(",");
                                name_of_children_household.append(allEds_children.get(i).getText().toString());
                            }
                        }

                        if (allEds_children.size() > 0) {
                            jsonObjectStatus = new JSONObject();
                            jsonObjectStatus.put("villageQuery", "112");
                            jsonObjectStatus.put("villageQueryAns", name_of_children_household.toString());
                            ja.put(jsonObjectStatus);
                        }else {
                            jsonObjectStatus = new JSONObject();
                            jsonObjectStatus.put("villageQuery", "112");
                            jsonObjectStatus.put("villageQueryAns", "");
                            ja.put(jsonObjectStatus);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jo.put("format_3_details", ja);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    // Only a failure while building the outer object stops the upload. Failures
                    // inside the array or while attaching it are printed, and the request still
                    // goes out.
                    pDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }

                RequestBody myreqbody = null;
                try {
                    // The object is printed, parsed and printed again into a JSON body with a
                    // UTF-8 charset.
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jo))).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A lenient Gson accepts slightly malformed JSON in the response.
                final Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

                // The Retrofit client is built anew on each submit against the base URL constant.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);
                final Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);

                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // these callbacks on the main thread, where the toasts, database calls and finish
                // below run.
                uploadCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                        int statusCode = response.code();
                        pDialog.dismiss();
                        // Only status 200 counts as success. The rows of this indicator and
                        // household are then deleted, and the screen closes. On any other code
                        // the local rows stay.
                        if (statusCode == 200) {

                            // The server's response text is shown as the toast.
                            Toast.makeText(Format3a_domain8_4.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            for (int i = 0; i < form3alist.size(); i++) {
                                // A fresh model carrying only the id of the matched row is passed
                                // to the delete.
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && form3alist.get(i).getMonitorableindicator().equals("8.4")
                                        && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                            }

                            // Closing the screen returns to the previous one with no local rows
                            // left for this household and indicator.
                            finish();
                        } else {
                            Toast.makeText(Format3a_domain8_4.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        pDialog.dismiss();
                        // A network failure dismisses the dialog and leaves the local rows in
                        // place, so the answers can be submitted again.
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain8_4.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                // Any other exception while preparing the call is reported the same way as a
                // failed response.
                pDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        } else {
            // Without a connection, the rows saved by offline_villageData stay in the database.
            promptInternetConnect();
        }

    }


    /**
     * Shows a modal alert that closes only through OK; it does not retry the upload.
     */
    private void promptInternetConnect() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in theview.
        myAppDatabase.close();
    }
}
