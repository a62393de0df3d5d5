// Stand-in for the Firebase listener (not served by Maven Central).
package com.google.firebase.database;

/**
 * Firebase's interface also declares onCancelled, which this one lacks.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);
}
