package com.yr.gamesdk.bean;

import java.util.List;

/**
 * Answer of the float menu request: status 1 with the menu entries in data.
 */
public class FloatBean {

    private int status;
    private List<MenuItem> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MenuItem> getData() {
        return data;
    }

    public void setData(List<MenuItem> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FloatBean{status=" + status + ", data=" + data + '}';
    }

    /**
     * One menu entry: the name shown and the url it opens.
     */
    public static class MenuItem {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return name + "=" + url;
        }
    }
}
