/*
 * Stand-in for Firebase Auth, a sign-in service that no registry here serves: it keeps the
 * signed-in user in memory for this process and checks no password or account.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the user with this email address; the stand-in checks no account. */
    public void signIn(String email) {
        // The email is dropped here, unlike a real sign-in, whose user carries its address.
        currentUser = new FirebaseUser();
    }

    public void signOut() {
        currentUser = null;
    }
}
