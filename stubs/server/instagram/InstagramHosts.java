/*
 * Stand-in piece: sends the app's requests for Instagram's hosts (api.instagram.com and its OAuth
 * page on instagram.com) to the local InstagramStandIn, so the app keeps its own URLs. Installed
 * once per JVM as the https URL stream handler factory; other https hosts keep the JDK's handler.
 * The port is read at each request from a system property, since each test starts its own server.
 */
package instagram;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class InstagramHosts extends URLStreamHandler {

    static final String PORT = "instagram.standin.port";

    private final URL defaultHttps;

    private InstagramHosts(URL defaultHttps) {
        this.defaultHttps = defaultHttps;
    }

    /** Points the Instagram hosts at the stand-in on this port. */
    public static synchronized void install(int port) throws IOException {
        System.setProperty(PORT, String.valueOf(port));
        if (System.getProperty(PORT + ".installed") != null) {
            return;
        }
        // Made before the factory is set, so it keeps the JDK's own https handler.
        final InstagramHosts handler = new InstagramHosts(new URL("https://localhost/"));
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? handler : null);
        System.setProperty(PORT + ".installed", "true");
    }

    static boolean isInstagram(String host) {
        return host.equals("api.instagram.com") || host.equals("instagram.com") || host.equals("www.instagram.com");
    }

    private URL target(URL url) throws IOException {
        if (isInstagram(url.getHost())) {
            return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT)), url.getFile());
        }
        return new URL(defaultHttps, url.toExternalForm());
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return target(url).openConnection(Proxy.NO_PROXY);
    }

    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return target(url).openConnection(proxy);
    }
}
