package me.Draremex.shop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ConsoleServer;

/**
 * Runs the console server on a data folder, one input line at a time, and keeps what it prints.
 */
public class ServerRun {

	public final File root;
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	public ConsoleServer server;

	public ServerRun(File root) {
		this.root = root;
	}

	/** Event handler lists are static, as on a real server, so a test's server is stopped when the next one starts. */
	private static ConsoleServer last;

	public ServerRun start(boolean vault, boolean citizens) {
		if (last != null && !last.isStopped()) {
			last.stop();
		}
		last = server = new ConsoleServer(root, vault, citizens, new PrintStream(bytes, true, StandardCharsets.UTF_8));
		server.start();
		return this;
	}

	public ServerRun start() {
		return start(true, true);
	}

	/** Runs the lines and returns what they printed. */
	public String run(String... lines) {
		int from = output().length();
		for (String line : lines) {
			server.line(line);
		}
		return output().substring(from);
	}

	public String output() {
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	public void stop() {
		server.stop();
	}

	public File file(String path) {
		return new File(root, "plugins/Shop/" + path);
	}

	public String read(String path) throws IOException {
		return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
	}

	public void write(String path, String text) throws IOException {
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
