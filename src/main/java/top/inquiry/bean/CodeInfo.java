/*
 * Models the verification code response: data holds a status code and a message, plus a nested arr
 * object that carries its own code field.
 */
package top.inquiry.bean;

/** 短信验证码 */
public class CodeInfo {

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
        private ArrBean arr;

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

        public ArrBean getArr() {
            return arr;
        }

        public void setArr(ArrBean arr) {
            this.arr = arr;
        }

        public static class ArrBean {

            /**
             * This code sits one level below DataBean's status code, and the two are read
             * separately; a null arr means this level was not returned.
             */
            private String code;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
