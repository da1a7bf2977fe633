/*
 * Checks that both fields are filled, then sends them through loginUser via the enqueue helper,
 * whose lambda receives the reply body. On a reply with status true, it stores the three codes and
 * the login flag in preferences, opens MainActivity and closes itself. Otherwise it shows the
 * server's message.
 */
package com.pelbetra.pmagy.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.main_activities.MainActivity
import com.pelbetra.pmagy.main_activities.apiService
import com.pelbetra.pmagy.main_activities.enqueue
import com.thyne.thyne.apputils.AppConstants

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
        // Only the user id is trimmed, so an id of only spaces counts as empty. The password is
        // sent exactly as typed.
        val userId = edtUserId.text.toString().trim()
        val password = edtPassword.text.toString()
        // An empty field shows an error on that field and stops before any request. The id is
        // checked first.
        if (userId.isEmpty()) {
            edtUserId.setError("Please fill out this field")
            return
        }
        if (password.isEmpty()) {
            edtPassword.setError("Please fill out this field")
            return
        }
        enqueue(apiService().loginUser(userId, password)) { body ->
            if (body.status == true) {
                // Reached only when status is true. A null status goes to the else branch, the
                // same as false.
                getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE).edit()
                    .putString("UserId", body.userId)
                    .putString("StateCode", body.stateCode)
                    .putString("DistrictCode", body.districtCode)
                    .putBoolean(AppConstants.login_screen, true)
                    .apply()
                startActivity(Intent(this, MainActivity::class.java))
                // Finishing removes the login screen, so Back from MainActivity does not return to
                // it.
                finish()
            } else {
                Toast.makeText(this, body.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
