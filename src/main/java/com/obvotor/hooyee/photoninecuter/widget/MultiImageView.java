/*
 * Compound view that shows an image with a label and, when tapped, swaps to a picker layout
 * holding a horizontal RecyclerView of images. Tapping an item records it as a pending choice and
 * reports it at once through OnChangeDataListener so the host can preview it. The ok button makes
 * the pending choice the confirmed one. The cancel button reports the confirmed choice again so
 * the host can revert. Each click ends in reset(), which sets the pending choice back to the
 * confirmed one, and the optional OnOffListener hears when the picker opens and closes.
 */
package com.obvotor.hooyee.photoninecuter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotor.hooyee.photoninecuter.R;
import com.obvotor.hooyee.photoninecuter.adapter.ImageAdapter;
import com.obvotor.hooyee.photoninecuter.aspect.OnChangeDataListener;
import com.obvotor.hooyee.photoninecuter.aspect.OnOffListener;
import com.obvotor.hooyee.photoninecuter.aspect.OnSingleItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiImageView extends LinearLayout implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private int[] recyclerViewIcons;
    private ImageAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private boolean mRecyclerViewShow = false;
    /**
     * The original pair is the confirmed choice and the click pair plus mPosition is the pending
     * one; all start at 0.
     */
    int originalItemResId, clickItemResId;
    int originalPosition, mPosition;
    private ImageView mTopIv;
    private TextView mBottomTx;
    private TextView mMultiTipTx;
    /**
     * Must be set before the user taps an item or cancel, as both paths call it without a null
     * check.
     */
    private OnChangeDataListener listener;
    /**
     * Optional; off() runs just before the picker opens, and on() runs after ok or cancel closes
     * it.
     */
    private OnOffListener mExtraClickListener;
    /**
     * The picker layout and the default layout; showRecyclerView keeps exactly one of them
     * visible.
     */
    private View mClickLayout, mNotClickLayout;

    public void setOnChangeDataListener(OnChangeDataListener listener) {
        this.listener = listener;
    }

    public void setExtraClickListener(OnOffListener listener) {
        mExtraClickListener = listener;
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.multi_image_view, this, true);

        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.MultiImageView);

        mClickLayout = findViewById(R.id.multi_click);
        mNotClickLayout = findViewById(R.id.multi_not_click);

        initRecyclerView(context);
        initWidget(typeArray);
        // Recycled only after initWidget, because initWidget reads every attribute from it.
        typeArray.recycle();
        initListener();
    }

    private void initListener() {
        // Clicks on the view itself, or on any child that does not consume them, reach the default
        // branch of onClick and open the picker.
        setOnClickListener(this);
        ImageView imageView = findViewById(R.id.multi_iv_cancel);
        imageView.setOnClickListener(this);
        ImageView okImageView = findViewById(R.id.multi_iv_ok);
        okImageView.setOnClickListener(this);
    }

    private void showRecyclerView(boolean show) {
        if (show) {
            mClickLayout.setVisibility(VISIBLE);
            mNotClickLayout.setVisibility(GONE);
        } else {
            mClickLayout.setVisibility(GONE);
            mNotClickLayout.setVisibility(VISIBLE);
        }
    }

    public ImageAdapter getAdapter() {
        return mAdapter;
    }

    private void initRecyclerView(Context context) {
        mRecyclerView = findViewById(R.id.recycler_view);
        // The view starts collapsed, with only the default layout visible.
        showRecyclerView(false);
        mAdapter = new ImageAdapter();
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);
        // The selection stays pending until ok is pressed, even though the listener hears about it
        // straight away.
        mAdapter.setClickListener(new OnSingleItemClickListener() {
            @Override
            public void onClickItem(int resId, int position) {
                clickItemResId = resId;
                mPosition = position;
                listener.onChangeData(clickItemResId, position);
            }
        });
    }

    /**
     * Builds a two-entry list whose maps each hold a drawable id under the key "item".
     */
    private List getData() {
        Map<String, Integer> item = new HashMap<>();
        Map<String, Integer> item1 = new HashMap<>();
        item.put("item", R.drawable.camera);
        item1.put("item", R.drawable.gallery);
        List<Map<String, Integer>> datas = new ArrayList<>();
        datas.add(item);
        datas.add(item1);
        return datas;
    }

    private void initWidget(TypedArray typedArray) {
        mTopIv = findViewById(R.id.iv_top);
        mBottomTx = findViewById(R.id.tx_bottom);
        mMultiTipTx = findViewById(R.id.multi_tv_tip);

        String text = typedArray.getString(R.styleable.MultiImageView_text);
        int color = typedArray.getColor(R.styleable.MultiImageView_text_color, Color.BLACK);
        // The size and its default of 5 are in pixels.
        float size = typedArray.getDimension(R.styleable.MultiImageView_text_size, 5);
        int imageResId = typedArray.getResourceId(R.styleable.MultiImageView_image_resId, 0);

        mBottomTx.setText(text);
        mBottomTx.setTextColor(color);
        mBottomTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mTopIv.setImageResource(imageResId);
        // The same styled text labels both the collapsed view and the picker's tip.
        mMultiTipTx.setText(text);
    }

    public void setTopImageResource(int resId) {
        mTopIv.setImageResource(resId);
    }

    public void setBottomText(String text) {
        mBottomTx.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Trace: with (A,0) confirmed, tapping item 2 with id B sets the pending choice to
            // (B,2) and calls listener(B,2); cancel then calls listener(A,0), and reset sets the
            // pending choice back to (A,0).
            case R.id.multi_iv_cancel:
                showRecyclerView(false);
                listener.onChangeData(originalItemResId, originalPosition);
                if (mExtraClickListener != null)
                    mExtraClickListener.on(this);
                break;
            case R.id.multi_iv_ok:
                // The pending choice is copied before reset(), so the reset that follows copies
                // the same values back and keeps the new choice.
                originalItemResId = clickItemResId;
                originalPosition = mPosition;
                showRecyclerView(false);
                if (mExtraClickListener != null) {
                    mExtraClickListener.on(this);
                }
                break;
            // Any other click opens the picker, and the extra listener is told before the layouts
            // swap.
            default:
                if (mExtraClickListener != null)
                    mExtraClickListener.off(this);
                showRecyclerView(true);
                break;
        }
        // Runs after every branch, so the pending choice falls back to the confirmed one.
        reset();
    }

    /**
     * Sets the pending selection back to the confirmed one and resets the adapter.
     */
    private void reset() {
        clickItemResId = originalItemResId;
        mPosition = originalPosition;
        mAdapter.reset();
    }
}
