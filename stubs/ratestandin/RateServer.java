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
		// Rates are fixed in this table, so an answer never changes from run to run, unlike the
		// live service, whose rates follow the market.
		String[] table = { "USD", "1", "EUR", "0.92", "GBP", "0.79", "JPY", "150", "INR", "83",
				"CAD", "1.36", "AUD", "1.52", "NZD", "1.64", "CHF", "0.88", "CNY", "7.2", "HKD", "7.8",
				"SGD", "1.34", "SEK", "10.5", "NOK", "10.6", "DKK", "6.9", "PLN", "4", "ZAR", "18.7",
				"BRL", "5", "MXN", "17", "RUB", "92",
				"AED", "3.67", "AFN", "71", "ALL", "93", "AMD", "390", "ANG", "1.79",
				"AOA", "830", "ARS", "850", "AWG", "1.79", "AZN", "1.7", "BAM", "1.8",
				"BBD", "2", "BDT", "110", "BGN", "1.8", "BHD", "0.376", "BIF", "2850",
				"BMD", "1", "BND", "1.34", "BOB", "6.91", "BOV", "2.3", "BSD", "1",
				"BTN", "83", "BWP", "13.6", "BYN", "3.27", "BZD", "2", "CDF", "2750",
				"CHE", "0.88", "CHW", "0.88", "CLF", "0.026", "CLP", "950", "COP", "3900",
				"COU", "10.5", "CRC", "510", "CUC", "1", "CUP", "24", "CVE", "101",
				"CZK", "23", "DJF", "178", "DOP", "59", "DZD", "135", "EGP", "47",
				"ERN", "15", "ETB", "57", "FJD", "2.25", "FKP", "0.79", "GEL", "2.7",
				"GHS", "12.5", "GIP", "0.79", "GMD", "68", "GNF", "8600", "GTQ", "7.8",
				"GYD", "209", "HNL", "24.7", "HRK", "6.93", "HTG", "132", "HUF", "360",
				"IDR", "15700", "ILS", "3.7", "IQD", "1310", "IRR", "42000", "ISK", "138",
				"JMD", "156", "JOD", "0.709", "KES", "145", "KGS", "89", "KHR", "4100",
				"KMF", "452", "KPW", "900", "KRW", "1330", "KWD", "0.307", "KYD", "0.833",
				"KZT", "450", "LAK", "20800", "LBP", "89500", "LKR", "310", "LRD", "190",
				"LSL", "18.7", "LYD", "4.85", "MAD", "10", "MDL", "17.8", "MGA", "4500",
				"MKD", "56.6", "MMK", "2100", "MNT", "3400", "MOP", "8.05", "MRU", "39.8",
				"MUR", "45.5", "MVR", "15.4", "MWK", "1700", "MXV", "2.1", "MYR", "4.7",
				"MZN", "63.9", "NAD", "18.7", "NGN", "1500", "NIO", "36.8", "NPR", "133",
				"OMR", "0.385", "PAB", "1", "PEN", "3.75", "PGK", "3.75", "PHP", "56",
				"PKR", "280", "PYG", "7300", "QAR", "3.64", "RON", "4.6", "RSD", "108",
				"RWF", "1280", "SAR", "3.75", "SBD", "8.4", "SCR", "13.5", "SDG", "600",
				"SHP", "0.79", "SLE", "22.5", "SLL", "22500", "SOS", "571", "SRD", "35",
				"SSP", "1100", "STN", "22.5", "SVC", "8.75", "SYP", "13000", "SZL", "18.7",
				"THB", "35", "TJS", "10.9", "TMT", "3.5", "TND", "3.1", "TOP", "2.35",
				"TRY", "32", "TTD", "6.78", "TWD", "31.5", "TZS", "2550", "UAH", "38",
				"UGX", "3850", "USN", "1", "UYI", "6.4", "UYU", "39", "UZS", "12500",
				"VED", "36", "VES", "36", "VND", "24500", "VUV", "119", "WST", "2.72",
				"XAF", "603", "XAG", "0.04", "XAU", "0.0005", "XCD", "2.7", "XCG", "1.79",
				"XDR", "0.75", "XOF", "603", "XPD", "0.001", "XPF", "110", "XPT", "0.0011",
				"XSU", "0.8", "XUA", "0.75", "YER", "250", "ZMW", "26", "ZWG", "13.5" };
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
