/*
 * Gson fills this from api/products, which both getProducts and getProductList query; each item
 * has an id, an image, a link, a title and an introduce text.
 */
package cn.selronor.eyevision.bean;

import java.util.List;

/** The promoted products. */
public class ProductBean extends MsgBean {
    /**
     * Null when the reply carries no data field; an empty array gives an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int, like the id that api/product_uv takes through ProductTool.postUV.
         */
        private int id;
        private String img;
        private String url;
        private String title;
        private String introduce;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
    }
}
