/*
 * Callback for a tap on one item, with its resource id and position.
 */
package com.obvotor.hooyee.photoninecuter.aspect;

/**抽象出点击一个Item后该做什么事情*/
public interface OnSingleItemClickListener {
    void onClickItem(int resId,int position);
}
