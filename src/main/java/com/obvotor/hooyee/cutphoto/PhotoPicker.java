package com.obvotor.hooyee.cutphoto;

import android.graphics.Bitmap;

/**
 * Cuts a photo into part x part pieces.
 */
public class PhotoPicker {
    /**
     * Piece [i][j] is row i, column j: the w x h region at (j*w, i*h).
     */
    public static Bitmap[][] cutPhoto(Bitmap bmp, int part) {
        // Integer division floors the piece size, so a 10 x 7 photo cut in 3 gives 3 x 2 pieces
        // and leaves out the leftover edge pixels.
        int w=bmp.getWidth()/part;
        int h=bmp.getHeight()/part;
        Bitmap[][] bmps=new Bitmap[part][part];
        for(int i=0;i<part;i++){
            for(int j=0;j<part;j++){
                bmps[i][j]=Bitmap.createBitmap(bmp, j*w, i*h, w, h);
            }
        }
        return bmps;
    }
}
