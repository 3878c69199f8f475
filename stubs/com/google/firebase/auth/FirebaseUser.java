// Stand-in for Firebase Authentication's signed-in user (com.google.firebase.auth.FirebaseUser); type only.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
