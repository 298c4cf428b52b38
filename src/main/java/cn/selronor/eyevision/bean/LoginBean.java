/*
 * Gson reads the code_login and wx_bind_login replies into msg and token.
 */
package cn.selronor.eyevision.bean;

/** The login reply. */
public class LoginBean extends MsgBean {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
