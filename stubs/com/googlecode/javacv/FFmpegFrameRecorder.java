/*
 * Stand-in for old JavaCV's FFmpegFrameRecorder (not served with natives for this machine): each
 * recorded image, scaled to the recorder's size, is piped as one raw BGR frame into Debian's ffmpeg
 * program, which encodes the file.
 */
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FFmpegFrameRecorder {
	/** AV_CODEC_ID_MPEG4 in the FFmpeg that old JavaCV wraps. */
	private static final int CODEC_MPEG4 = 13;

	private final String filename;
	private final int imageWidth, imageHeight;
	private int videoCodec = -1;
	private String format;
	private double frameRate = 30;
	private double videoQuality = -1;
	private int videoBitrate = 400000;
	private Process process;
	private OutputStream frames;

	public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight) {
		this.filename = filename;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public void setVideoCodec(int videoCodec) {
		this.videoCodec = videoCodec;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	public void setVideoQuality(double videoQuality) {
		this.videoQuality = videoQuality;
	}

	public void setVideoBitrate(int videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	public void start() throws IOException {
		List<String> cmd = new ArrayList<String>();
		cmd.add("ffmpeg");
		cmd.add("-y");
		cmd.add("-loglevel");
		cmd.add("error");
		cmd.add("-f");
		cmd.add("rawvideo");
		cmd.add("-pixel_format");
		cmd.add("bgr24");
		cmd.add("-video_size");
		cmd.add(imageWidth + "x" + imageHeight);
		cmd.add("-framerate");
		cmd.add(String.valueOf(frameRate));
		cmd.add("-i");
		cmd.add("-");
		if (videoCodec == CODEC_MPEG4) {
			cmd.add("-c:v");
			cmd.add("mpeg4");
		}
		cmd.add("-b:v");
		cmd.add(String.valueOf(videoBitrate));
		if (videoQuality >= 0) {
			cmd.add("-q:v");
			cmd.add(String.valueOf(videoQuality));
		}
		cmd.add("-pix_fmt");
		cmd.add("yuv420p");
		if (format != null) {
			cmd.add("-f");
			cmd.add(format);
		}
		cmd.add(filename);
		process = new ProcessBuilder(cmd).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
		frames = process.getOutputStream();
	}

	/** Writes the image as one frame; a null image (one that could not be read) is skipped. */
	public void record(IplImage image) throws IOException {
		if (image == null) {
			return;
		}
		BufferedImage frame = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = frame.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image.getBufferedImage(), 0, 0, imageWidth, imageHeight, null);
		g.dispose();
		frames.write(((DataBufferByte) frame.getRaster().getDataBuffer()).getData());
	}

	public void stop() throws IOException {
		frames.close();
		try {
			int exit = process.waitFor();
			if (exit != 0) {
				throw new IOException("ffmpeg exited with " + exit + " writing " + new File(filename));
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Frees the encoder: closes the frame pipe and ends ffmpeg if it still runs. */
	public void release() throws IOException {
		if (process != null) {
			frames.close();
			process.destroy();
		}
	}
}
