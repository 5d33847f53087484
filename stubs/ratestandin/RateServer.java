/*
 * A stand-in for the currency-rate web service that CurrencyConversion asks
 * (http://www.google.com/ig/calculator?hl=en&q=1FROM=?TO), which can't be reached here. It answers
 * GET /ig/calculator in that service's form, {lhs: "1 USD",rhs: "0.92 EUR",error: "",icc: true},
 * computed from the rate table below (units of each currency per U.S. dollar; cross rates go
 * through the dollar). A query it can't answer, such as an unknown code, gets the service's error
 * form {lhs: "",rhs: "",error: "4",icc: false}.
 * Run by hand: java -cp target/classes ratestandin.RateServer [port] (default 80), with
 * stubs/hosts mapping www.google.com to 127.0.0.1.
 */
package ratestandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RateServer {
	/** Units of each currency for one U.S. dollar. */
	private static final Map<String, BigDecimal> PER_USD = new HashMap<String, BigDecimal>();
	static {
		String[] table = { "USD", "1", "EUR", "0.92", "GBP", "0.79", "JPY", "150", "INR", "83",
				"CAD", "1.36", "AUD", "1.52", "NZD", "1.64", "CHF", "0.88", "CNY", "7.2", "HKD", "7.8",
				"SGD", "1.34", "SEK", "10.5", "NOK", "10.6", "DKK", "6.9", "PLN", "4", "ZAR", "18.7",
				"BRL", "5", "MXN", "17", "RUB", "92" };
		for (int i = 0; i < table.length; i += 2) {
			PER_USD.put(table[i], new BigDecimal(table[i + 1]));
		}
	}
	private static final Pattern QUERY = Pattern.compile("([0-9]+(?:\\.[0-9]+)?)([A-Z]{3})=\\?([A-Z]{3})");
	private static HttpServer server;

	public static synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/ig/calculator", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The answer to a query such as hl=en&q=1USD=?EUR. */
	static String answer(String rawQuery) {
		String q = null;
		if (rawQuery != null) {
			for (String param : rawQuery.split("&")) {
				if (param.startsWith("q=")) {
					q = URLDecoder.decode(param.substring(2), StandardCharsets.UTF_8);
				}
			}
		}
		Matcher m = q == null ? null : QUERY.matcher(q.trim().toUpperCase());
		if (m == null || !m.matches() || !PER_USD.containsKey(m.group(2)) || !PER_USD.containsKey(m.group(3))) {
			return "{lhs: \"\",rhs: \"\",error: \"4\",icc: false}";
		}
		BigDecimal amount = new BigDecimal(m.group(1));
		BigDecimal result = amount.multiply(PER_USD.get(m.group(3)))
				.divide(PER_USD.get(m.group(2)), new MathContext(6));
		return "{lhs: \"" + amount.toPlainString() + " " + m.group(2) + "\",rhs: \""
				+ result.stripTrailingZeros().toPlainString() + " " + m.group(3) + "\",error: \"\",icc: true}";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("Rate stand-in listening on port " + port);
	}
}
