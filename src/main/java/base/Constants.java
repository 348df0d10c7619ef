package base;

/**
 * The base address used for server calls. The system property server.url sets it (a run or test
 * points it at a server on this machine); the Google web API base is set the same way with
 * google.url.
 */
public class Constants {
    public static final String UrlServer = System.getProperty("server.url", "http://api.service.example:8080/webservice");
    public static final String UrlGoogle = System.getProperty("google.url", "https://maps.googleapis.com");
}
