/*
 * Holds the result of placing an order as a two-level bean: an outer wrapper whose only field,
 * data, carries a code, a msg and an id, each kept as a string.
 */
package top.inquiry.bean;

import java.io.Serializable;

/** 下单结果 */
public class OrderBackInfo implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Also Serializable, because serializing the wrapper with a non-null data field would
     * otherwise fail with NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String code;
        private String msg;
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
