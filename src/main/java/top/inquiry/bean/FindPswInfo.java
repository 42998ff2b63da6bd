/*
 * Models a response whose data object holds only a status code and a message, both strings, with
 * nothing else returned.
 */
package top.inquiry.bean;

/** 找回/修改密码结果 */
public class FindPswInfo {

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
    }
}
