/*
 * Stand-in for the game's score servers and its ad server, which can't be had here.
 * It listens on 127.0.0.1 only:
 *   /submit_new.jsp?en=...   a submitted score, decoded with the game's own TEA class and
 *                            key (Action.encodeTea) and kept while the server runs;
 *   /topScore.jsp?high=...   answered with the scores kept, best first;
 *   /adrequest.jsp           answered with the ads of ads.xml, beside this file;
 *   /ad.png                  the image of the image ad.
 * Start it beside the game: java -cp target/classes standin.StandInServer [port]
 * (8070 by default, the first score server and the ad server the descriptor names).
 */
package standin;

import com.rennolix.efw.util.TEA;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class StandInServer implements HttpHandler {

    /** The key the game encodes its score requests with. */
    private static final String TEA_KEY = "TEA_KEY_PLACEHOLDER";

    private final HttpServer server;
    private final int port;
    /** Kept scores, best first: {name, score} */
    private final List<String[]> scores = new ArrayList<String[]>();

    public StandInServer(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8070;
        new StandInServer(port);
        System.out.println("Stand-in score and ad server on http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        server.stop(0);
    }

    /** @return the scores received, best first: {name, score} */
    public synchronized List<String[]> getScores() {
        return new ArrayList<String[]>(scores);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body;
        String type = "text/plain";
        if (path.equals("/submit_new.jsp")) {
            // userId:10:name:score:0:version:1:1:0
            String[] fields = decode(parameter(query, "en")).split(":");
            body = submit(fields[2], Integer.parseInt(fields[3])).getBytes("ISO-8859-1");
        } else if (path.equals("/topScore.jsp")) {
            decode(parameter(query, "high")); // userId:10:score:name of the asker
            body = topScores().getBytes("ISO-8859-1");
        } else if (path.equals("/adrequest.jsp")) {
            body = new String(resource("ads.xml"), "UTF-8")
                    .replace("{server}", "http://127.0.0.1:" + port).getBytes("UTF-8");
            type = "text/xml";
        } else if (path.equals("/ad.png")) {
            body = resource("ad.png");
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized String submit(String name, int score) {
        int rank = 0;
        while (rank < scores.size() && Integer.parseInt(scores.get(rank)[1]) >= score) {
            rank++;
        }
        scores.add(rank, new String[] {name, String.valueOf(score)});
        return "Saved: " + name + " " + score + " is number " + (rank + 1);
    }

    private synchronized String topScores() {
        if (scores.isEmpty()) {
            return "No scores yet";
        }
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < scores.size() && i < 10; i++) {
            if (i > 0) {
                answer.append(" \n ");
            }
            answer.append(i + 1).append(". ").append(scores.get(i)[0]).append(" ").append(scores.get(i)[1]);
        }
        return answer.toString();
    }

    private static String parameter(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        throw new IllegalArgumentException("no " + name + " in " + query);
    }

    /** Bytes written as signed numbers joined by ':', TEA-encoded. */
    private static String decode(String value) {
        String[] numbers = value.split(":");
        byte[] bytes = new byte[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            bytes[i] = Byte.parseByte(numbers[i]);
        }
        return new String(new TEA(TEA_KEY.getBytes()).decrypt(bytes));
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
