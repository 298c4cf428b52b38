package cn.selronor.eyevision.net;

/**
 * RetrofitUtil reads base_url once when it loads; a later change needs a rebuilt service.
 */
public class Constant {
    /** The app's server; the system property eyevision.base_url overrides it. */
    public static String base_url = System.getProperty("eyevision.base_url", "http://127.0.0.1:18080/");
}
