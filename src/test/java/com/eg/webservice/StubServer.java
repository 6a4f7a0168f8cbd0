package com.eg.webservice;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Runs stubs/TemperatureConversions.java as a process on a free 127.0.0.1 port; close() stops it.
class StubServer implements AutoCloseable
{
	/**
	 * Read from the process's first output line, from "http" onward, so it covers https as well.
	 */
	final String url;
	private final Process process;

	StubServer(List<String> jvmOptions, String... credentials) throws Exception
	{
		int port;
		// Port 0 picks a free loopback port, which is released again before the child binds it.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = socket.getLocalPort();
		}
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(jvmOptions);
		command.add("stubs/TemperatureConversions.java");
		command.add(String.valueOf(port));
		command.addAll(Arrays.asList(credentials));
		// Standard error goes to the test's console; standard output is piped so that its first
		// line can be read.
		process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Blocks until the child prints; null means it exited first.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null)
		{
			throw new IllegalStateException("stand-in did not start");
		}
		url = line.substring(line.indexOf("http"));
	}

	public void close() throws Exception
	{
		process.destroy();
		// Waiting for the exit frees the port before the next test starts.
		process.waitFor();
	}

	interface Call
	{
		void run() throws Exception;
	}

	// what the call prints on System.out
	static String output(Call call) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try
		{
			call.run();
		}
		finally
		{
			// System.out is restored even when the call throws, and the exception still
			// propagates.
			System.setOut(out);
		}
		return buffer.toString();
	}
}
