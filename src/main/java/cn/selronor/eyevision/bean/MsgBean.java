package cn.selronor.eyevision.bean;

/** A reply that only says how it went; every reply of the server has this msg. */
public class MsgBean {
    /**
     * GetPhoneTool treats the text "ok" as success and anything else as failure.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
