/*
 * Checks with the server whether a Format 3a indicator form should open for the household saved in
 * Paper, then opens the matching form screen or tells the user why not. checkFormat3aData reads
 * the household fields from Paper's default book and posts them with the indicator code as JSON
 * through Retrofit. It handles the answer asynchronously while a progress dialog covers the
 * screen. A true status shows the server's message through showDialog, a false status picks the
 * screen class by indicator code, and with no connection promptInternetConnect runs instead. The
 * household keys must be written to Paper before this is called, or empty strings are sent for
 * them.
 */
package com.pelbetra.pmagy.main_activities

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.pelbetra.pmagy.APIClient.APIInterface
import com.pelbetra.pmagy.Format3a_domain1.Format3a_domain1_3
import com.pelbetra.pmagy.Format3a_domain1.Format3a_domain1_5
import com.pelbetra.pmagy.Format3a_domain10.Format3a_domain10_1
import com.pelbetra.pmagy.Format3a_domain10.Format3a_domain10_2
import com.pelbetra.pmagy.Format3a_domain10.Format3a_domain10_3
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_1
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_2
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_3
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_4
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_5
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_6
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_7
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_1
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_10
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_3
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_4
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_5
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_6
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_7
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_8
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_9
import com.pelbetra.pmagy.Format3a_domain4.Format3a_domain4_1
import com.pelbetra.pmagy.Format3a_domain4.Format3a_domain4_2
import com.pelbetra.pmagy.Format3a_domain4.Format3a_domain4_3
import com.pelbetra.pmagy.Format3a_domain5.Format3a_domain5_3
import com.pelbetra.pmagy.Format3a_domain6.Format3a_domain6_2
import com.pelbetra.pmagy.Format3a_domain6.Format3a_domain6_3
import com.pelbetra.pmagy.Format3a_domain6.Format3a_domain6_4
import com.pelbetra.pmagy.Format3a_domain7.Format3a_domain7_1
import com.pelbetra.pmagy.Format3a_domain7.Format3a_domain7_2
import com.pelbetra.pmagy.Format3a_domain7.Format3a_domain7_3
import com.pelbetra.pmagy.Format3a_domain8.Format3a_domain8_1
import com.pelbetra.pmagy.Format3a_domain8.Format3a_domain8_2
import com.pelbetra.pmagy.Format3a_domain8.Format3a_domain8_3
import com.pelbetra.pmagy.Format3a_domain8.Format3a_domain8_4
import com.pelbetra.pmagy.Format3a_domain9.Format3a_domain9_3
import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.apputils.DetectConnection
import com.pelbetra.pmagy.common_response.CommonResponse
import com.google.gson.GsonBuilder
import com.thyne.thyne.apputils.AppConstants

import io.paperdb.Paper

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state; all work sits in the companion, so callers use
 * Format3aCheckIndicator.checkFormat3aData(...) without creating an instance.
 */
class Format3aCheckIndicator {

    companion object {

        /**
         * Entry point for an indicator tap: monitorableindicator is a dotted code such as "2.3"
         * that is both sent to the server and, on a false status, used to pick Format3a_domain2_3.
         * The context must be able to show dialogs and start activities, since both are done on it
         * directly. The method returns before the server answers.
         */
        fun checkFormat3aData(context: Context, monitorableindicator: String) {

            // Each household field falls back to an empty string when its key was never saved, so
            // the key is still sent in the request for a household that has not been stored.
            val gpcode = if (Paper.book().exist("gpcode"))
                Paper.book().read("gpcode", "")
            else
                ""

            val villagecode = if (Paper.book().exist("villagecode"))
                Paper.book().read("villagecode", "")
            else
                ""

            val hh_no_addr = if (Paper.book().exist("hh_no_addr"))
                Paper.book().read("hh_no_addr", "")
            else
                ""

            val hh_members = if (Paper.book().exist("hh_members"))
                Paper.book().read("hh_members", "")
            else
                ""

            val category = if (Paper.book().exist("category"))
                Paper.book().read("category", "")
            else
                ""

            val hh_head = if (Paper.book().exist("hh_head"))
                Paper.book().read("hh_head", "")
            else
                ""


            // Unlike the fields above, this one is typed String and goes through the elvis
            // operator, so a null read also becomes an empty string.
            val hhid_address: String = if (Paper.book().exist("hhid_address"))
                Paper.book().read("hhid_address", "") ?: ""
            else
                ""


            // check for internet connection
            if (DetectConnection.checkInternetConnection(context)) {


                // The dialog is shown before the call and must be dismissed on every exit:
                // onResponse, onFailure and the catch below each dismiss it. Taps outside it do
                // not close it.
                val progressDialog = ProgressDialog(context)
                progressDialog.setMessage("Please wait...")
                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.show()

                try {
                    // These key names make up the JSON body sent to the server, so renaming one
                    // changes the request the server receives.
                    val requestObj = JSONObject()

                    try {
                        requestObj.put("gpcode", gpcode)
                        requestObj.put("villagecode", villagecode)
                        requestObj.put("hh_no_addr", hh_no_addr)
                        requestObj.put("monitorableindicator", monitorableindicator)
                        requestObj.put("hh_members", hh_members)
                        requestObj.put("category", category)
                        requestObj.put("hh_head", hh_head)
                        requestObj.put("hhid_address", hhid_address)

                    } catch (e: JSONException) {
                        // A failed put is only logged; building the request continues with the
                        // keys that were added.
                        e.printStackTrace()
                    }

                    var myreqbody: RequestBody? = null

                    try {
                        // The object is serialized, parsed back and serialized again, which yields
                        // the same JSON text. That text is then wrapped as an application/json
                        // UTF-8 body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(requestObj.toString()).toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Lenient Gson lets the converter accept slightly malformed JSON when parsing
                    // the CommonResponse reply.
                    val gson = GsonBuilder()
                            .setLenient()
                            .create()

                    // A new Retrofit instance and service are built on every call against
                    // AppConstants.BASE_URL. Retrofit requires that URL to end with a slash, and
                    // otherwise throws here into the catch below.
                    val retrofit = Retrofit.Builder()
                            .baseUrl(AppConstants.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build()

                    // create returns a proxy implementing APIInterface, whose annotated methods
                    // define the endpoint path and HTTP method.
                    val service = retrofit.create(APIInterface::class.java)

                    // This only builds the Call; nothing is sent until enqueue.
                    val checkCall = service.checkFormat3aData(myreqbody)

                    // enqueue sends the request off the main thread, and on Android Retrofit
                    // delivers onResponse or onFailure on the main thread, so the dialogs, toasts
                    // and startActivity calls inside run on the UI thread.
                    checkCall.enqueue(object : Callback<CommonResponse> {
                        // onResponse also runs for HTTP error codes; for those Retrofit leaves
                        // body() null, which lands in the first branch with the generic problem
                        // toast.
                        override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                            progressDialog.dismiss()

                            if (response.body() == null)
                                Toast.makeText(context, context.resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                            else if (response.body()?.status!!)
                                showDialog(context, response.body()!!.response)
                            else {

                                // With a false status the indicator code picks the form activity.
                                // Codes are compared as whole strings, so "3.10" opens
                                // Format3a_domain3_10 and never matches "3.1". A code with no
                                // branch opens nothing, and the progress dialog is already closed
                                // by then.
                                when (monitorableindicator) {
                                    "1.3" -> {
                                        // Each branch starts its screen with a plain Intent that
                                        // carries no extras.
                                        context.startActivity(Intent(context, Format3a_domain1_3::class.java))
                                    }
                                    "1.5" -> {
                                        context.startActivity(Intent(context, Format3a_domain1_5::class.java))
                                    }
                                    "2.1" -> {

                                        context.startActivity(Intent(context, Format3a_domain2_1::class.java))

                                    }
                                    "2.2" -> {

                                        context.startActivity(Intent(context, Format3a_domain2_2::class.java))

                                    }
                                    "2.3" -> {

                                        context.startActivity(Intent(context, Format3a_domain2_3::class.java))

                                    }
                                    "2.4" -> {

                                        context.startActivity(Intent(context, Format3a_domain2_4::class.java))

                                    }
                                    "2.5" -> {

                                        context.startActivity(Intent(context, Format3a_domain2_5::class.java))

                                    }
                                    "2.6" -> {

                                        context.startActivity(Intent(context, Format3a_domain2_6::class.java))

                                    }
                                    "2.7" -> {

                                        context.startActivity(Intent(context, Format3a_domain2_7::class.java))

                                    }
                                    "3.1" -> {

                                        context.startActivity(Intent(context, Format3a_domain3_1::class.java))

                                    }

                                    "3.3" -> {

                                        context.startActivity(Intent(context, Format3a_domain3_3::class.java))

                                    }
                                    "3.4" -> {

                                        context.startActivity(Intent(context, Format3a_domain3_4::class.java))

                                    }
                                    "3.5" -> {

                                        context.startActivity(Intent(context, Format3a_domain3_5::class.java))

                                    }
                                    "3.6" -> {

                                        context.startActivity(Intent(context, Format3a_domain3_6::class.java))

                                    }
                                    "3.7" -> {

                                        context.startActivity(Intent(context, Format3a_domain3_7::class.java))

                                    }
                                    "3.8" -> {

                                        context.startActivity(Intent(context, Format3a_domain3_8::class.java))

                                    }
                                    "3.9" -> {

                                        context.startActivity(Intent(context, Format3a_domain3_9::class.java))

                                    }
                                    "4.1" -> {

                                        context.startActivity(Intent(context, Format3a_domain4_1::class.java))

                                    }
                                    "4.2" -> {

                                        context.startActivity(Intent(context, Format3a_domain4_2::class.java))

                                    }
                                    "4.3" -> {

                                        context.startActivity(Intent(context, Format3a_domain4_3::class.java))

                                    }
                                    "5.3" -> {

                                        context.startActivity(Intent(context, Format3a_domain5_3::class.java))

                                    }
                                    "6.2" -> {

                                        context.startActivity(Intent(context, Format3a_domain6_2::class.java))

                                    }
                                    "6.3" -> {

                                        context.startActivity(Intent(context, Format3a_domain6_3::class.java))

                                    }

                                    "6.4" -> {

                                        context.startActivity(Intent(context, Format3a_domain6_4::class.java))

                                    }
                                    "7.1" -> {

                                        context.startActivity(Intent(context, Format3a_domain7_1::class.java))

                                    }
                                    "7.2" -> {

                                        context.startActivity(Intent(context, Format3a_domain7_2::class.java))

                                    }
                                    "7.3" -> {

                                        context.startActivity(Intent(context, Format3a_domain7_3::class.java))

                                    }
                                    "8.1" -> {

                                        context.startActivity(Intent(context, Format3a_domain8_1::class.java))

                                    }
                                    "8.2" -> {

                                        context.startActivity(Intent(context, Format3a_domain8_2::class.java))

                                    }
                                    "8.3" -> {

                                        context.startActivity(Intent(context, Format3a_domain8_3::class.java))

                                    }
                                    "8.4" -> {

                                        context.startActivity(Intent(context, Format3a_domain8_4::class.java))

                                    }
                                    "9.3" -> {

                                        context.startActivity(Intent(context, Format3a_domain9_3::class.java))

                                    }
                                    "10.1" -> {

                                        context.startActivity(Intent(context, Format3a_domain10_1::class.java))

                                    }
                                    "10.2" -> {

                                        context.startActivity(Intent(context, Format3a_domain10_2::class.java))

                                    }
                                    "10.3" -> {

                                        context.startActivity(Intent(context, Format3a_domain10_3::class.java))

                                    }
                                    "3.10" -> {

                                        // Listed last, but branch order has no effect because each
                                        // branch compares the whole string.
                                        context.startActivity(Intent(context, Format3a_domain3_10::class.java))

                                    }
                                }


                            }
                        }

                        // onFailure covers network errors, timeouts and replies that could not be
                        // converted into CommonResponse, and all of them show the same
                        // "temporarily unavailable" message.
                        override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                            progressDialog.dismiss()
                            Toast.makeText(context, context.resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show()
                        }


                    })
                } catch (e: Exception) {
                    // Reached when something before enqueue throws, for instance an invalid base
                    // URL. No request was sent, so only the dialog needs closing.
                    progressDialog.dismiss()
                    Toast.makeText(context, context.resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }

            } else {
                // Without a connection no request or progress dialog is made; the user gets only
                // the no-internet alert.
                promptInternetConnect(context)
            }


        }

        /**
         * Blocking alert: with cancelable false, neither the back key nor an outside tap closes
         * it, so the OK button is the only way to close it.
         */
        private fun promptInternetConnect(context: Context) {

            val builder = AlertDialog.Builder(context)

            builder.setTitle(R.string.title_alert_no_intenet)
            builder.setCancelable(false)
            builder.setMessage(R.string.msg_alert_no_internet)
            builder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }

            val alertDialog = builder.create()
            alertDialog.show()
        }

        /**
         * Shows a server message with a warning icon. Cancelable is set on the built dialog rather
         * than on the builder, and it has the same effect: only the OK button closes the dialog.
         */
        fun showDialog(context: Context, msg: String) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(msg)
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            builder.setPositiveButton("OK") { dialogInterface, pos ->
                dialogInterface.dismiss()
            }
            val alertDialog = builder.create()
            alertDialog.setCancelable(false)
            alertDialog.show()
        }
    }

}
