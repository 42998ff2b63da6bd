/*
 * Holds a flat disease list response: data carries a code and a list of SickBean rows, with no msg
 * field, unlike the sibling wrappers.
 */
package top.inquiry.bean;

import java.util.List;

/** 疾病分类列表 */
public class SickList {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String code;
        /**
         * Null if never set; getSick returns the stored list itself rather than a copy.
         */
        private List<SickBean> sick;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<SickBean> getSick() {
            return sick;
        }

        public void setSick(List<SickBean> sick) {
            this.sick = sick;
        }

        /**
         * One row of four strings; id and pid compare as text, so "01" and "1" count as different
         * values.
         */
        public static class SickBean {

            private String id;
            private String sickname;
            /**
             * Stored as a string; nothing here builds a tree from it, so any grouping by pid or by
             * type is left to the caller.
             */
            private String pid;
            private String type;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSickname() {
                return sickname;
            }

            public void setSickname(String sickname) {
                this.sickname = sickname;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
