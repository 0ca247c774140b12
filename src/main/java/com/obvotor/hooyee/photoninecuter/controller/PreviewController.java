/*
 * Actions of the preview screen. Save writes every piece stored in the application object to the
 * public Pictures folder as a PNG, on a background thread, and asks the media scanner to index
 * each file. Back returns to the main screen.
 */
package com.obvotor.hooyee.photoninecuter.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;

import com.obvotor.hooyee.photoninecuter.R;
import com.obvotor.hooyee.photoninecuter.activity.MainActivity;
import com.obvotor.hooyee.photoninecuter.activity.PreviewActivity;
import com.obvotor.hooyee.photoninecuter.tool.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PreviewController implements View.OnClickListener{
    private PreviewActivity mActivity;
    private File mDir;

    public PreviewController(PreviewActivity previewActivity) {
        this.mActivity=previewActivity;
        // Resolved once, when the controller is built with its activity.
        mDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.bt_save:
                // Captured as final so the worker thread keeps the pieces that existed at click
                // time.
                final Bitmap[][] bmps = Tool.gContext.getgBmps();
                // Writing on a separate thread keeps the disk work off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Pieces are written from the last row and column back to the first.
                        for(int i=bmps.length-1;i>=0;i--){
                            for(int j=bmps[i].length-1;j>=0;j--){
                                // The row and column keep pieces saved in the same millisecond apart.
                                String fileName=System.currentTimeMillis()+"_"+i+"_"+j+".png";
                                File file = new File(mDir,fileName);
                                saveBitmap2File(bmps[i][j],file);
                                galleryAddPic(file);
                            }
                        }
                    }
                }).start();
                Tool.toastInfo("保存成功", Gravity.CENTER);
                break;
        }
    }

    public void saveBitmap2File(Bitmap bmp, File file) {
        try {
            OutputStream output = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect; any failure is only
            // printed.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
            output.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void galleryAddPic(File file) {
        // The scan broadcast lets the system gallery index the new file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        mActivity.sendBroadcast(mediaScanIntent);
    }

    public void onBackPressed() {
        // Shared by the back button and the back key.
        MainActivity.startActivity(mActivity);
        mActivity.finish();
    }
}
