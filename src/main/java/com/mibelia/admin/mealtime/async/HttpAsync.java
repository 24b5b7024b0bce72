/*
 * An AsyncTask whose background step does no work and yields null.
 */
package com.mibelia.admin.mealtime.async;

import android.os.AsyncTask;

public class HttpAsync extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        return null;
    }
}
