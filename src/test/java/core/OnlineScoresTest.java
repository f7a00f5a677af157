/*
 * Submits a score with two score servers. The first, on port 8070, answers with a chunked body
 * that breaks off, and the second, a StandInServer on 8071, accepts the score. The name is typed
 * with keys on the submit screen. The test checks the result label, the single score the second
 * server records, and the top scores list, and closes both servers after each test.
 */
package core;

import static core.Harness.FIRE;
import static core.Harness.LEFT;
import static core.Harness.RIGHT;
import static core.Harness.key;
import static core.Harness.tap;
import static core.Harness.text;
import static core.Harness.waitFor;
import static core.Harness.waitForScreen;
import static org.junit.Assert.assertEquals;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.ui.TextBox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import standin.StandInServer;

public class OnlineScoresTest {

    private StandInServer server;
    private ServerSocket breaking;

    @After
    public void stopServer() throws IOException {
        server.stop();
        breaking.close();
    }

    /** A score server whose answer breaks off after its first words. */
    private static ServerSocket breakingServer(int port) throws IOException {
        // Binds to loopback only, with a queue of 5 pending connections, and serves on its own
        // thread until the socket is closed.
        ServerSocket socket = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // The request head is read up to its blank line, so the client has finished
                    // sending before the answer goes out.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        // the request's head
                    }
                    // The first chunk of 5 bytes is complete. The second announces hex 40, that is
                    // 64 bytes, but only 8 follow before output is shut, so the body ends early.
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "5\r\nSaved\r\n40\r\n: broken").getBytes());
                    client.shutdownOutput();
                } catch (IOException e) {
                    // closed
                }
            }
        }).start();
        return socket;
    }

    @Test
    public void aTypedNameIsSubmittedToTheNextServerAndListedInTheTopScores() throws Exception {
        server = new StandInServer(8071); // the descriptor's second score server
        breaking = breakingServer(8070); // the first: its answer breaks off
        Harness.boot();
        Harness.playFirstGame();
        waitForScreen("gameoverscreen");
        // Read at the game over, this is the score the submission must carry.
        int best = LevelHolder.getInstance().getBestTotalScore();

        tap("submit");
        waitForScreen("submitscreen");
        key(FIRE, FIRE, RIGHT, FIRE, LEFT, LEFT, FIRE); // A, B, then OK
        assertEquals("AB", ((TextBox) Harness.child("submitscreen", "name")).getText());
        tap("send");
        waitFor("the server's answer", () -> text("submitscreen", "result").startsWith("Saved"), 10000);
        assertEquals("Saved: AB " + best + " is number 1", text("submitscreen", "result"));
        List<String[]> scores = server.getScores();
        // The server must hold exactly one entry, with the name first and then the score, both as
        // strings.
        assertEquals(1, scores.size());
        assertEquals("AB", scores.get(0)[0]);
        assertEquals(String.valueOf(best), scores.get(0)[1]);

        tap("back");
        waitForScreen("gameoverscreen");
        tap("menu");
        waitForScreen("mainmenuscreen");
        tap("topscores");
        waitForScreen("topscores");
        // The list may fill after the screen shows, so it is polled for up to 10 s.
        waitFor("the top scores", () -> text("topscores", "list").equals("1. AB " + best), 10000);
    }
}
