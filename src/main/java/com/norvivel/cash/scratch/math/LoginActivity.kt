/*
 * Signs the user in with Google and registers them with a backend. A button starts the sign-in
 * intent with request code 1, and onActivityResult turns the result into an account for
 * registerWithGoogleAccount. That method posts the id token, Firebase instance token, name,
 * avatar, email, device id and country. A 200 status with a user id stores the returned user as
 * JSON in "user_pref" and opens MainActivity; other outcomes show a toast. The Firebase token
 * arrives asynchronously after onCreate, so a sign-in that finishes first sends the field's
 * initial value.
 */
package com.norvivel.cash.scratch.math

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import app.network.VolleyManager
import app.model.User
import app.match.ui.ResourceIds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.hbb20.CountryCodePicker

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    /**
     * Set in onCreate; the sign-in button's click handler reads it, so clicks can only happen
     * after it is assigned.
     */
    private lateinit var signInClient: GoogleSignInClient
    private val viewCache = HashMap<Int, View?>()

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * These helpers take the activity explicitly, so the request callbacks can reach it through
     * this@LoginActivity.
     */
    companion object {
        private fun saveUserAndOpenMain(act: LoginActivity, user: User) {
            val pref = act.getSharedPreferences("user_pref", Context.MODE_PRIVATE)
            // Wipes every key in "user_pref", including the "locale" key that MyApplication reads
            // at start-up. The later edit is applied after this one, so only "user" survives.
            pref.edit().clear().apply()
            val gson = Gson()
            val edit = pref.edit()
            edit.putString("user", gson.toJson(user))
            edit.apply()
            // Finishing after starting MainActivity drops the login screen from the back stack.
            act.startActivity(Intent(act, MainActivity::class.java))
            act.finish()
        }

        private fun showToastFor(act: LoginActivity, msg: String) {
            act.showToast(msg)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 matches the one the sign-in button passes to startActivityForResult.
        if (requestCode == 1) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in did not succeed, for example when the
                // user cancels.
                val account = task.getResult(ApiException::class.java)
                registerWithGoogleAccount(account)

            } catch (e: ApiException) {
                showToast("Google Login Failed")
                // Passing null sends no request, so a failed sign-in ends with the toast alone.
                registerWithGoogleAccount(null)
            }

        }
    }

    /**
     * Does nothing when account is null.
     */
    fun registerWithGoogleAccount(account: GoogleSignInAccount?) {

        if (account != null) {
            val idToken = account.idToken
            var name = account.displayName
            val givenName = account.givenName
            val familyName = account.familyName
            val email = account.email
            val personPhoto = account.photoUrl

            // Only the avatar, name and email of this object are used; the stored user comes from
            // the server response instead.
            val user = User("")
            if (personPhoto != null) {
                user.avatar = personPhoto.toString()
            } else {
                user.avatar = ""
            }

            // The device id sent here is the secure ANDROID_ID setting.
            val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

            val msg = getString(R.string.prompt_logging_in)
            showToast(msg)
            val params = HashMap<String, String>()
            // Name falls back in order: display name, then given name, then family name, then
            // empty. For example, a null display name with given name "Ana" sends "Ana".
            if (!TextUtils.isEmpty(name)) {
                user.name = name
            } else {
                if (!TextUtils.isEmpty(givenName)) {
                    name = givenName
                    user.name = name
                } else if (!TextUtils.isEmpty(familyName)) {
                    name = familyName
                    user.name = name
                } else {
                    name = ""
                    user.name = name
                }
            }
            user.email = email
            // The id token and email exist only because onCreate asked for them in the sign-in
            // options; if either is null, these non-null assertions throw.
            params["token"] = idToken!!
            // Holds whatever the instance-id callback has written by now.
            params["firebaseToken"] = firebaseToken
            params["name"] = name!!
            params["avatar"] = user.avatar.toString()
            params["email"] = email!!
            params["deviceId"] = deviceId
            val ccp = findCachedView(ResourceIds.ccp) as CountryCodePicker
            // Sends the country the user picked (the picker's default until then).
            params["country"] = ccp.getSelectedCountryNameCode()
            val url = "https://api.example/registerUser.php"
            // POST StringRequest sends the map returned by getParams as form fields in the body.
            val request = object : StringRequest(Request.Method.POST, url, object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    try {
                        val jsonObject = JSONObject(response)
                        // A missing "status" or "data" key throws JSONException, which leads to
                        // the generic server-error toast.
                        val status = jsonObject.getInt("status")
                        if (status == 200) {
                            val jsonData = jsonObject.getJSONObject("data")
                            val gson = Gson()
                            val userData = gson.fromJson(jsonData.toString(), User::class.java)
                            // With a null userId nothing happens: no save, no navigation and no
                            // toast.
                            if (userData.userId != null) saveUserAndOpenMain(this@LoginActivity, userData)
                        } else {
                            // For non-200 statuses the server's "err" text is shown; if that key
                            // is missing the catch below handles it.
                            val s = jsonObject.getString("err")
                            showToastFor(this@LoginActivity, s)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        showToastFor(this@LoginActivity, "There's some error on server! Please try again later.")
                    }

                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    // Covers transport and HTTP errors, which Volley reports here instead of
                    // calling onResponse.
                    val serverError = resources.getString(R.string.error_server_connection)
                    showToastFor(this@LoginActivity, serverError)
                }
            }) {
                override fun getParams(): Map<String, String> {
                    return params
                }
            }
            VolleyManager.getInstance(this).addToRequestQueue(request)
        }


    }

    /**
     * Written only by the instance-id callback in onCreate.
     */
    private var firebaseToken = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ButterKnife.bind(this)

        // Requesting the email and an id token for the server client id is what makes
        // account.email and account.idToken available later.
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.server_client_id))
                .requestProfile()
                .build()
        signInClient = GoogleSignIn.getClient(this, signInOptions)
        val btnSignIn = findViewById<SignInButton>(R.id.sign_in_button)
        btnSignIn.setSize(SignInButton.SIZE_WIDE)
        btnSignIn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@LoginActivity.startActivityForResult(signInClient.signInIntent, 1)


            }
        })
        val instanceId = FirebaseInstanceId.getInstance()
        // The callback runs on the main thread, the same thread where registerWithGoogleAccount
        // reads firebaseToken.
        instanceId.instanceId.addOnCompleteListener(TaskExecutors.MAIN_THREAD, object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                // On failure the token keeps its earlier value and registration still proceeds
                // with it.
                if (!task.isSuccessful) {
                    task.exception?.printStackTrace()
                    return
                }
                firebaseToken = task.result!!.token
            }
        })
    }

    /**
     * Same caching as in Leaderboard: null results are looked up again on every call.
     */
    private fun findCachedView(id: Int): View? {
        var v: View? = viewCache.get(id)
        if (v == null) {
            v = findViewById(id)
            viewCache[id] = v
        }
        return v
    }
}
