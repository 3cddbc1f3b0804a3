// Stand-in for the chat server: `java stubs/ChatServer.java PORT [user:password ...]` (PORT 0: any free port)
// answers lines "provider TAB user TAB password TAB phone TAB token" with "OK token" or "ERR reason".
import java.io.*;
import java.net.*;
import java.util.*;

public class ChatServer {
    static final Map<String, String> passwords = new HashMap<>(), tokens = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (int i = 1; i < args.length; i++) {
            passwords.put(args[i].split(":", 2)[0], args[i].split(":", 2)[1]);
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("stand-in on port " + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> {
                try (socket; Scanner in = new Scanner(socket.getInputStream(), "UTF-8")) {
                    PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
                    while (in.hasNextLine()) {
                        out.println(answer(in.nextLine().split("\t", -1)));
                    }
                } catch (IOException e) {
                }
            }).start();
        }
    }

    static synchronized String answer(String[] request) {
        if (request.length != 5 || request[1].isEmpty()) {
            return "ERR bad request";
        }
        String user = request[1];
        // a token it issued signs the account in, even on the registration entry
        boolean issued = request[4].equals(tokens.get(user));
        if (request[0].equals("Register new Syrian account") && !issued) {
            if (passwords.putIfAbsent(user, request[2]) != null) {
                return "ERR the name " + user + " is taken";
            }
        } else if (!issued && !request[2].equals(passwords.get(user))) {
            return "ERR wrong account or password";
        }
        tokens.put(user, UUID.randomUUID().toString());
        return "OK " + tokens.get(user);
    }
}
