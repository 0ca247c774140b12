package com.obvotor.hooyee.photoninecuter.aspect;

/**
 * 调整了布局后，想让作用到另外一个布局上面
 *
 * 功能：
 *  1、改变显示范围大小（切成几份）
 *  2、改变遮罩大小
 */
public interface OnChangeDataListener {
    /**
     * position is the index of the chosen item in its list.
     */
    void onChangeData(int resId,int position);
}
