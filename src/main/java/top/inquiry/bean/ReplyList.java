/*
 * Holds a list response: data carries code, msg and a list of InfoBean rows, each a record of
 * seven strings such as id, message_time, message_num and thumb. The list is stored and returned
 * by reference, so a caller that sorts or filters the list from getInfo changes the bean's own
 * list.
 */
package top.inquiry.bean;

import java.util.List;

/** 问诊订单列表 */
public class ReplyList {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String code;
        private String msg;
        /**
         * Null if never set, and possibly empty; a caller building rows from it should check both
         * cases.
         */
        private List<InfoBean> info;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        /**
         * One row. Because message_num is a string, showing or comparing it as a count needs
         * parsing, and an empty value would make Integer.parseInt throw.
         */
        public static class InfoBean {

            private String id;
            /**
             * Distinct from username below; the two are kept as separate properties, with neither
             * filled from the other.
             */
            private String user_name;
            private String message_time;
            private String username;
            private String hospital;
            private String message_num;
            /**
             * Kept as given; a caller should test for null or empty before loading it, as
             * MineFragment does for its own thumb.
             */
            private String thumb;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getMessage_time() {
                return message_time;
            }

            public void setMessage_time(String message_time) {
                this.message_time = message_time;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getHospital() {
                return hospital;
            }

            public void setHospital(String hospital) {
                this.hospital = hospital;
            }

            public String getMessage_num() {
                return message_num;
            }

            public void setMessage_num(String message_num) {
                this.message_num = message_num;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }
        }
    }
}
