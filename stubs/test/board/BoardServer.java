package board;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the board server and its SMS gateway, which prints "SMS to NUMBER: CODE" and keeps
 * the code for code(): a plain JDK server on 127.0.0.1 keeping a data file's accounts and boards.
 * Alone: java stubs/test/board/BoardServer.java PORT [DATAFILE]
 */
public class BoardServer {
    private final Map<String, List<String>> accounts = new HashMap<>(), boards = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final HttpServer server;

    public BoardServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            String[] field = line.split(" ", 3);
            if (field[0].equals("account")) {
                accounts.put(field[1], Arrays.asList(field[2].split(" ")));
            } else if (field[0].equals("board")) {
                boards.computeIfAbsent(field[1], qrcode -> new ArrayList<>()).add(field[2]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ElBoard/Interface", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new BoardServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/test/board/boards.txt");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        //the form's fields (method=...) and those of the object in Data ("Mobile":"...") alike
        Map<String, String> data = new HashMap<>();
        Matcher matcher = Pattern.compile("(\\w+)(=|\":\")([^&\"]*)").matcher(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8));
        while (matcher.find()) {
            data.put(matcher.group(1), matcher.group(3));
        }
        byte[] body = reply(data.get("method"), data).getBytes(UTF_8);
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A JSON array; for GetElBoard_PDF a PDF, empty for an unknown board. */
    private String reply(String method, Map<String, String> data) {
        String mobile = data.get("Mobile"), newMobile = data.get("NewMobile"), qrcode = data.get("Qrcode");
        boolean bind = method.equals("BindMobile_OldMobile");
        List<String> rows = new ArrayList<>(), list = boards.get(qrcode);
        if (method.equals("SendSMS")) {
            if (!accounts.containsKey(mobile) || accounts.containsKey(newMobile)) {
                return result(false, accounts.containsKey(mobile) ? "新手机号码已绑定账户" : "该手机号码没有绑定账户", null);
            }
            String to = newMobile.isEmpty() ? mobile : newMobile, code = String.format("%04d", new Random().nextInt(10000));
            codes.put(to, code);
            System.out.println("SMS to " + to + ": " + code);
            return result(true, "验证码已发送", null);
        } else if (bind || method.equals("Login_Mobile")) {
            if (!accounts.containsKey(mobile) || !data.get("MobileCode").equals(codes.get(mobile))
                    || bind && !data.get("NewMobileCode").equals(codes.get(newMobile))) {
                return result(false, "验证码错误", null);
            } else if (bind) {
                accounts.put(newMobile, accounts.remove(mobile));
                return result(true, "绑定成功", null);
            }
            accounts.get(mobile).forEach(code -> rows.add("{\"Qrcode\":\"" + code + "\"}"));
            return result(true, "登录成功", rows);
        } else if (method.equals("GetElBoard_PDF")) {
            return list != null && list.stream().anyMatch(board -> board.startsWith(data.get("BoardID") + " ")) ? pdf("Board " + data.get("BoardID")) : "";
        } else if (list == null) {
            return result(false, "没有这个二维码", null);
        }
        int size = Integer.parseInt(data.get("PageSize")), from = Math.min((Integer.parseInt(data.get("PageIndex")) - 1) * size, list.size());
        for (String board : list.subList(from, Math.min(from + size, list.size()))) {
            rows.add(board.replaceAll("(\\S+) (\\S+)", "{\"BoardID\":\"$1\",\"BoardName\":\"$2\",\"Customer_App_Qrcode\":\"" + qrcode + "\"}"));
        }
        return result(true, "获取成功", rows);
    }

    private static String result(boolean success, String errorMsg, List<String> rows) {
        return "[{\"success\":" + success + ",\"errorMsg\":\"" + errorMsg + "\"" + (rows == null ? "" : ",\"rows\":" + rows.toString().replace(", ", ",")) + "}]";
    }

    /** A one-page PDF showing the text, without a cross-reference table. */
    private static String pdf(String text) {
        String stream = "BT /F1 24 Tf 20 40 Td (" + text + ") Tj ET";
        return "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 300 100] /Contents 4 0 R /Resources <</Font <</F1 5 0 R>>>>>> endobj\n"
                + "4 0 obj <</Length " + stream.length() + ">> stream\n" + stream + "\nendstream endobj\n"
                + "5 0 obj <</Type /Font /Subtype /Type1 /BaseFont /Helvetica>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n";
    }
}
