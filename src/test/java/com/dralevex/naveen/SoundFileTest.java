package com.dralevex.naveen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SoundFile's rules: the ID3v2 skip, an MPEG-2 frame's size, and a WAV's chunks. */
public class SoundFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Layer III frames with the given header, each numbered in its first payload byte, empty otherwise. */
	static byte[] frames(int count, int size, int... header) {
		byte[] frames = new byte[count * size];
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < 4; j++) {
				frames[i * size + j] = (byte) header[j];
			}
			frames[i * size + 4] = (byte) i;
		}
		return frames;
	}

	/** 125 MPEG-1 frames at 128 kbps and 48 kHz: 384 bytes and 24 ms each, 3 s in all. */
	static byte[] mpeg1() {
		return frames(125, 384, 0xff, 0xfb, 0x94, 0x00);
	}

	/** A 16-bit mono PCM WAV at 8 kHz of the given seconds, each sample byte its index's low bits. */
	static byte[] wav(int seconds, byte[] otherChunk) {
		byte[] samples = new byte[seconds * 16000];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (byte) i;
		}
		ByteBuffer wav = ByteBuffer.allocate(44 + otherChunk.length + samples.length).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(wav.capacity() - 8).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put(otherChunk).put("data".getBytes()).putInt(samples.length).put(samples);
		return wav.array();
	}

	File file(String name, byte[]... parts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			bytes.write(part);
		}
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), bytes.toByteArray());
		return file;
	}

	byte[] cut(File song, double start, double end) throws Exception {
		File out = folder.newFile();
		SoundFile.open(song.getPath()).write(out, start, end);
		return Files.readAllBytes(out.toPath());
	}

	@Test
	public void id3v2TagAndItsFooterAreSkipped() throws Exception {
		// A 128-byte tag (synchsafe 0 0 1 0) with a footer; its body and its footer start like frames.
		byte[] tag = new byte[148];
		System.arraycopy(new byte[] { 'I', 'D', '3', 4, 0, 0x10, 0, 0, 1, 0 }, 0, tag, 0, 10);
		System.arraycopy(mpeg1(), 0, tag, 10, 4);
		System.arraycopy(mpeg1(), 0, tag, 138, 4);
		File song = file("tagged.mp3", tag, mpeg1());
		assertEquals(3.0, SoundFile.open(song.getPath()).seconds, 1e-9);
		assertArrayEquals(Arrays.copyOfRange(mpeg1(), 0, 384), cut(song, 0, 0.01));
	}

	@Test
	public void mpeg2FrameIs72TimesBitrateOverRatePlusPadding() throws Exception {
		// MPEG-2 Layer III, 64 kbps, 22050 Hz, padded: 72 * 64000 / 22050 + 1 = 209 bytes of 576 samples.
		byte[] frames = frames(50, 209, 0xff, 0xf3, 0x82, 0x00);
		File song = file("low.mp3", frames);
		assertEquals(50 * 576 / 22050.0, SoundFile.open(song.getPath()).seconds, 1e-9);
		assertArrayEquals(frames, cut(song, 0, 2));
	}

	@Test
	public void wavChunkBeforeDataIsPassedOver() throws Exception {
		byte[] list = { 'L', 'I', 'S', 'T', 3, 0, 0, 0, 'a', 'b', 'c', 0 };
		File song = file("listed.wav", wav(3, list));
		assertEquals(3.0, SoundFile.open(song.getPath()).seconds, 1e-9);
		byte[] part = cut(song, 0.5, 1);
		assertEquals(44 + 8000, part.length);
		assertArrayEquals(Arrays.copyOfRange(wav(3, new byte[0]), 44 + 8000, 44 + 16000), Arrays.copyOfRange(part, 44, part.length));
	}
}
