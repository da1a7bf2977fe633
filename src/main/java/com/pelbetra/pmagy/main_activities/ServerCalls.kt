/*
 * Holds the helpers every form uses to talk to the server. apiService builds the Retrofit
 * interface, jsonBody wraps JSON text, and Activity.enqueue runs a call with the connection check,
 * wait dialog and error toasts. Screens build a body with jsonBody, pass the call to enqueue, and
 * act only inside the lambda, which Retrofit runs on the main thread after a 200 with a body.
 */
package com.pelbetra.pmagy.main_activities

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.widget.Toast

import com.google.gson.GsonBuilder
import com.pelbetra.pmagy.APIClient.APIInterface
import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.apputils.DetectConnection
import com.thyne.thyne.apputils.AppConstants

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The server's API at AppConstants.BASE_URL, with the forms' lenient Gson. */
fun apiService(): APIInterface = Retrofit.Builder()
    .baseUrl(AppConstants.BASE_URL)
    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
    .build()
    .create(APIInterface::class.java)

/** A body of JSON text, as the body endpoints take it. */
fun jsonBody(json: String): RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

/**
 * Sends the call behind a "Please wait..." dialog and hands an HTTP 200 body to onBody. Other
 * answers and failures end in the forms' toasts; without a connection the no-internet alert
 * shows and nothing is sent.
 */
fun <T> Activity.enqueue(call: Call<T>, onBody: (T) -> Unit) {
    // Checked before any dialog: with no connection nothing is enqueued and onBody never runs, so
    // a caller's follow-up steps simply do not happen.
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
    // The dialog is dismissed on both the response and failure paths.
    progress.show()
    call.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            progress.dismiss()
            val body = response.body()
            // Only exactly 200 with a parsed body counts as success. A 201, any error code or an
            // empty 200 all end in the something_problem toast.
            if (response.code() == 200 && body != null) {
                onBody(body)
            } else {
                Toast.makeText(this@enqueue, R.string.something_problem, Toast.LENGTH_SHORT).show()
            }
        }

        // Reached on transport or conversion failures, such as no reply or unparseable JSON,
        // rather than on HTTP error codes.
        override fun onFailure(call: Call<T>, t: Throwable) {
            progress.dismiss()
            Toast.makeText(this@enqueue, R.string.msg_temporarily_unavailable, Toast.LENGTH_SHORT).show()
        }
    })
}
