/*
 * Lets the user pick an image with ACTION_PICK, turns the result into a local file path, and opens
 * PhotoCutActivity with that path in the "mPicPath" extra. A file Uri passes its own path through.
 * A Uri of any other scheme is first copied into the cache dir. A canceled pick or a result
 * without data leaves this screen as it is and starts nothing.
 */
package com.obvotor.hooyee.photoninecuter.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvotor.hooyee.photoninecuter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher screen: picks a photo and opens PhotoCutActivity with its file path.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    private static final int REQUEST_PICK=1;

    /**
     * Lets other screens return here; AppTest checks that the preview's back button starts this
     * class.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.bt_pick).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick returns here, so nothing is started; AppTest checks that the next
        // started activity is then null.
        if(resultCode!=RESULT_OK||data==null){
            return;
        }
        Uri uri=data.getData();
        String path=uri.getPath();
        if(!"file".equals(uri.getScheme())){
            // A content Uri has no path: its stream is copied into the cache dir.
            File file=new File(getCacheDir(), "picked");
            try {
                InputStream input=getContentResolver().openInputStream(uri);
                OutputStream output=new FileOutputStream(file);
                byte[] buffer=new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while((n=input.read(buffer))>0){
                    output.write(buffer, 0, n);
                }
                input.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
                // If the copy fails, the cut screen is not opened.
                return;
            }
            path=file.getPath();
        }
        Intent intent=new Intent(this, PhotoCutActivity.class);
        intent.putExtra("mPicPath", path);
        startActivity(intent);
    }
}
