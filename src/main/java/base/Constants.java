package base;

/**
 * The base address used for server calls.
 */
public class Constants {
    public static final String UrlServer = "http://api.service.example:8080/webservice";
}
