/*
 * Decides where the app opens at launch. When the activity starts, it reads the user saved through
 * ScratchPrefs and the current Firebase session, and opens MainActivity if either identifies
 * someone or LoginActivity otherwise. It then finishes itself, so Back does not return to the
 * splash.
 */
package com.norvivel.cash.scratch.math

import android.content.Intent
import android.os.Bundle
import com.google.firebase.auth.FirebaseAuth
import app.prefs.ScratchPrefs
import androidx.appcompat.app.AppCompatActivity

class SplashScreen : AppCompatActivity() {

    lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        // Auth is assigned here because onCreate always runs before onStart, so the lateinit field
        // is initialized when onStart reads currentUser.
        auth = FirebaseAuth.getInstance()
    }

    override fun onStart() {
        super.onStart()

        // A stored user id goes straight to the main screen; otherwise the Firebase sign-in decides.
        val userAccount = ScratchPrefs.loadUser(this)
        if (userAccount.userId.isNullOrEmpty()) {
            if (auth.currentUser == null) {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

    }
}
