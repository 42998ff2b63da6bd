/*
 * Models the message list response: data holds a status code, a message and the message entries.
 * Each entry carries content, news_time, status, order_status and order_id, all as strings. The
 * mapper fills each entry by property name, so the field names have to stay as they are.
 */
package top.inquiry.bean;

import java.util.List;

/** 消息列表 */
public class MessageListInfo {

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
         * Null rather than empty when the key is absent, so callers must check before iterating.
         */
        private List<MessageBean> message;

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

        public List<MessageBean> getMessage() {
            return message;
        }

        public void setMessage(List<MessageBean> message) {
            this.message = message;
        }

        public static class MessageBean {

            private String content;
            /**
             * Kept as text exactly as received; any sorting or formatting by time needs parsing
             * first.
             */
            private String news_time;
            /**
             * status and order_status are two separate fields, each compared as a string.
             */
            private String status;
            private String order_status;
            /**
             * A string like every other id in these beans; it is never converted to a number here.
             */
            private String order_id;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getNews_time() {
                return news_time;
            }

            public void setNews_time(String news_time) {
                this.news_time = news_time;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }
        }
    }
}
