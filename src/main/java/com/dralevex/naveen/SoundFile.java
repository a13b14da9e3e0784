package com.dralevex.naveen;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An MP3 (MPEG-1, 2 or 2.5 Layer III) or PCM WAV song, read whole, whose part between two times can be
 * written as a new file of the same type.
 */
public class SoundFile {

	private static final int[] MPEG1_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MPEG2_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	/** Sample rates by the header's version bits: MPEG-2.5, reserved, MPEG-2, MPEG-1. */
	private static final int[][] RATES = { { 11025, 12000, 8000 }, null, { 22050, 24000, 16000 }, { 44100, 48000, 32000 } };

	/** An MP3 frame: where it lies in the file and the time at which it starts. */
	private static class Frame {
		final int offset, size;
		final double start;

		Frame(int offset, int size, double start) {
			this.offset = offset;
			this.size = size;
			this.start = start;
		}
	}

	private final byte[] bytes;
	private final ByteBuffer little;
	private final boolean wav;
	/** The length in seconds. */
	double seconds;
	private final List<Frame> frames = new ArrayList<Frame>();
	/** WAV: the offsets of the fmt chunk's body and of the samples, and the sizes of the samples and of a frame. */
	private int fmt = -1, data = -1, dataSize, blockAlign, rate;

	/** Opens an .mp3 or .wav song by its extension. */
	public static SoundFile open(String path) throws IOException {
		String lower = path.toLowerCase(Locale.ROOT);
		if (!lower.endsWith(".mp3") && !lower.endsWith(".wav")) {
			throw new IOException("only .mp3 and .wav songs can be edited");
		}
		return new SoundFile(new File(path), lower.endsWith(".wav"));
	}

	private SoundFile(File file, boolean wav) throws IOException {
		bytes = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(bytes);
		} finally {
			in.close();
		}
		little = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		this.wav = wav;
		if (wav) {
			readWav();
		} else {
			readMp3();
		}
	}

	private void readMp3() throws IOException {
		int pos = 0;
		if (bytes.length >= 10 && bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3') {
			// An ID3v2 tag: a 10-byte header with a synchsafe size, and a 10-byte footer when flag 0x10 is set.
			pos = 10 + ((bytes[6] & 0x7f) << 21 | (bytes[7] & 0x7f) << 14 | (bytes[8] & 0x7f) << 7 | bytes[9] & 0x7f)
					+ ((bytes[5] & 0x10) != 0 ? 10 : 0);
		}
		while (pos + 4 <= bytes.length) {
			int b1 = bytes[pos + 1] & 0xff, b2 = bytes[pos + 2] & 0xff;
			int version = b1 >> 3 & 3, kbps = b2 >> 4, rateIndex = b2 >> 2 & 3;
			if ((bytes[pos] & 0xff) == 0xff && (b1 & 0xe0) == 0xe0 && version != 1 && (b1 >> 1 & 3) == 1
					&& kbps > 0 && kbps < 15 && rateIndex < 3) {
				boolean mpeg1 = version == 3;
				int frameRate = RATES[version][rateIndex];
				int size = (mpeg1 ? 144 * MPEG1_KBPS[kbps] : 72 * MPEG2_KBPS[kbps]) * 1000 / frameRate + (b2 >> 1 & 1);
				if (pos + size <= bytes.length) {
					frames.add(new Frame(pos, size, seconds));
					seconds += (mpeg1 ? 1152.0 : 576.0) / frameRate;
					pos += size;
					continue;
				}
			}
			// Not a whole frame here: look for the next one.
			pos++;
		}
		if (frames.isEmpty()) {
			throw new IOException("no MPEG Layer III frames");
		}
	}

	private void readWav() throws IOException {
		if (bytes.length < 12 || !text(0).equals("RIFF") || !text(8).equals("WAVE")) {
			throw new IOException("not a RIFF/WAVE file");
		}
		for (int pos = 12; pos + 8 <= bytes.length && data < 0;) {
			int size = little.getInt(pos + 4);
			if (text(pos).equals("fmt ")) {
				fmt = pos + 8;
			} else if (text(pos).equals("data")) {
				data = pos + 8;
				dataSize = Math.min(size, bytes.length - data);
			}
			if (size < 0) {
				break;
			}
			pos += 8 + size + (size & 1);
		}
		if (fmt < 0 || data < 0 || little.getShort(fmt) != 1) {
			throw new IOException("not a PCM WAV file");
		}
		rate = little.getInt(fmt + 4);
		blockAlign = little.getShort(fmt + 12);
		seconds = (double) (dataSize / blockAlign) / rate;
	}

	private String text(int pos) {
		return new String(bytes, pos, 4, StandardCharsets.US_ASCII);
	}

	/** Writes the part of the song from start to end, in seconds, to out. */
	public void write(File out, double start, double end) throws IOException {
		OutputStream o = new BufferedOutputStream(new FileOutputStream(out));
		try {
			if (wav) {
				long first = Math.round(start * rate), last = Math.min(Math.round(end * rate), dataSize / blockAlign);
				int length = (int) (last - first) * blockAlign;
				ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
				header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + length)
						.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).put(bytes, fmt, 16)
						.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(length);
				o.write(header.array());
				o.write(bytes, data + (int) first * blockAlign, length);
			} else {
				for (Frame frame : frames) {
					if (frame.start >= start && frame.start < end) {
						o.write(bytes, frame.offset, frame.size);
					}
				}
			}
		} finally {
			o.close();
		}
	}
}
