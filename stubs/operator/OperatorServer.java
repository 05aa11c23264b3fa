/*
 * Stand-in for the operator's conference server (not the real one, which places the calls over
 * the phone network). A small HTTP server on 127.0.0.1 that keeps accounts by phone, rooms,
 * balances, device records and requested calls, and answers the app's requests from that state.
 * Its version code, message code and message are settings, so the app's update and message
 * prompts can be shown or not. Balances start unpaid; only a caller's own credit() adds to them.
 */
package operator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OperatorServer {
	public static final String CALL_IN_NBR = "4000000000";

	/** Contacts an account may bring into one call besides the caller. */
	public int meetNbr = 2;
	public int verCode = 1;
	public String verName = "1.0";
	public int msgCode = 0;
	public String message = "欢迎使用";
	/** Answers of MReg.jsp: one form of caller, mob, os, ver, sid, rem each. */
	public final List<Map<String, String>> devices = new ArrayList<Map<String, String>>();
	/** Calls placed: the query of each accepted MCall.jsp request. */
	public final List<Map<String, String>> calls = new ArrayList<Map<String, String>>();

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final HttpServer server;
	private int nextRoom = 1001;

	static class Account {
		String pwd;
		String room;
		String roomPwd;
		long balance;
	}

	public OperatorServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The operator's billing: credits an account with thousandths of the currency. */
	public synchronized void credit(String phone, long thousandths) {
		accounts.get(phone).balance += thousandths;
	}

	public synchronized String roomPwd(String phone) {
		return accounts.get(phone).roomPwd;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
		String body;
		if (path.equals("/webmeeting/MSInfo.jsp")) {
			body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SystemInfo>"
					+ tag("PayUrl", base() + "/webmeeting/pay.html") + tag("VerName", verName)
					+ tag("VerCode", "" + verCode) + tag("MsgCode", "" + msgCode)
					+ tag("Message", message) + tag("Download", base() + "/webmeeting/mcall.apk")
					+ tag("Banner", base() + "/webmeeting/banner.html")
					+ tag("RegUserUrl", base() + "/conference/RegisterService.do?os=a&")
					+ tag("RegMobUrl", base() + "/webmeeting/MReg.jsp") + "</SystemInfo>";
		} else if (path.equals("/webmeeting/MReg.jsp")) {
			devices.add(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			body = "0";
		} else if (path.equals("/conference/RegisterService.do")) {
			body = register(q.get("phone"), q.get("pwd"));
		} else if (path.equals("/webmeeting/MUInfo.jsp")) {
			Account a = signIn(q);
			body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result>" + (a == null ? "" : "<UserInfo>"
					+ tag("UserNbr", q.get("userid").substring(2)) + tag("Room", a.room)
					+ tag("RoomPwd", a.roomPwd) + tag("CallInNbr", CALL_IN_NBR)
					+ tag("MeetNbr", "" + meetNbr) + tag("Balance", "" + a.balance)
					+ "</UserInfo>") + "</Result>";
		} else if (path.equals("/webmeeting/MCall.jsp")) {
			Account a = signIn(q);
			if (a != null && a.balance > 0) {
				calls.add(q);
				body = "0";
			} else {
				body = "2";
			}
		} else if (path.endsWith(".apk")) {
			byte[] pkg = new byte[64 * 1024];
			for (int i = 0; i < pkg.length; i++) {
				pkg[i] = (byte) (i * 31 + verCode);
			}
			send(ex, 200, pkg);
			return;
		} else if (path.endsWith(".html")) {
			body = "<html><body>" + path + "</body></html>";
		} else {
			send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	/** A new phone gets a new room; a known one answers -3 with its password, -5 with another. */
	private String register(String phone, String pwd) {
		Account a = accounts.get(phone);
		if (a != null) {
			return a.pwd.equals(pwd) ? "-3" : "-5";
		}
		a = new Account();
		a.pwd = pwd;
		a.room = "" + nextRoom;
		a.roomPwd = "" + (nextRoom * 7 % 10000);
		nextRoom++;
		accounts.put(phone, a);
		return a.room;
	}

	private Account signIn(Map<String, String> q) {
		String userid = q.get("userid");
		Account a = userid == null ? null : accounts.get(userid.replaceFirst("^86", ""));
		return a != null && a.pwd.equals(q.get("actpwd")) ? a : null;
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
