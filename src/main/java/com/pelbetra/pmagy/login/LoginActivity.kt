package com.pelbetra.pmagy.login

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.GsonBuilder
import com.pelbetra.pmagy.APIClient.APIInterface
import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.apputils.DetectConnection
import com.pelbetra.pmagy.main_activities.DismissDialogListener
import com.pelbetra.pmagy.main_activities.MainActivity
import com.thyne.thyne.apputils.AppConstants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Logs the surveyor in through login.php and keeps the codes that the other screens read.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var edtUserId: EditText
    private lateinit var edtPassword: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        edtUserId = findViewById(R.id.edt_user_id)
        edtPassword = findViewById(R.id.edt_password)
        findViewById<Button>(R.id.btn_login).setOnClickListener { login() }
    }

    private fun login() {
        val userId = edtUserId.text.toString().trim()
        val password = edtPassword.text.toString()
        if (userId.isEmpty()) {
            edtUserId.setError("Please fill out this field")
            return
        }
        if (password.isEmpty()) {
            edtPassword.setError("Please fill out this field")
            return
        }
        if (!DetectConnection.checkInternetConnection(this)) {
            AlertDialog.Builder(this)
                .setTitle(R.string.title_alert_no_intenet)
                .setCancelable(false)
                .setMessage(R.string.msg_alert_no_internet)
                .setPositiveButton("OK", DismissDialogListener)
                .create()
                .show()
            return
        }

        val progress = ProgressDialog(this)
        progress.setMessage("Please wait...")
        progress.setCanceledOnTouchOutside(false)
        progress.show()

        val retrofit = Retrofit.Builder()
            .baseUrl(AppConstants.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
        retrofit.create(APIInterface::class.java).loginUser(userId, password).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                progress.dismiss()
                val body = response.body()
                if (response.code() != 200 || body == null) {
                    Toast.makeText(this@LoginActivity, R.string.something_problem, Toast.LENGTH_SHORT).show()
                } else if (body.status == true) {
                    getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE).edit()
                        .putString("UserId", body.userId)
                        .putString("StateCode", body.stateCode)
                        .putString("DistrictCode", body.districtCode)
                        .putBoolean(AppConstants.login_screen, true)
                        .apply()
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    finish()
                } else {
                    Toast.makeText(this@LoginActivity, body.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                progress.dismiss()
                Toast.makeText(this@LoginActivity, R.string.msg_temporarily_unavailable, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
