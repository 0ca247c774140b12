/*
 * Cutting screen: decodes the picture whose path arrives in the "mPicPath" extra and shows it in a
 * PhotoView under a CoverView grid, with two pickers below. The grid picker sets how many pieces
 * per side the cover shows. The shape picker loads a mask image from assets and lays it over the
 * photo. Menu taps go to PhotoCutController, which reads the photo view and piece count back
 * through getPhotoView and getCutAverage to cut the image and open the preview.
 */
package com.obvotor.hooyee.photoninecuter.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obvotor.hooyee.cutphoto.CoverView;
import com.obvotor.hooyee.cutphoto.PhotoView;
import com.obvotor.hooyee.photoninecuter.R;
import com.obvotor.hooyee.photoninecuter.aspect.OnChangeDataListener;
import com.obvotor.hooyee.photoninecuter.controller.PhotoCutController;
import com.obvotor.hooyee.photoninecuter.widget.MultiImageView;

import java.io.IOException;
import java.io.InputStream;

public class PhotoCutActivity extends AppCompatActivity implements OnChangeDataListener{

    private MultiImageView mGridMultiIv;
    private CoverView mCoverView;
    private PhotoCutController mController;
    private MultiImageView mShapeMultiIv;
    private PhotoView mPhotoView;
    /**
     * Shape thumbnails; entry k matches entry k of iconNames, since both are indexed by the same
     * picker position.
     */
    private int[] shapeIconIds={
            R.drawable.cut_thumb_normal,
            R.drawable.cut_thumb_apple,
            R.drawable.cut_thumb_bear,
            R.drawable.cut_thumb_cat,
            R.drawable.cut_thumb_cat_2,
            R.drawable.cut_thumb_circle,
            R.drawable.cut_thumb_dog,
            R.drawable.cut_thumb_flower,
            R.drawable.cut_thumb_heart,
            R.drawable.cut_thumb_mice,
            R.drawable.cut_thumb_qq,
            R.drawable.cut_thumb_shit,
            R.drawable.cut_thumb_star
    };
    /**
     * Asset file for each shape, kept in the same order and length as shapeIconIds.
     */
    private String[] iconNames={
            "",
            "cut_apple.png",
            "cut_bear.png",
            "cut_cat.png",
            "cut_cat_2.png",
            "cut_circle.png",
            "cut_dog.png",
            "cut_flower.png",
            "cut_heart.png",
            "cut_mice.png",
            "cut_qq.png",
            "cut_shit.png",
            "cut_star.png"
    };
    /**
     * Their picker position plus one becomes the piece count per side.
     */
    private int[] gridIconIds={R.drawable.grid_1, R.drawable.grid_2, R.drawable.grid_3};
    private Bitmap mSrcBitmap;

    public PhotoView getPhotoView(){
        return mPhotoView;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cut);
        mController=new PhotoCutController(this);
        mPhotoView=(PhotoView)findViewById(R.id.pv_photo);
        mCoverView = (CoverView) findViewById(R.id.cv_cover);
        mGridMultiIv = (MultiImageView) findViewById(R.id.mv_grid);
        mShapeMultiIv = (MultiImageView) findViewById(R.id.mv_shape);
        mGridMultiIv.setOnChangeDataListener(new OnChangeDataListener() {
            @Override
            public void onChangeData(int resId, int position) {
                // Positions count from 0, so the third icon (position 2) gives 3 parts, a 3 by 3
                // grid.
                mCoverView.setPart(position+1);
            }
        });
        mShapeMultiIv.setOnChangeDataListener(this);
        mShapeMultiIv.getAdapter().setItemIconIds(shapeIconIds);
        mGridMultiIv.getAdapter().setItemIconIds(gridIconIds);
        String picPath = getIntent().getStringExtra("mPicPath");
        // decodeFile yields null when the path is missing or is not an image, and that null is
        // passed on to the photo view.
        mSrcBitmap = BitmapFactory.decodeFile(picPath);
        mPhotoView.setImageBitmap(mSrcBitmap);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setClickListener();
    }

    public void setClickListener(){
        // Both pickers report opening and closing to the controller, which acts only for the grid
        // picker.
        mShapeMultiIv.setExtraClickListener(mController);
        mGridMultiIv.setExtraClickListener(mController);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mController.onMenuItemClick(item);
        return false;
    }

    /**
     * The cover's part count doubles as the number of pieces per side used when cutting.
     */
    public void setCutAverage(int average) {
        mCoverView.setPart(average);
    }

    public int getCutAverage() {
        return mCoverView.getPart();
    }

    @Override
    public void onChangeData(int resId,int position) {
        // If the asset can't be opened, the IOException is only printed and bmp stays null, yet it
        // is still set as the overlay.
        Bitmap bmp=null;
        try {
            // The picker position selects the asset, so it must be a valid index into iconNames.
            InputStream input = getAssets().open(iconNames[position]);
            bmp = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mPhotoView.setOverlayBmp(bmp);
        mPhotoView.invalidate();
    }

    /**
     * Called by the controller to show or hide the shape picker.
     */
    public void on(){
        mShapeMultiIv.setVisibility(View.VISIBLE);
    }
    public void off(){
        mShapeMultiIv.setVisibility(View.GONE);
    }
}
