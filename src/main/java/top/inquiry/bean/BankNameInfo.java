/*
 * Models the bank list response as an outer object whose data member holds a status code, a
 * message and the bank entries, each with an id and a display name. The getters and setters let a
 * JSON mapper fill the object by property name. Renaming a field or accessor therefore changes
 * which key it reads.
 */
package top.inquiry.bean;

import java.util.List;

/** 银行列表 */
public class BankNameInfo {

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
         * Null rather than empty when the key is absent, so callers must check before handing it
         * to BankNameAdapter.
         */
        private List<BankBean> bank;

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

        public List<BankBean> getBank() {
            return bank;
        }

        public void setBank(List<BankBean> bank) {
            this.bank = bank;
        }

        public static class BankBean {

            /**
             * Both id and name are kept as strings; the adapter shows only bank_name.
             */
            private String id;
            private String bank_name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBank_name() {
                return bank_name;
            }

            public void setBank_name(String bank_name) {
                this.bank_name = bank_name;
            }
        }
    }
}
