// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), which Maven Central does not serve.
// The app never signs in to Firebase, so there is no current user.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }
}
