package com.zentafen.appsupport.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingUtil {

	/**
	 * Pings host count times with the system ping and returns its output; the error text when
	 * ping cannot run.
	 */
	public static String doPing(int count, String host) {
		StringBuilder out = new StringBuilder();
		try {
			Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count), host});
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				out.append(line).append("\n");
			}
			reader.close();
			process.waitFor();
		} catch (Exception e) {
			out.append("ping ").append(host).append(" failed: ").append(e.getMessage());
		}
		return out.toString();
	}
}
