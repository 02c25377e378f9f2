package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

import com.jaldevo.lib.base.service.web.TPageData;

import java.util.List;

/**
 * One page of the user's to-do items (v3/work/todo/list); the paging fields come from TPageData.
 */
public class UserTodoData extends TPageData {
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * One to-do item: its title (name), the app it comes from (clientName, appname), who sent it
     * (realname), when (createdtime, epoch milliseconds) and the page that handles it (url).
     */
    public static class ItemListBean {
        private String id;
        private String name;
        private String clientName;
        private String realname;
        private String createdtime;
        private String appname;
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getClientName() {
            return clientName;
        }

        public String getRealname() {
            return realname;
        }

        public String getCreatedtime() {
            return createdtime;
        }

        public String getAppname() {
            return appname;
        }

        public String getUrl() {
            return url;
        }
    }
}
