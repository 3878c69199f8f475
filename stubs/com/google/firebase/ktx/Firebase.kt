// Stand-in for firebase-common-ktx's entry object (com.google.firebase.ktx.Firebase), which Maven Central does not serve.
package com.google.firebase.ktx

object Firebase
