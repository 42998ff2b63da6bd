/*
 * Models a response whose data object holds a status code, a message, two text fields shanchang
 * and lvli, and sick_ids, a list of id strings.
 */
package top.inquiry.bean;

import java.util.List;

/** 医生的擅长、履历和所选疾病 */
public class DoctorSickInfo {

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
         * shanchang and lvli are single strings with no structure imposed here.
         */
        private String shanchang;
        private String lvli;
        /**
         * Null rather than empty when the key is absent, so callers must check before iterating or
         * matching ids.
         */
        private List<String> sick_ids;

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

        public String getShanchang() {
            return shanchang;
        }

        public void setShanchang(String shanchang) {
            this.shanchang = shanchang;
        }

        public String getLvli() {
            return lvli;
        }

        public void setLvli(String lvli) {
            this.lvli = lvli;
        }

        public List<String> getSick_ids() {
            return sick_ids;
        }

        public void setSick_ids(List<String> sick_ids) {
            this.sick_ids = sick_ids;
        }
    }
}
