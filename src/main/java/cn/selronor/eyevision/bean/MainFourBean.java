/*
 * Gson fills this from api/main_four, which is queried with package, channel, type and version;
 * data is a list of cards.
 */
package cn.selronor.eyevision.bean;

import java.util.List;

/** The activity cards of the home tab. */
public class MainFourBean extends MsgBean {
    /**
     * Null when the reply has no data field, since Gson then leaves it unset; an empty JSON array
     * gives an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        /**
         * Field names copy the server's keys exactly, because Gson matches JSON keys to field
         * names.
         */
        private String activity_name;
        private String img_src;
        private String h5_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public String getImg_src() {
            return img_src;
        }

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public String getH5_url() {
            return h5_url;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }
    }
}
