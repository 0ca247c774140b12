/*
 * Holds the cut pieces in memory between activities and, at startup, stores itself in
 * Tool.gContext so other classes can reach them.
 */
package com.obvotor.hooyee.photoninecuter;

import android.app.Application;
import android.graphics.Bitmap;

import com.obvotor.hooyee.photoninecuter.tool.Tool;

public class AppApplication extends Application{
    private Bitmap[][] gBmps;

    @Override
    public void onCreate() {
        super.onCreate();
        Tool.gContext=this;
    }

    public void setBmps(Bitmap[][] bmps){
        this.gBmps=bmps;
    }

    public Bitmap[][] getgBmps(){
        return gBmps;
    }
}
