/*
 * Stand-in for Videokit (an FFmpeg wrapper that is not served here): runs Debian's ffmpeg program
 * with the same arguments and waits for it to end; its standard input is closed so that it never
 * waits for an answer.
 */
package fr.enoent.videokit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Videokit {
	private static final Videokit instance = new Videokit();

	public static Videokit getInstance() {
		return instance;
	}

	public void process(String[] args) {
		List<String> cmd = new ArrayList<String>();
		cmd.add("ffmpeg");
		cmd.add("-nostdin");
		cmd.add("-loglevel");
		cmd.add("error");
		cmd.addAll(Arrays.asList(args));
		try {
			new ProcessBuilder(cmd).redirectInput(new File("/dev/null")).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.INHERIT).start().waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
