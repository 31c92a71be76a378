/*
 * Wraps an info list of categories, each an id and name pair. InfoBean.toString returns the bare
 * name, so an ArrayAdapter of InfoBean shows category names. setCat_name is the only setter, so a
 * row's label can change while its id stays.
 */
package com.torletra.seller.upload;

import java.util.List;

/**
 * 分类列表,下拉框按 toString 显示分类名
 */
public class CategoryBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String cat_id;
        private String cat_name;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }

        @Override
        public String toString() {
            return cat_name;
        }
    }
}
