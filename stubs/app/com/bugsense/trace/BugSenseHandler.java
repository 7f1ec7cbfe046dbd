/*
 * Stand-in for the BugSense crash-reporting service, which no registry serves and which is not
 * rebuilt here: a session start that records nothing and sends nothing, so the app runs.
 */
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

    /**
     * The context and key are ignored here, whereas the real BugSense handler uses them to start a
     * crash-reporting session.
     */
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
