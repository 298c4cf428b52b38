/*
 * Gson fills this from api/wallet, whose only input is the token header.
 */
package cn.selronor.eyevision.bean;

/** The user's gold and money. */
public class WalletBean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int count, read as 0 when absent.
         */
        private int tgold;
        /**
         * Both amounts come as strings, so they are shown as sent, with no rounding; parse them
         * before doing any arithmetic.
         */
        private String total;
        private String cashBalance;

        public int getTgold() {
            return tgold;
        }

        public void setTgold(int tgold) {
            this.tgold = tgold;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getCashBalance() {
            return cashBalance;
        }

        public void setCashBalance(String cashBalance) {
            this.cashBalance = cashBalance;
        }
    }
}
