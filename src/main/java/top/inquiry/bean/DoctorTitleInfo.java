/*
 * Models the title list response: data holds a status code, a message and the title entries, each
 * an id with its display text.
 */
package top.inquiry.bean;

import java.util.List;

/** 职称列表 */
public class DoctorTitleInfo {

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
         * Null when the key is missing, and DoctorTitleAdapter would then have no list to count.
         */
        private List<DoctortitleBean> doctortitle;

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

        public List<DoctortitleBean> getDoctortitle() {
            return doctortitle;
        }

        public void setDoctortitle(List<DoctortitleBean> doctortitle) {
            this.doctortitle = doctortitle;
        }

        public static class DoctortitleBean {

            /**
             * The id stays on the same entry as the text, so a chosen row still gives access to
             * its id.
             */
            private String id;
            private String doctortitle;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDoctortitle() {
                return doctortitle;
            }

            public void setDoctortitle(String doctortitle) {
                this.doctortitle = doctortitle;
            }
        }
    }
}
