/*
 * Handles the cutting screen's menu and panel toggles. On save it takes a snapshot of the
 * PhotoView as drawn and splits it with PhotoPicker by the activity's piece count per side. It
 * then stores the pieces in the application object and opens the preview.
 */
package com.obvotor.hooyee.photoninecuter.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;

import com.obvotor.hooyee.cutphoto.PhotoPicker;
import com.obvotor.hooyee.photoninecuter.R;
import com.obvotor.hooyee.photoninecuter.activity.PhotoCutActivity;
import com.obvotor.hooyee.photoninecuter.activity.PreviewActivity;
import com.obvotor.hooyee.photoninecuter.aspect.OnOffListener;
import com.obvotor.hooyee.photoninecuter.tool.Tool;

public class PhotoCutController implements View.OnClickListener,OnOffListener{
    private PhotoCutActivity mActivity;

    public PhotoCutController(PhotoCutActivity activity){
        this.mActivity=activity;
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){

        }
    }

    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                mActivity.onBackPressed();
                break;
            case R.id.menu_save:
                // The cache is copied with createBitmap before caching is turned off, because
                // turning it off discards the cached bitmap.
                mActivity.getPhotoView().setDrawingCacheEnabled(true);
                Bitmap bmp = Bitmap.createBitmap(mActivity.getPhotoView().getDrawingCache());
                mActivity.getPhotoView().setDrawingCacheEnabled(false);
                // The preview screen reads these pieces from Tool.gContext rather than from the
                // intent.
                Bitmap[][] bmps = PhotoPicker.cutPhoto(bmp, mActivity.getCutAverage());
                Tool.gContext.setBmps(bmps);
                Intent intent = new Intent(mActivity,PreviewActivity.class);
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void on(View view) {
        // Only the grid picker's id is handled; other views are ignored.
        switch(view.getId()){
            case R.id.mv_grid:
                mActivity.on();
                break;
        }
    }


    @Override
    public void off(View view) {
        switch(view.getId()){
            case R.id.mv_grid:
                mActivity.off();
                break;
        }
    }
}
