// Stand-in for the Firebase Realtime Database's DatabaseReference: the app only declares fields of
// this type and never sets them.
package com.google.firebase.database;

public class DatabaseReference {
}
