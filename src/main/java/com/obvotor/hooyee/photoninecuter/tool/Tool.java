/*
 * Static helpers for logging under the tag "photo", showing short toasts through the shared
 * application context in gContext, and opening a store or web page with a view intent. The toast
 * methods rely on gContext having been assigned elsewhere before they run.
 */
package com.obvotor.hooyee.photoninecuter.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.obvotor.hooyee.photoninecuter.AppApplication;

public class Tool {
    /**
     * Shared application context used by both toast methods; nothing in this class assigns it.
     */
    public static AppApplication gContext = null;


    static public void printInfo(String info) {
        Log.i("photo", info);
    }

    static public void toastInfo(String info) {
        Toast.makeText(gContext, info, Toast.LENGTH_SHORT).show();
    }

    static public void toastInfo(String info, int gravity) {
        Toast lToast = Toast.makeText(gContext, info, Toast.LENGTH_SHORT);
        lToast.setGravity(gravity, 0, 0);
        lToast.show();
    }

    static public void openAppInStore(Context activity, String packageName) {
        Uri loUri;
        if (packageName.startsWith("market") || packageName.startsWith("http")) {
            loUri = Uri.parse(packageName);
        } else {
            loUri = Uri.parse("market://details?id=" + packageName);
        }

        Intent loIntent = new Intent(Intent.ACTION_VIEW);
        loIntent.setData(loUri);
        loIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//解决“Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag.”这个问题
        // If the start fails, for example because no app handles the URI, the stack trace is
        // printed and the caller is not told.
        try {
            activity.startActivity(loIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
