/*
 * Holds a payment QR code response: a Serializable wrapper whose data carries code and msg, plus
 * qrcode, order_amount and zhifu_status, each kept as a string.
 */
package top.inquiry.bean;

import java.io.Serializable;

/** 支付二维码 */
public class QRcodeInfo implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable too, so the whole response can travel as a Serializable extra; a nested bean
     * that is not serializable would make that fail at runtime.
     */
    public static class DataBean implements Serializable {

        private String code;
        private String msg;
        private String qrcode;
        /**
         * A string, so any arithmetic on the amount must parse it first, and a non-numeric value
         * only fails at that point.
         */
        private String order_amount;
        private String zhifu_status;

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

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

        public String getZhifu_status() {
            return zhifu_status;
        }

        public void setZhifu_status(String zhifu_status) {
            this.zhifu_status = zhifu_status;
        }
    }
}
