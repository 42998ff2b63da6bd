/*
 * Models the office list response: data holds a status code, a message and the office entries,
 * each an id with its display name.
 */
package top.inquiry.bean;

import java.util.List;

/** 科室列表 */
public class OfficeNameInfo {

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
         * Null when the key is absent, so callers check before building an OfficeNameAdapter on
         * it.
         */
        private List<OfficeBean> office;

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

        public List<OfficeBean> getOffice() {
            return office;
        }

        public void setOffice(List<OfficeBean> office) {
            this.office = office;
        }

        public static class OfficeBean {

            /**
             * The id and the name are kept together on one entry, so a chosen row still gives
             * access to its id.
             */
            private String id;
            private String office;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOffice() {
                return office;
            }

            public void setOffice(String office) {
                this.office = office;
            }
        }
    }
}
