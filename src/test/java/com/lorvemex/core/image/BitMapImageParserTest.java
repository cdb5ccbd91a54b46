package com.lorvemex.core.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

/**
 * A bitmap file loaded by the parser gives an image with its pixels in their colours.
 */
class BitMapImageParserTest
{
	@Test
	void fourBitBitmapGivesItsPixels() throws Exception
	{
		// 4 x 1 pixels at 4 bits per pixel, the colour count left 0 for a full palette of 16
		ByteBuffer bmp = ByteBuffer.allocate(54 + 64 + 4).order(ByteOrder.LITTLE_ENDIAN);
		// The file is 122 bytes in all, and the pixel data starts at 118: the 14-byte file header,
		// the 40-byte info header and 16 palette entries of 4 bytes.
		bmp.put((byte) 'B').put((byte) 'M').putInt(122).putInt(0).putInt(118);
		// Info header of 40 bytes, 4 pixels wide, 1 high, 1 plane, 4 bits per pixel.
		bmp.putInt(40).putInt(4).putInt(1).putShort((short) 1).putShort((short) 4);
		bmp.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
		for (int i = 0; i < 16; i++)
		{
			// An entry is stored little-endian as blue, green, red, reserved, so entry i reads
			// back as RGB i * 0x100000.
			bmp.putInt(i * 0x100000);
		}
		// Two pixels per byte, high nibble first, give indexes 1, 2, 3 and 15; the zero bytes pad
		// the 2-byte row to 4.
		bmp.put((byte) 0x12).put((byte) 0x3F).put((byte) 0).put((byte) 0);

		BitMapImageParser parser = new BitMapImageParser();
		parser.load(bmp.array());
		BufferedImage image = (BufferedImage) parser.getImage();
		int[] expected = { 0x100000, 0x200000, 0x300000, 0xF00000 };
		for (int x = 0; x < 4; x++)
		{
			// The mask drops the alpha byte.
			assertEquals(expected[x], image.getRGB(x, 0) & 0xFFFFFF);
		}
	}
}
