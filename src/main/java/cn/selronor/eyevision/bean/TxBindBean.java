/*
 * Gson fills this from api/bind_account for both the edit and view actions; data holds the bound
 * name and account.
 */
package cn.selronor.eyevision.bean;

/** The Alipay account that withdrawals go to. */
public class TxBindBean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as strings exactly as sent; either one stays null when the server leaves it out.
         */
        private String name;
        private String account;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
