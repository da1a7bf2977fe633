/*
 * Records one household's answers for monitorable indicator 10.3 of domain 10. The answers are a
 * Yes/No question and, for No, a count plus that many children's names, each typed into a
 * generated row. On create the screen wires its listeners and reads the user and location codes
 * from the "pmagy" preferences. It then refills the form from rows already stored in Room for this
 * gp, village, indicator and Paper household key. Submitting validates the form, rewrites the
 * household's local rows as queries 125, 126 and 127, and posts the same answers as JSON through
 * Retrofit. A 200 reply deletes those rows and closes the screen; otherwise the rows stay on the
 * device.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * The listeners and the save and upload methods share state through these fields: the view
 * references, the generated name fields, the Yes/No flag and the codes read from preferences.
 */
public class Format3a_domain10_3 extends AppCompatActivity {

    /**
     * Container for the count and name rows. It is shown while No is checked and hidden for Yes.
     */
    private LinearLayout ll_format_3a_domain_10_3_status_2_3;
    private RadioGroup rgb_yes_no_10_3_1_particulars;
    private RadioButton rbYesDomain10_3_2ParticularsAns, rbNoDomain10_3_2ParticularsAns;
    private EditText edt_format3a_domain_10_3_status_2;
    private TableLayout tblEdtNameChildrens610Yrs;
    /**
     * Holds the name fields in row order, so index i is the child numbered i + 1.
     * childrens_6_10_yrs rebuilds it from scratch, and validation, local save, restore and upload
     * all use it.
     */
    private List<EditText> allEds_children = new ArrayList<EditText>();
    private MyAppDatabase myAppDatabase;

    private Button format3a_domain_10_3_submit_btn;
    /**
     * True when Yes is checked. It starts false and only the radio listener sets it, so both the
     * saved and the uploaded 125 answer follow the radio state.
     */
    private boolean _details = false;
    /**
     * These codes are filled from shared preferences in theview, where a missing key reads as "".
     * The upload sends "" for any empty code.
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;
    /**
     * Household size is read from preferences as a string. The count watcher parses it as the
     * upper bound for the count.
     */
    private String _houseHold = null;

    /**
     * All setup happens in theview, which also restores saved answers, so the form is filled
     * during creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain10_3);
        theview();
    }

    /**
     * Order matters here. The listeners are attached and the preference values are read before the
     * restore loop runs. Restoring calls setChecked and setText, which fire those listeners, and
     * the count watcher needs _houseHold set by then.
     */
    private void theview() {
        // Opens the Room database "userdb", which onDestroy closes. Main-thread queries are
        // allowed, so every DAO call in this class runs on the UI thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();
        ll_format_3a_domain_10_3_status_2_3 = findViewById(R.id.ll_format_3a_domain_10_3_status_2_3);
        rgb_yes_no_10_3_1_particulars = findViewById(R.id.rgb_yes_no_10_3_1_particulars);
        rbYesDomain10_3_2ParticularsAns = findViewById(R.id.rb_yes_domain_10_3_2_particulars_ans);
        rbNoDomain10_3_2ParticularsAns = findViewById(R.id.rb_no_domain_10_3_2_particulars_ans);
        edt_format3a_domain_10_3_status_2 = findViewById(R.id.edt_format3a_domain_10_3_status_2);
        format3a_domain_10_3_submit_btn = findViewById(R.id.format3a_domain_10_3_submit_btn);
        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);


        edt_format3a_domain_10_3_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit to the count rebuilds the name rows. For example, with _houseHold "5",
                // typing 3 creates three rows, while typing 7 shows the toast and clears the
                // field.
                if (s.length() > 0) {
                    int no_of_school_toilet_constructed = Integer.parseInt(edt_format3a_domain_10_3_status_2.getText().toString());
                    if (no_of_school_toilet_constructed > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain10_3.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        // Clearing the field re-enters this watcher with empty text, which takes
                        // the else branch and removes any name rows.
                        edt_format3a_domain_10_3_status_2.setText("");
                        return;
                    } else {
                        // The rows are rebuilt from scratch, so names already typed are lost
                        // whenever the count changes.
                        childrens_6_10_yrs(no_of_school_toilet_constructed);
                    }
                } else {
                    // An empty count means no name rows, and allEds_children is emptied with them.
                    childrens_6_10_yrs(0);
                }
            }
        });
        rgb_yes_no_10_3_1_particulars.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = findViewById(checkedId);
                String ans_val = radioButton.getText().toString().trim();
                // Yes hides the count and name section and No shows it. _details carries the
                // choice to the save and upload code.
                if (rbYesDomain10_3_2ParticularsAns.isChecked()) {
                    _details = true;
                    ll_format_3a_domain_10_3_status_2_3.setVisibility(View.GONE);
                }
                if (rbNoDomain10_3_2ParticularsAns.isChecked()) {
                    _details = false;
                    ll_format_3a_domain_10_3_status_2_3.setVisibility(View.VISIBLE);
                }
            }
        });

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");

        // The form3a_ keys hold the block, gp, village and household size chosen for this form. Gp
        // and village, together with the Paper household key, decide which stored rows belong to
        // this screen.
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        format3a_domain_10_3_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs one answer picked. For No, the count must be non-empty and
                // every name field must hold 2 to 50 characters. The loop stops at the first bad
                // field and marks only that one. Yes skips these checks.
                if (rbYesDomain10_3_2ParticularsAns.isChecked() || rbNoDomain10_3_2ParticularsAns.isChecked()) {
                    if (rbNoDomain10_3_2ParticularsAns.isChecked()) {
                        if (TextUtils.isEmpty(edt_format3a_domain_10_3_status_2.getText().toString().trim())) {
                            edt_format3a_domain_10_3_status_2.setError("Please fill out this field");
                            return;
                        }
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                                allEds_children.get(i).setError("Please fill out this field");
                                return;
                            } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                                allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                                return;
                            }
                        }
                    }
                    // The local save runs first and does not depend on connectivity, so the
                    // answers are on the device before the upload starts.
                    offline_villageData();
                    submit_format3a_data();
                } else {
                    Toast.makeText(Format3a_domain10_3.this, "Please Select the household live in Kachcha/unsafe house...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Restore pass: each stored row for this gp, village, indicator "10.3" and Paper household
        // key is fed back into the form according to its query number.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode())) {
                    if (_villageCode.equals(users.get(i).getVillageid())) {
                        if (users.get(i).getMonitorableindicator().equals("10.3")) {
                            if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                // Query 125 holds the Yes/No answer. setChecked fires the radio
                                // listener, which sets _details and the section's visibility.
                                if (users.get(i).getVillageQuery() == 125) {
                                    if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                        rbYesDomain10_3_2ParticularsAns.setChecked(true);
                                    } else {
                                        rbNoDomain10_3_2ParticularsAns.setChecked(true);
                                        ll_format_3a_domain_10_3_status_2_3.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (users.get(i).getVillageQuery() == 126) {
                                    // Setting the saved count fires the count watcher, which
                                    // builds that many empty name rows.
                                    edt_format3a_domain_10_3_status_2.setText(users.get(i).getVillageQueryAns());
                                }
                                if (users.get(i).getVillageQuery() == 127) {
                                    // The 127 answer holds the names joined with "@_#", so
                                    // "Asha@_#Ravi" splits into two pieces for the first two
                                    // fields. Filling them needs allEds_children to already hold
                                    // at least that many fields, which exist only after the 126
                                    // count has been set.
                                    String[] s = users.get(i).getVillageQueryAns().split("@_#");
                                    for (int j = 0; j < s.length; j++) {
                                        allEds_children.get(j).setText(s[j]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rewrites this household's indicator-10.3 rows in Room. One model is filled with location,
     * user and household fields, and any matching old rows are deleted. The same model is then
     * inserted once per query, with its query number and answer changed between inserts.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(10);
        form3aVillageModel.setMonitorableindicator("10.3");
        // The household fields come from the Paper book, with "" when a key is absent.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        // Rows match on gp code, village id, indicator "10.3" and the Paper household key. State,
        // district and block are not compared.
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode())) {
                    if (_villageCode.equals(users.get(i).getVillageid())) {
                        if (users.get(i).getMonitorableindicator().equals("10.3")) {
                            // A row already present for this location, indicator and household key
                            // is deleted, so the new answers replace the earlier rows.
                            if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                            }
                        }
                    }
                }
            }
        }
        if (!insert_more) {
            form3aVillageModel.setVillageQuery(125);
            // Query 125 stores "Yes" or "No" from _details. Query 126 stores the count field's
            // text as it stands, even when Yes has hidden that field.
            form3aVillageModel.setVillageQueryAns(_details ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(126);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_3_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Query 127 is written only for a non-empty, non-zero count. For example, count "2"
            // with names "Asha" and "Ravi" stores "Asha@_#Ravi". The name filter strips '@', '_'
            // and '#', so the separator cannot occur inside a name.
            if (!TextUtils.isEmpty(edt_format3a_domain_10_3_status_2.getText().toString())
                    && Integer.parseInt(edt_format3a_domain_10_3_status_2.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(127);
                StringBuilder stringBuilder = new StringBuilder();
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
     * Replaces the name section with exactly n rows. Both the table and allEds_children are
     * cleared first, so n = 0 leaves both empty. Each row sits in its own bordered TableLayout
     * with a serial-number cell and a name field.
     */
    private void childrens_6_10_yrs(int no_of_school_toilet_constructed) {
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_school_toilet_constructed; i++) {
            TableLayout table_layout = new TableLayout(this);
            TableLayout.LayoutParams _layoutParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            _layoutParams.setMargins(0, 0, 0, 0);
            table_layout.setLayoutParams(_layoutParams);
            table_layout.setGravity(Gravity.CENTER);
            table_layout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow row = new TableRow(this);
            // With a weight sum of 2, the serial cell takes weight 0.5 and the name field 1.5,
            // giving the name field three quarters of the row width.
            row.setWeightSum(2);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams layoutParams_1 = new TableRow.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);

            TextView textView_sl_no = new TextView(this);
            textView_sl_no.setPadding(20, 20, 20, 20);
            textView_sl_no.setGravity(Gravity.CENTER);
            textView_sl_no.setTextColor(Color.BLACK);
            textView_sl_no.setBackgroundResource(R.drawable.field_bg_border);
            // getDimensionPixelSize already converts _12ssp to pixels, so COMPLEX_UNIT_PX applies
            // that size without scaling it again.
            textView_sl_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            textView_sl_no.setTypeface(textView_sl_no.getTypeface(), Typeface.BOLD);
            textView_sl_no.setLayoutParams(layoutParams);
            textView_sl_no.setText(String.valueOf(i + 1));

            EditText edt_name_children = new EditText(this);

            // The field is added in loop order, so its position in allEds_children matches the
            // serial number shown beside it.
            allEds_children.add(edt_name_children);

            edt_name_children.setGravity(Gravity.CENTER);
            edt_name_children.setPadding(20, 20, 20, 20);
            edt_name_children.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            edt_name_children.setTextColor(Color.BLACK);
            edt_name_children.setBackgroundResource(R.drawable.field_bg_border);
            // The 50-character length filter added below matches the upper bound that submit
            // checks.
            edt_name_children.setInputType(InputType.TYPE_CLASS_TEXT);
            // Keeps only letters and spaces in the child's name
            edt_name_children.setFilters(new InputFilter[]{new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {

                    // An empty source is a deletion, which passes through unchanged.
                    if (source.toString().length() == 0) {
                        return source;

                    } else {
                        if (getResources().getString(R.string.abc_space).contains(
                                source.charAt(end - 1) + "")) {
                            // Any character other than an ASCII letter or space is dropped from
                            // the inserted text, so pasting "A1 b." yields "A b".
                            return source.toString().replaceAll(
                                    "[^a-zA-Z ]+", "");
                        } else {
                            return source.toString().replaceAll(
                                    "[^a-zA-Z ]+", "");
                        }
                    }
                }
            },
                    new InputFilter.LengthFilter(50)});
            edt_name_children.setLayoutParams(layoutParams_1);

            row.addView(textView_sl_no);
            row.addView(edt_name_children);
            table_layout.addView(row);
            // Each row table is inserted at index i, so the rows appear in serial order.
            tblEdtNameChildrens610Yrs.addView(table_layout, i);
        }
    }


    /**
     * Uploads the current answers when a connection is found and otherwise shows the no-internet
     * dialog. The local rows written just before stay in either case until a 200 reply arrives.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
// *******************Start two layer JsonObject
                JSONObject jsonObject = new JSONObject();
                try {
                    // Each code is sent as "" when it is null or empty.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "10");
                    // hh_details is always sent as "No", whatever the Yes/No answer is.
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "10.3");

// **************json array three layer**************
                    JSONArray dataArray = new JSONArray();
                    try {
                        JSONObject dataObject = new JSONObject();
                        dataObject.put("villageQuery", "125");
                        dataObject.put("villageQueryAns", _details ? "Yes" : "No");
                        dataArray.put(dataObject);
                        if (!_details) {
                            dataObject = new JSONObject();
                            dataObject.put("villageQuery", "126");
                            dataObject.put("villageQueryAns", edt_format3a_domain_10_3_status_2.getText().toString());
                            dataArray.put(dataObject);
                            // Names are joined with "," for the server rather than the "@_#" used
                            // locally, so "Asha" and "Ravi" are sent as "Asha,Ravi". The name
                            // filter keeps commas out of names.
                            StringBuilder name_of_children_household = new StringBuilder();
                            for (int i = 0; i < allEds_children.size(); i++) {
                                if (i == 0) {
                                    name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                                } else {
                                    name_of_children_household.append(",");
                                    name_of_children_household.append(allEds_children.get(i).getText().toString());
                                }
                            }
                            // When there are no name fields, as with a count of 0, query 127 is
                            // sent with an empty answer.
                            if (allEds_children.size() > 0) {
                                dataObject = new JSONObject();
                                dataObject.put("villageQuery", "127");
                                dataObject.put("villageQueryAns", name_of_children_household.toString());
                                dataArray.put(dataObject);
                            } else {
                                dataObject = new JSONObject();
                                dataObject.put("villageQuery", "127");
                                dataObject.put("villageQueryAns", "");
                                dataArray.put(dataObject);
                            }
                        } else {
                            dataObject = new JSONObject();
                            dataObject.put("villageQuery", "126");
                            dataObject.put("villageQueryAns", "");
                            dataArray.put(dataObject);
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
                        // The body is the JSON text re-parsed and serialised again, then sent as
                        // application/json in UTF-8.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();

                    // A new Retrofit client with a lenient Gson converter is built for each
                    // upload, pointed at JAVA_BASE_URL.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);

                    Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                    // Retrofit on Android delivers these callbacks on the main thread, so the DAO
                    // calls and finish below run there, which allowMainThreadQueries permits.
                    uploadCall.enqueue(new Callback<CommonResponse>() {

                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                            int statusCode = response.code();
                            progressDialog.dismiss();

                            // Any status other than 200 shows a generic message and leaves the
                            // local rows in place.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain10_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                                // On success this household's 10.3 rows are deleted by id, and the
                                // screen closes.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();

                                for (int i = 0; i < form3alist.size(); i++) {
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    // Each model passed to the delete carries only the matched
                                    // row's id.
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && form3alist.get(i).getMonitorableindicator().equals("10.3")
                                            && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain10_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // On network failure the dialog closes and the local rows are kept. A
                            // later submit replaces them.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain10_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // If building the request body throws a JSONException, the dialog closes and a
                    // generic message is shown.
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain10_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            } catch (Exception e) {
                // Any other exception while preparing or queuing the upload is handled the same
                // way, so the progress dialog never stays open.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain10_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shows a modal notice that no connection was found. Only OK dismisses it, and the answers
     * already saved locally stay.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in theview.
        myAppDatabase.close();
    }
}
