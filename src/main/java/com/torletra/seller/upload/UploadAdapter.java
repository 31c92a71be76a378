/*
 * Lists UploadBean.InfoBean rows with the single-resource ArrayAdapter constructor.
 * R.layout.spinner_item must therefore be a plain TextView, filled with each row's toString, which
 * is the category name.
 */
package com.torletra.seller.upload;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.torletra.seller.R;

import java.util.List;

/**
 * 店铺分类列表,一行显示一个分类名
 */
public class UploadAdapter extends ArrayAdapter<UploadBean.InfoBean> {

    public UploadAdapter(Context context, List<UploadBean.InfoBean> list) {
        super(context, R.layout.spinner_item, list);
    }
}
