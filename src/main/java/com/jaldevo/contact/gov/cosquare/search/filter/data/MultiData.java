/*
 * A filter group that holds its option list by reference. setChildren shares the caller's list, so
 * changes made through it are seen by every holder, such as the selection flags MoreAdapter sets.
 */
package com.jaldevo.contact.gov.cosquare.search.filter.data;

import java.util.List;

/**
 * "更多筛选"中的一组选项：组名（企业状态、注册资本、成立日期、排序）和各个选项。
 */
public class MultiData {
    private String typeName;
    private List<Children> children;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    /**
     * 一个选项：显示文字、id（在组内的位置）和是否选中。
     */
    public static class Children {
        private String value;
        private String id;
        /**
         * selected starts false and is the state MoreAdapter changes; nothing in this class stops
         * several options in one group from being true.
         */
        private boolean selected;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
