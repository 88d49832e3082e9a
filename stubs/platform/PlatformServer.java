// Stand-in for the maker's platform server (sign-in and billing), which can't be had here. It answers
// every URL that Conet names, computing each answer from the request and what it keeps in memory.
// SMS codes are "sent" by printing them on the console; payments always stay unpaid.
// Run: java -cp target/classes platform.PlatformServer [port]   (default 8080, on this machine only)
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {

	/** The SDK takes a bind or change as done when msg is its string float_window_bond_succes. */
	static final String BOND_SUCCESS = "绑定成功";

	static class Account {
		String uid, name, password, phone = "", realname = "boom", idCard = "boom";
	}

	private final HttpServer server;
	private final String address;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> orders = new HashMap<>();
	private final List<String> reports = new ArrayList<>();
	private int nextId = 10000;

	public PlatformServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		address = "localhost:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
		System.out.println("[platform] listening on http://" + address);
	}

	public static void main(String[] args) throws Exception {
		new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The code last "sent" to a phone, as a person would read it on the console. */
	public synchronized String code(String phone) {
		return codes.get(phone);
	}

	public synchronized boolean reported(String userName) {
		return reports.contains(userName);
	}

	private void handle(HttpExchange exchange) {
		try {
			Map<String, String> p = form(exchange.getRequestBody());
			String reply;
			synchronized (this) {
				reply = answer(exchange.getRequestURI().getPath(), p);
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type",
					(reply.startsWith("{") ? "application/json" : "text/html") + "; charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private String answer(String path, Map<String, String> p) throws Exception {
		String phone = p.getOrDefault("phone", "");
		Account account = accounts.get(p.getOrDefault(path.equals("/account") ? "username" : "user", ""));
		switch (path) {
		case "/phone/register_code":
			if (owner(phone) != null) {
				return "{\"result\":1,\"msg\":\"手机号已注册\"}";
			}
			send(phone);
			return "{\"result\":0}";
		case "/account":
			if (!"r".equals(p.get("g"))) {
				return "{\"result\":9,\"msg\":\"未知操作\"}";
			}
			String mobile = p.getOrDefault("mobile", "");
			if (!codeMatches(mobile, p.get("phonecode"))) {
				return "{\"result\":2,\"msg\":\"验证码错误\"}";
			}
			if (account != null || p.getOrDefault("username", "").isEmpty()) {
				return "{\"result\":3,\"msg\":\"用户名已存在\"}";
			}
			account = new Account();
			account.uid = String.valueOf(nextId++);
			account.name = p.get("username");
			account.password = p.get("password");
			account.phone = mobile;
			accounts.put(account.name, account);
			codes.remove(mobile);
			return "{\"result\":0,\"uid\":\"" + account.uid + "\",\"session_id\":\"" + token() + "\"}";
		case "/account/report":
			reports.add(p.get("username"));
			return "{\"result\":0}";
		case "/realname/query":
			account = byUid(p.get("uid"));
			return account == null ? "{\"id_card\":\"boom\",\"realname\":\"boom\"}"
					: "{\"id_card\":\"" + account.idCard + "\",\"realname\":\"" + account.realname + "\"}";
		case "/realname/check":
			account = byUid(p.get("uid"));
			String name = unescape(p.getOrDefault("realname", ""));
			String idCard = p.getOrDefault("id_card", "");
			if (account == null || name.isEmpty() || !idCard.matches("\\d{17}[\\dX]")) {
				return "{\"status\":0,\"msg\":\"身份信息有误\"}";
			}
			account.realname = name;
			account.idCard = idCard;
			return "{\"status\":1,\"msg\":\"认证成功\"}";
		case "/password/code":
			if (account == null || !account.phone.equals(phone)) {
				return "{\"status\":0,\"msg\":\"用户名与手机号不匹配\"}";
			}
			send(phone);
			return "{\"status\":1,\"msg\":\"发送成功\"}";
		case "/password/submit":
			if (account == null || !account.phone.equals(phone) || !codeMatches(phone, p.get("code"))) {
				return "{\"status\":0,\"msg\":\"验证码错误\"}";
			}
			account.password = p.get("newpass");
			codes.remove(phone);
			return "{\"status\":1,\"msg\":\"修改成功\"}";
		case "/phone/bind_code":
		case "/phone/change_code":
			boolean change = path.equals("/phone/change_code");
			if (account == null || (change ? !account.phone.equals(phone) : !free(phone, account))) {
				return "{\"status\":0,\"msg\":\"" + (change ? "手机号与账号不符" : "手机号已绑定其他账号") + "\"}";
			}
			send(phone);
			return "{\"status\":1,\"msg\":\"验证码已发送\"}";
		case "/phone/bind":
		case "/phone/change":
			// a bind takes the code sent to the new number, a change the one sent to the bound number
			boolean changing = path.equals("/phone/change");
			String codePhone = changing ? p.getOrDefault("oldphone", "") : phone;
			if (account == null || (changing && !account.phone.equals(codePhone))) {
				return "{\"status\":0,\"msg\":\"手机号与账号不符\"}";
			}
			if (!codeMatches(codePhone, p.get("code"))) {
				return "{\"status\":0,\"msg\":\"验证码错误\"}";
			}
			if (!free(phone, account)) {
				return "{\"status\":0,\"msg\":\"手机号已绑定其他账号\"}";
			}
			account.phone = phone;
			codes.remove(codePhone);
			return "{\"status\":1,\"msg\":\"" + BOND_SUCCESS + "\"}";
		case "/pay/alipay":
		case "/pay/wxpay":
		case "/pay/yeepay":
			String cash = p.getOrDefault("cash", "");
			if (!cash.matches("0*[1-9]\\d{0,8}") || p.getOrDefault("to_username", "").isEmpty()) {
				return "{\"status\":0,\"msg\":\"订单信息有误\"}";
			}
			String orderId = "O" + nextId++;
			orders.put(orderId, p.get("to_username"));
			if (path.equals("/pay/alipay")) {
				return "{\"status\":1,\"subject\":\"充值" + cash + "元\",\"signinfo\":\"out_trade_no=" + orderId
						+ "&total_fee=" + cash + "&buyer=" + p.get("to_username") + "\"}";
			}
			if (path.equals("/pay/wxpay")) {
				String link = "//" + address + "/wxpay/" + orderId;
				return "{\"status\":1,\"paylink\":\""
						+ Base64.getEncoder().encodeToString(link.getBytes(StandardCharsets.UTF_8)) + "\"}";
			}
			return "{\"url\":\"http://" + address + "/yeepay/" + orderId + "\",\"orderid\":\"" + orderId + "\"}";
		case "/pay/wxpay_status":
			return "{\"status\":0,\"msg\":\"未支付\"}";
		default:
			String id = path.substring(path.lastIndexOf('/') + 1);
			if ((path.startsWith("/wxpay/") || path.startsWith("/yeepay/")) && orders.containsKey(id)) {
				return "<html><body>订单 " + id + "：未支付</body></html>";
			}
			return "{\"status\":0,\"msg\":\"no such URL\"}";
		}
	}

	private Account owner(String phone) {
		for (Account a : accounts.values()) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	private boolean free(String phone, Account account) {
		Account owner = owner(phone);
		return owner == null || owner == account;
	}

	private Account byUid(String uid) {
		for (Account a : accounts.values()) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	private void send(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[platform] SMS to " + phone + ": code " + code);
	}

	private boolean codeMatches(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	private String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/** Names come as \\uXXXX escapes. */
	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (String part : s.split("\\\\u")) {
			if (!part.isEmpty()) {
				sb.append((char) Integer.parseInt(part, 16));
			}
		}
		return sb.toString();
	}

	private static Map<String, String> form(InputStream in) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		Map<String, String> p = new HashMap<>();
		for (String pair : new String(buffer.toByteArray(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}
}
