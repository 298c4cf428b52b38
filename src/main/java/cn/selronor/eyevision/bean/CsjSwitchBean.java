/*
 * Gson fills this from api/csj_switch, which is queried with package, version and channel; data
 * carries one int and three strings.
 */
package cn.selronor.eyevision.bean;

/** The start-up answer: the ad switch and the pages the me tab opens. */
public class CsjSwitchBean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int, so it reads 0 when the reply leaves the field out, because Gson then leaves the
         * Java default.
         */
        private int status;
        /**
         * These three strings stay null when the server omits them; they keep the server's
         * snake_case names because Gson matches fields by name.
         */
        private String privacy_agreement;
        private String user_agreement;
        private String customer_service;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPrivacy_agreement() {
            return privacy_agreement;
        }

        public void setPrivacy_agreement(String privacy_agreement) {
            this.privacy_agreement = privacy_agreement;
        }

        public String getUser_agreement() {
            return user_agreement;
        }

        public void setUser_agreement(String user_agreement) {
            this.user_agreement = user_agreement;
        }

        public String getCustomer_service() {
            return customer_service;
        }

        public void setCustomer_service(String customer_service) {
            this.customer_service = customer_service;
        }
    }
}
