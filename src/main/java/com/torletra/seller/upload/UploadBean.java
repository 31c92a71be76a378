package com.torletra.seller.upload;

/**
 * 店铺分类列表,与商品分类同样是 cat_id 与 cat_name 的 info 列表
 */
public class UploadBean extends CategoryBean {
}
