/*
 * Holds a registration response: data carries code, msg and id as strings. It has the same shape
 * as OrderBackInfo but is not Serializable.
 */
package top.inquiry.bean;

/** 注册结果 */
public class RegisterInfo {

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
         * Null whenever the response supplied none; nothing here checks it.
         */
        private String id;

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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
