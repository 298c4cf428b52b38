/*
 * Gson maps the send_code reply onto this class: msg comes from MsgBean, and data's fields are
 * matched by their exact names.
 */
package cn.selronor.eyevision.bean;

/** The SMS code reply: the key to log in with and the SMS text. */
public class CodeBean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * GetPhoneTool hands this to LoginPhone2Activity as keyExtra, and the login calls send it
         * back as key.
         */
        private String verification_key;
        /**
         * Passed on as smsExtra together with the key.
         */
        private String smsMsg;

        public String getVerification_key() {
            return verification_key;
        }

        public void setVerification_key(String verification_key) {
            this.verification_key = verification_key;
        }

        public String getSmsMsg() {
            return smsMsg;
        }

        public void setSmsMsg(String smsMsg) {
            this.smsMsg = smsMsg;
        }
    }
}
