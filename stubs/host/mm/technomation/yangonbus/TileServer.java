// Stand-in for the map tile server, whose fixed address can't be reached here: a plain HTTP server
// on 127.0.0.1 that answers every osm_tiles/{z}/{x}/{y}.png with one plain tile and logs the path
// asked for. Main2Activity finds it through its "tile_server" setting.
package mm.technomation.yangonbus;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class TileServer {
    /** The paths asked for, in order. */
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private static String address;

    /** Starts the server once and returns its address for the "tile_server" setting. */
    public static synchronized String start() throws IOException {
        if (address == null) {
            BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(0xE8, 0xE4, 0xD8));
            g.fillRect(0, 0, 256, 256);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            final byte[] tile = png.toByteArray();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/osm_tiles/", exchange -> {
                asked.add(exchange.getRequestURI().getPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, tile.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(tile);
                }
            });
            server.start();
            address = "http://127.0.0.1:" + server.getAddress().getPort() + "/osm_tiles/";
        }
        return address;
    }
}
