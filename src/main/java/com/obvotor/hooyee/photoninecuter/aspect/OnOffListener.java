/*
 * Callbacks to show or hide a panel tied to the given view.
 */
package com.obvotor.hooyee.photoninecuter.aspect;

import android.view.View;

/**
 * 点击某个按钮后打开或收缩另外的一个功能布局
 */
public interface OnOffListener {
    void on(View view);
    void off(View view);
}
