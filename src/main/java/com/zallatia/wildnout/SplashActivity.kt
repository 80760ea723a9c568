/*
 * Shows a splash screen with an animated logo and title, then posts a request for app data. When
 * the server answers, it passes the raw response to Preferences, along with the cast and playlist
 * strings from the first JSON object, and opens MainActivity two seconds later. onCreate prepares
 * the security provider, the networking library and the views, then calls downloadWnoData. Success
 * leads to openHome; failure leads to showfailDialog, whose Try Again button calls downloadWnoData
 * again, so the user can retry without limit. AndroidNetworking.initialize and the preferences and
 * progress fields must be set before the request starts, because its callbacks use them.
 */
package com.zallatia.wildnout

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import org.json.JSONArray
import org.json.JSONException

class SplashActivity : AppCompatActivity() {

    lateinit var applicationTitle: TextView
    lateinit var logoImage: ImageView
    lateinit var progress: LinearLayout
    /**
     * Assigned only in openHome, so reading it before a successful response throws
     * UninitializedPropertyAccessException.
     */
    lateinit var splashThread: Thread
    lateinit var preferences: Preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)
        try {
            // Runs synchronously before any request. A repairable Play services problem posts a
            // system notification, an unavailable one is ignored, and startup continues either
            // way.
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            GoogleApiAvailability.getInstance().showErrorNotification(this, e.connectionStatusCode)
        } catch (e: GooglePlayServicesNotAvailableException) {
            // repair is not possible!
        }
        // Must run before downloadWnoData posts its request.
        AndroidNetworking.initialize(this)
        preferences = Preferences(this)
        progress = findViewById(R.id.linearLayout3)
        val alphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha)
        alphaAnim.reset()
        logoImage = findViewById(R.id.logo_image)
        // Clearing first detaches any animation already on the view before the loaded one is
        // attached.
        logoImage.clearAnimation()
        logoImage.animation = alphaAnim

        val topAnim = AnimationUtils.loadAnimation(this, R.anim.translate)
        topAnim.reset()
        applicationTitle = findViewById(R.id.application_name)
        applicationTitle.clearAnimation()
        applicationTitle.animation = topAnim

        // Called last, after progress and preferences are assigned, since the response callbacks
        // read both.
        downloadWnoData()
    }


    private fun downloadWnoData() {
        progress.visibility = View.VISIBLE
        val url = "https://media-host.example/WildnOut/retrieve_app_data_new.php"
        AndroidNetworking.post(url)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        progress.visibility = View.GONE
                        Log.d("TAG_RES", "onResponse: $response")
                        // Saved before parsing, so the raw text is kept even when the JSON steps
                        // below fail.
                        preferences.saveResponse(response)

                        try {
                            val jsonArray = JSONArray(response)
                            // Expects a top-level array such as [{"cast_members": ...,
                            // "play_list": ...}]; an empty array, a non-array body or a missing
                            // key throws JSONException, which is caught below.
                            val jsonObject = jsonArray.getJSONObject(0)
                            val castResponse = jsonObject.getString("cast_members")
                            val playlistResponse = jsonObject.getString("play_list")
                            preferences.saveWnoResponse(castResponse, playlistResponse)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // Runs whether parsing succeeded or not, so a malformed response still
                        // leads to MainActivity.
                        openHome()
                    }

                    override fun onError(anError: ANError) {
                        Toast.makeText(applicationContext, "Connection Failed", Toast.LENGTH_SHORT).show()
                        progress.visibility = View.GONE
                        showfailDialog()
                    }
                })
    }

    private fun showfailDialog() {

        val builder = AlertDialog.Builder(this@SplashActivity)
        builder.setMessage("Connection Error! Please check your internet connection and Try Again")
        builder.setNegativeButton("Exit") { _, _ -> finish() }
        builder.setPositiveButton("Try Again") { dialogInterface, _ ->
            downloadWnoData()
            dialogInterface.dismiss()
        }
        val dialog = builder.create()
        // The dialog can't be dismissed by Back or an outside tap, so the user must pick Exit or
        // Try Again.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun openHome() {

        // Runs off the UI thread so the 100 ms sleeps don't block the interface; MainActivity is
        // started once, after the 2 s wait. The finally block calls finish even when the thread
        // is interrupted.
        splashThread = object : Thread() {
            override fun run() {
                try {
                    var waited = 0
                    // Twenty 100 ms sleeps: waited goes 0, 100, ... 2000, then the loop stops.
                    while (waited < 2000) {
                        sleep(100)
                        waited += 100
                    }
                    val intent = Intent(this@SplashActivity,MainActivity::class.java)
                    // Suppresses the transition animation when MainActivity opens.
                    intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    finish()
                }
            }
        }
        splashThread.start()
    }
}
