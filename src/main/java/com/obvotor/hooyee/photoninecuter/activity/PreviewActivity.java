/*
 * Preview screen: lays out the pieces stored in the application object as a grid of images, one
 * horizontal row per first index. The save button, the back button and the back key are all
 * handled by PreviewController.
 */
package com.obvotor.hooyee.photoninecuter.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvotor.hooyee.photoninecuter.R;
import com.obvotor.hooyee.photoninecuter.controller.PreviewController;
import com.obvotor.hooyee.photoninecuter.tool.Tool;

public class PreviewActivity extends AppCompatActivity {
    private PreviewController mController;
    private LinearLayout mContent;
    private Bitmap[][] mBmps;
    private Button mSaveBt;
    private Button mBackBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mController=new PreviewController(this);
        mContent = (LinearLayout) findViewById(R.id.ll_content);
        // The pieces come from the application object, filled in by PhotoCutController before this
        // activity starts; after the process was killed they are gone, so go back to the cut screen.
        mBmps = Tool.gContext.getgBmps();
        if (mBmps == null) {
            finish();
            return;
        }
        mSaveBt = (Button) findViewById(R.id.bt_save);
        mBackBt = (Button) findViewById(R.id.bt_back);
        init();
        mSaveBt.setOnClickListener(mController);
        mBackBt.setOnClickListener(mController);
    }

    private void init() {
        // One params object is shared by every row; each row gets wrap-content size and a 5 px gap
        // above it.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin=5;
        // Rows follow the first array index and columns the second, so a 3 by 3 cut shows as three
        // rows of three.
        for(int i=0;i<mBmps.length;i++){
            LinearLayout ll=new LinearLayout(this);
            ll.setLayoutParams(lp);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            mContent.addView(ll);
            //将一行添加到竖直容器里面
            for(int j=0;j<mBmps[i].length;j++){
                ImageView iv=new ImageView(this);
                // A 5 px left padding separates pieces within a row; FIT_XY stretches each bitmap
                // to its image view's bounds.
                iv.setPadding(5, 0, 0, 0);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageBitmap(mBmps[i][j]);
                ll.addView(iv);
            }
        }
    }

    @Override
    public void onBackPressed() {
        mController.onBackPressed();
    }
}
