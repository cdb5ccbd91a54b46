package com.lorvemex.core.image;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.ByteUtils;
import com.lorvemex.core.utilities.MathsUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
* This class is a parser for BMP (Bitmap) image files. It does not recognise compression.
*/
public class BitMapImageParser implements IBitMapImageParser
{
    // Constants
    /**
     * The name of the BitMapImage class.
     */
    public static final String CLASS_NAME = "BitMapImage";

    // Private work variables
    private byte [] [] imageData = (byte[][])null; // Don't know the size at this stage
    private int size = 0;
    private int widthPixels = 0;
    private int widthBytes = 0;
    private int heightPixels = 0;
    private int heightBytes = 0;
    private int numberOfColours = 0;
    private int [] colours = null;
    private int bitsPerPixel = 0;
    private int horizontalResolution = 0;
    private int verticalResolution = 0;
    private int compressionType = 0;
    private boolean topDown = false;
    private String originalFilename = "";
    private boolean invertForBitmap = false;

    
    /**
     * Loads an image from an Image. This currently does nothing.
     * @param image the image to load.
     * @exception PropertyValidationException if there is a problem with the data.
     */
    public void load( Image image ) throws PropertyValidationException
    {
    } // load


    /**
     * Loads an image from a BufferedImage.
     * @param image the buffered image to load.
     * @exception PropertyValidationException if there is a problem with the data.
     */
    public void load( BufferedImage image ) throws PropertyValidationException
    {
        // Only monochrome (binary) images are supported
        if (image.getType() != BufferedImage.TYPE_BYTE_BINARY)
        {
            throw new PropertyValidationException( "load(BufferImage)", image,
                                                   "InvalidType", "INVALID_TYPE" );
        }

        clear();

        // Set up fixed attributes

        bitsPerPixel = 1;
        numberOfColours = 2;
        colours = new int[numberOfColours];
        colours[0] = 0x000000;
        colours[1] = 0xffffff;
        invertForBitmap = false;

        // Get the dimensions

        widthPixels = image.getWidth();
        // This is the number of packed bytes per row. For example, 10 pixels at 1 bit per pixel
        // needs 2 bytes.
        widthBytes = MathsUtils.divideRoundUp( widthPixels * bitsPerPixel, 8 );
        heightPixels = image.getHeight();
        heightBytes = heightPixels;
        size = heightBytes * widthBytes;
        imageData = new byte[heightBytes][widthBytes];

        // 3780 pixels per metre is about 96 dots per inch.
        horizontalResolution = 3780; // 96 dpi
        verticalResolution = 3780; // 96 dpi

        // Copy the raw data in its native format from the BufferedImage

        Raster raster = image.getData();
        // The raw packed bytes are copied directly, assuming the binary raster has exactly
        // widthBytes per row with no extra stride.
        DataBufferByte buffer = (DataBufferByte)raster.getDataBuffer();
        int offset = 0;
        for (int i=0; i<heightBytes; ++i)
        {
            for (int j=0; j<widthBytes; ++j)
            {
                imageData[i][j] = (byte)buffer.getElem( offset++ );
            }
        }
    } // load


    /**
     * Loads an image from a file.
     * @param fileAndPathName The name and path of the file.
     * @exception IOException if there are problems reading the file.
     * @exception PropertyValidationException if there are problems with the file data.
     */
    public void load( String fileAndPathName ) throws IOException, PropertyValidationException
    {
        FileInputStream fileInputStream = null;
        DataInputStream inputStream = null;

        try {

            File f = new File( fileAndPathName );
            fileInputStream = new FileInputStream( f );
            inputStream = new DataInputStream( fileInputStream );

            // Now call the generic load() method

            load( inputStream );

            // As this is for a file input, what is the original filename

            originalFilename = f.getName(); // Strip off the path

        } finally {

            // The file stream is closed before the data stream that wraps it.
            if ( fileInputStream != null )
            {
                fileInputStream.close();
            }
            if ( inputStream != null )
            {
                inputStream.close();
            }
        }
    } // load


    /**
     * Loads an image from a file.
     * @param path the path of the file. Can be an empty String but must not be null.
     * @param name the name of the file.
     * @exception IOException if there are problems reading the file.
     * @exception PropertyValidationException if there are problems with the file data.
     * @see #load( String )
     */
    public void load( String path, String name ) throws IOException, PropertyValidationException
    {
        String fullName = path + File.separatorChar + name;
        load( fullName );
    } // load


    /**
     * Loads an image from an array of bytes.
     * @param data the data to parse.
     * @exception PropertyValidationException if the data array is invalid or corrupt.
     */
    public void load( byte [] data ) throws PropertyValidationException
    {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream( data );
        DataInputStream inputStream = new DataInputStream( byteInputStream );

        try {

            // Now call the generic load() method

            load( inputStream );

        } catch (IOException ioe)
        {
            throw new PropertyValidationException( ioe, "Data", data,
                                                   null, null );
        }
    } // load


    /**
     * Loads an image from a DataInputStream.
     * @param inputStream The stream to load the image from.
     * @exception IOException if there is a problem reading the data.
     * @exception PropertyValidationException if there is a problem with the data.
     */
    public void load( DataInputStream inputStream ) throws IOException, PropertyValidationException
    {
        // We will assume it is correct and parse it, getting whatever attributes we can.

        clear();

        int fileType    = ByteUtils.readShortLE( inputStream );
        if (fileType != 0x4D42)
        {
            throw new IOException( "Not a valid BMP file" );
        }

        ByteUtils.readIntLE( inputStream ); // file size
        ByteUtils.readIntLE( inputStream ); // reserved
        int offsetToData = ByteUtils.readIntLE( inputStream );
        int bytesReq     = ByteUtils.readIntLE( inputStream );
        widthPixels      = ByteUtils.readIntLE( inputStream );
        heightPixels     = ByteUtils.readIntLE( inputStream );
        ByteUtils.readShortLE( inputStream ); // number of planes

        bitsPerPixel     = ByteUtils.readShortLE( inputStream );
        compressionType  = ByteUtils.readIntLE( inputStream );
        size             = ByteUtils.readIntLE( inputStream );
        horizontalResolution = ByteUtils.readIntLE( inputStream );
        verticalResolution = ByteUtils.readIntLE( inputStream );
        numberOfColours = ByteUtils.readIntLE( inputStream );
        ByteUtils.readIntLE( inputStream ); // number of important colours

        if (bytesReq != 40)
        {
            throw new IOException( "Header bytes required should be 40. Found:" + bytesReq );
        }

        if (bitsPerPixel == 0)
        {
            throw new IOException( "Bits per pixel is zero" );
        }

        // Widened to long so a large width times bits per pixel cannot wrap round before the range
        // check. For example, 40000 pixels at 24 bits per pixel gives 960000 bits, which rounds up
        // to 120000 bytes per line.
        long lineBits = (long)widthPixels * bitsPerPixel;
        if (widthPixels < 0 || lineBits < 0 || lineBits > Integer.MAX_VALUE)
        {
            throw new IOException( "Invalid image width: " + widthPixels );
        }
        widthBytes = (int)((lineBits + 7) / 8);	  // Every line is an array element

        // Integer.MIN_VALUE has no positive counterpart, so negating it below would leave it
        // negative. It is rejected here for that reason.
        if (heightPixels == Integer.MIN_VALUE)
        {
            throw new IOException( "Invalid image height: " + heightPixels );
        }
        // A negative height marks rows stored top line first. The flag is kept so that write()
        // emits the same orientation.
        if (heightPixels < 0)
        {
            heightPixels = -heightPixels;
            topDown = true;
        }
        heightBytes = heightPixels;

        //  NOTE that there does not seem to be a consistent interpretation of this value in DIB and BMP files
        switch ( bitsPerPixel )
        {
            // For 1 bit per pixel the header count may be zero or inconsistent, so it is forced to
            // 2 to make the loop below read exactly two palette entries.
            case 1:
                // the actual bits (0 or 1) indicate the colours. The map still should have 2.
                numberOfColours = 2;
                break;
            case 4:
            case 8:
                // A count of zero means the full palette for the bit depth.
                if (numberOfColours == 0)
                {
                    numberOfColours = 1 << bitsPerPixel;
                }
                break;
            default:
                break;
        } // switch

        // Allocate the colour maps

        if (numberOfColours > 0)
        {
            // The first allocation is capped at 256 so a huge count in a corrupt header cannot
            // reserve memory before any entry is read. The array then grows by doubling only as
            // entries actually arrive.
            colours = new int[Math.min( numberOfColours, 256 )];
        }
        // When numberOfColours is zero or negative no entries are read and colours stays null.
        int i;
        for (i=0; i<numberOfColours; i++)
        {
            // Reaching the end of the array means more entries are to come, so it is doubled
            // without passing numberOfColours. For example, with 600 colours it grows 256, 512,
            // 600.
            if (i == colours.length)
            {
                colours = Arrays.copyOf( colours, (int)Math.min( (long)numberOfColours, 2L * colours.length ) );
            }
            // Each entry is stored as B,G,R,0 which reads little-endian as 0x00RRGGBB
            colours[i] = ByteUtils.readIntLE( inputStream );
        }
        
        // Note that this heuristic seems to work based on the samples
        invertForBitmap = (numberOfColours == 2 && colours[0] == 0);

        // Here 54 is the 14-byte file header plus the 40-byte info header, and each palette entry
        // is 4 bytes. For example, a 1-bit image with offset 62 leaves 62 - 54 - 8 = 0 bytes to
        // skip.
        int bytesToSkip = offsetToData - 54 - (4 * numberOfColours);

        if (bytesToSkip < 0)
        {
            throw new IOException( "Image data in wrong place" );
        }

        // Skip to the start of the pixel information

        for (i=0; i < bytesToSkip; ++i)
        {
            inputStream.readByte();
        }
        // Each line in the file is padded to a multiple of 4 bytes
        int bytesPerLine = 4 * MathsUtils.divideRoundUp( widthBytes, 4 );

        List<byte[]> lines = new ArrayList<byte[]>();
        // A zero width produces no lines at all, so imageData ends up with no rows rather than
        // rows of empty arrays.
        if (widthBytes > 0)
        {
            for (i=0; i<heightBytes; ++i)
            {
                lines.add( readLine( inputStream, bytesPerLine ) );
            }
        }

        imageData = new byte [lines.size()] [];
        // imageData is always held top row first. Bottom-up files are reversed here so that
        // callers index rows from the top.
        if (topDown)
        {
			for (i=0; i<lines.size(); ++i)
			{
                imageData[i] = lines.get( i );
			}
        } 
        else 
        {
        	for (i=0; i<lines.size(); ++i)
			{
                imageData[lines.size() - 1 - i] = lines.get( i );
			}
        }

    } // load


    /**
     * Reads one padded line of pixel data from the stream.
     * @param inputStream The stream to read the line from.
     * @param bytesPerLine the number of bytes in the line including padding.
     * @return the pixel bytes of the line without padding.
     * @exception IOException if there is a problem reading the data.
     */
    private byte[] readLine( DataInputStream inputStream, int bytesPerLine ) throws IOException
    {
        // Returns fewer than bytesPerLine bytes, with trailing padding dropped.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int j=0; j<bytesPerLine; ++j)
        {
            byte byteInput = inputStream.readByte();
            // Only the first widthBytes of each line are kept. The padding up to the 4-byte
            // boundary is read and discarded so the stream stays aligned with the next line.
            if (j < widthBytes)
            {
                line.write( byteInput );
            }
        }
        return line.toByteArray();
    } // readLine


    /**
     * Returns a byte array containing the currently loaded image in BMP file format.
     * @return a byte array containing the image in BMP file format, or null if it cannot be written.
     */
    public byte[] getData()
    {
        // Any IOException from write() turns into a null return rather than an exception.
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream( byteOutputStream );

        try {

            write( outputStream );

        } catch (IOException e)
        {
            return null;
        }

        return byteOutputStream.toByteArray();
    } // getData


    /**
     * Creates and returns an image created from the data currently loaded.
     * Only 1, 4, 8 and 24 bits per pixel are supported.
     * @return the image created from the data or null if cant
     */
    public Image getImage()
    {
        BufferedImage image = null;
        // A null is returned for empty dimensions or for bits per pixel other than 1, 4, 8 or 24.
        if ((widthPixels > 0) && (heightPixels > 0) && (imageData != null))
        {
            switch ( bitsPerPixel )
            {
                case 1:
                    image = new BufferedImage( widthPixels, heightPixels, BufferedImage.TYPE_BYTE_BINARY );
                    break;
                case 4:
                    // an indexed colour map
                    IndexColorModel colorIndex = new IndexColorModel( 4, 16, Arrays.copyOf( colours, 16 ), 0, false, 0, 0 );
                    image = new BufferedImage( widthPixels, heightPixels, BufferedImage.TYPE_BYTE_BINARY, colorIndex );
                    break;
                case 8:
                    // an indexed colour map
                    colorIndex = new IndexColorModel( 8, numberOfColours, colours, 0, false, 0, 0 );
                    image = new BufferedImage( widthPixels, heightPixels, BufferedImage.TYPE_BYTE_INDEXED, colorIndex );
                    break;
                case 24:
                    image = new BufferedImage( widthPixels, heightPixels, BufferedImage.TYPE_3BYTE_BGR );
                    break;
                default:
                    break;
            } // switch
        }

        if (image != null)
        {
            // Copy the data into the image

            Raster raster = (WritableRaster)image.getData();
            DataBufferByte buffer = (DataBufferByte)raster.getDataBuffer();

            // The buffer is filled row by row with exactly widthBytes per row. This assumes the
            // image's own scanline stride equals widthBytes.
            int offset = 0;
            for (int i=0; i<heightBytes; ++i)
            {
                for (int j=0; j<widthBytes; ++j)
                {
                    buffer.setElem( offset++, imageData[i][j] );
                }
            }
            image.setData( raster );
        }

        return image;
    } // getImage


    /**
     * Returns an IImage entity matching the current image loaded.
     * @return an IImage entity matching the current image loaded.
     * @exception UnknownEntityException if an entity is requested that is not already registered.
     * @exception PropertyValidationException if any of the original properties are invalid.
     */
    public IImage getImageEntity() throws UnknownEntityException, PropertyValidationException
    {
        IImage image = (IImage)EntityFactory.getInstance().getEntityByName( ImageKey.IMAGE_ENTITY_QNAME );
        image.setOriginalFilename( originalFilename );
        image.setData( getRasterData() );
        image.setType( "bmp" );

        // Strip off extension and use it as the ID. Strip right to 20 chars if necessary.

        String id;
        // The ID is the file name without its last extension, cut to at most 20 characters. For
        // example, "receipt.logo.bmp" becomes "receipt.logo".
        int lastDot = originalFilename.lastIndexOf( "." );
        if (lastDot > -1)
        {
            // Strip off the extension
            id = originalFilename.substring( 0, lastDot );
        } else {
            // No extension. Could be numeric and longer than 20 chars
            id = originalFilename;
        }
        if (id.length() > 20)
        {
            id = id.substring( 0, 20 );
        }

        image.setImageId( id );

        return image;
    } // getImageEntity


    /**
     * Writes the image to the file whose name is provided, overwriting any existing file of that name.
     * @param path the path of the file.
     * @param filename The name that the bmp file is to be written to.
     * @throws IOException If there is a problem writing the file.
     * @exception PropertyValidationException if there are problems with the file data.
     * @see #write( String )
     */
    public void write( String path, String filename ) throws IOException, PropertyValidationException
    {
        String fullName = path + File.separatorChar + filename;
        write( fullName );
    } // write


    /**
     * Writes the image to the file whose name is provided, overwriting any existing file of that name.
     * @param filename The name that the bmp file is to be written to. This may be an absolute or relative name.
     * @throws IOException If there is a problem writing the file.
     */
    public void write( String filename ) throws IOException
    {
        FileOutputStream fileOutputStream = null;
        DataOutputStream outputStream = null;

        try {

            fileOutputStream = new FileOutputStream( filename );
            outputStream = new DataOutputStream( fileOutputStream );

            // Now call the generic write() method

            write( outputStream );

        } finally {

            // The file stream is closed before the wrapping data stream.
            if ( fileOutputStream != null )
            {
                fileOutputStream.close();
            }
            if ( outputStream != null )
            {
                outputStream.close();
            }
        }
    } // write


    /**
     * Writes the image to an output stream.
     * @param outputStream the stream to write the image to.
     * @throws IOException If there is a problem writing the image.
     */
    public void write( DataOutputStream outputStream ) throws IOException
    {
        // fileSize is headers plus palette plus each line padded to 4 bytes. For example, a 10x3
        // 1-bit image with 2 colours gives 54 + 8 + 12 * 1 = 74.
        int fileSize    = 54 + 4 * numberOfColours + (4 * heightBytes) * MathsUtils.divideRoundUp( widthBytes,4 );
        int offsetToData = 54 + 4 * numberOfColours;

        // Write out the file header
        ByteUtils.writeShortLE( outputStream, 0x4D42 );
        ByteUtils.writeIntLE( outputStream, fileSize );
        ByteUtils.writeIntLE( outputStream, 0 ); // Spare1+Spare2
        ByteUtils.writeIntLE( outputStream, offsetToData );
        ByteUtils.writeIntLE( outputStream, 40 ); // header bytes required
        ByteUtils.writeIntLE( outputStream, widthPixels );
        // This restores the orientation read by load(). Rows are emitted top first when topDown is
        // set and bottom first otherwise.
        if (topDown)
        {
            ByteUtils.writeIntLE( outputStream, -heightPixels );
        } else {
            ByteUtils.writeIntLE( outputStream, heightPixels );
        }
        ByteUtils.writeShortLE( outputStream, 1 ); // No of Planes
        ByteUtils.writeShortLE( outputStream, bitsPerPixel );

        ByteUtils.writeIntLE( outputStream, compressionType );
        ByteUtils.writeIntLE( outputStream, size );
        ByteUtils.writeIntLE( outputStream, horizontalResolution );
        ByteUtils.writeIntLE( outputStream, verticalResolution );

        // For 1 bit per pixel the colour count is written as 0 even though two palette entries
        // still follow. This matches load(), which ignores the stored count for 1 bit per pixel.
        switch ( bitsPerPixel )
        {
            case 1:
                // number of uIntL colours = 0
                ByteUtils.writeIntLE( outputStream, 0 );
                break;
            default:
                ByteUtils.writeIntLE( outputStream, numberOfColours );
                break;
        } // switch

        ByteUtils.writeIntLE( outputStream, 0 ); // NumRequiredColours

        int i;
        // numberOfColours entries are written from colours, which must hold at least that many.
        for (i=0; i<=(numberOfColours-1); i++)
        {
        	ByteUtils.writeIntLE( outputStream, colours[i] );
        }

        // Output the pixel information, padding each line to a multiple of 4 bytes
        int bytesPerLine = 4 * MathsUtils.divideRoundUp( widthBytes, 4 );
        if (topDown)
        {
            for (i=0; i<heightBytes; ++i)
            {
                for (int j = 0; j < bytesPerLine; ++j)
                {
                    byte byteOutput;
                    if (j < widthBytes)
                    {
                        byteOutput = imageData[i][j];
                    } else {
                        byteOutput = 0;
                    }
                    outputStream.writeByte( byteOutput );
                }
            }
        } else {
            for (i=heightBytes-1; i>-1; --i)
            {
                int j = 0;
                for (int count=1; count<=bytesPerLine; ++count, ++j)
                {
                    byte byteOutput;
                    if (j < widthBytes)
                    {
                        byteOutput = imageData[i][j];
                    } else {
                        byteOutput = 0;
                    }
                    outputStream.writeByte( byteOutput );
                }
            }
        }

    } // write


    /**
     * Gets the size of the image data as held in the header.
     * @return the size of the image data.
     */
    public int getSize()
    {
        return size;
    } // getSize


    /**
     * Gets the width of the image in pixels.
     * @return the width of the image in pixels.
     */
    public int getWidth()
    {
        return widthPixels;
    } // getWidth


    /**
     * Gets the height of the image in pixels.
     * @return the height of the image in pixels.
     */
    public int getHeight()
    {
        return heightPixels;
    } // getHeight


    /**
     * Gets the number of bits per pixel (1 is monochrome).
     * @return the number of bits per pixel.
     */
    public int getBitsPerPixel()
    {
        return bitsPerPixel;
    } // getBitsPerPixel


    /**
     * Returns true if the file was loaded top down, and will be written in this format.
     * @return true if the file was loaded top down, and will be written in this format.
     */
    public boolean getTopDown()
    {
        return topDown;
    } // getTopDown


    /**
     * Gets the compression type of the image.
     * @return the compression type of the image.
     */
    public int getCompressionType()
    {
        return compressionType;
    } // getCompressionType


    /**
     * Gets the horizontal resolution of the image (can be zero if absent).
     * @return the horizontal resolution of the image (can be zero if absent).
     */
    public int getHorizontalResolution()
    {
        return horizontalResolution;
    } // getHorizontalResolution


    /**
     * Gets the vertical resolution of the image (can be zero if absent).
     * @return the vertical resolution of the image (can be zero if absent).
     */
    public int getVerticalResolution()
    {
        return verticalResolution;
    } // getVerticalResolution


    /**
     * Gets the number of colours in the colour table.
     * @return the number of colours in the colour table.
     */
    public int getNumberOfColours()
    {
        return numberOfColours;
    } // getNumberOfColours


    /**
     * Gets an identified entry in the colourmap.
     * @param index the index of the map entry to return.
     * @return the identified entry in the colourmap.
     * @exception ArrayIndexOutOfBoundsException if index is too big.
     */
    public int getColourMapEntry( int index ) throws ArrayIndexOutOfBoundsException
    {
        return colours[index];
    } // getColourMapEntry


    /**
     * Gets a byte of horizontal pixel data from a monochrome image.
     * @param pixelRow the row of pixels in the image (1 bit per pixel), counted from the top.
     * @param byteColumn the column of the image (rather than the pixel number). The columns are counted from the leftmost pixel.
     * @return the byte of pixel data.
     * @exception ArrayIndexOutOfBoundsException if index is too big or the image is not monochrome.
     */
    public byte getHorizontalMonochromeData( int pixelRow, int byteColumn ) throws ArrayIndexOutOfBoundsException
    {
    	if (bitsPerPixel != 1)
        {
            throw new ArrayIndexOutOfBoundsException( "Image is not Monochrome" );
        }
        // For monochrome data this returns the stored byte, inverted when invertForBitmap is set,
        // so set bits have a consistent meaning whatever the palette order.
        return (invertForBitmap) ? ByteUtils.invert( imageData[pixelRow][byteColumn] ) : imageData[pixelRow][byteColumn];
    } // getHorizontalMonochromeData


    /**
     * Gets a vertical slice of 8 pixels of monochrome data.
     * This is the data required to store a vertical slice of monochrome data on
     * a Fancy text printer.
     * @param byteRow the row within the image (8 pixels tall) counted from the top.
     * @param pixelColumn the pixel column in the image row. The columns are counted
     * from the leftmost pixel.
     * @return the monochrome data.
     * @exception ArrayIndexOutOfBoundsException if index is too big or the image is not monochrome.
     */
    public byte getVerticalMonochromeData( int byteRow, int pixelColumn ) throws ArrayIndexOutOfBoundsException
    {
    	if (bitsPerPixel != 1)
        {
            throw new ArrayIndexOutOfBoundsException("Image is not Monochrome");
        }

        // Each vertical slice covers 8 pixel rows. The bit at pixelColumn is picked from each row,
        // with the top row going into bit 7. For example, pixelColumn 13 means byte 1, bit offset
        // 5, mask 0x04.
        int pixelRow = byteRow * 8;
        int byteColumn = pixelColumn / 8;
        int bitOffset = pixelColumn - byteColumn * 8;
        int data = 0;
        int singleBit = 0;
        // The last slice may have fewer than 8 rows. For example, a height of 20 leaves 4 rows in
        // slice 2.
        int rows = (heightPixels - pixelRow) > 8 ? 8 : (heightPixels - pixelRow);

        for ( int i = 0; i < rows; i++ )
        {
            switch ( bitOffset )
            {
                case 0:
                    singleBit = imageData[pixelRow + i][byteColumn] & 0x80;
                    singleBit = singleBit >>> 7;
                    break;
                case 1:
                    singleBit = imageData[pixelRow + i][byteColumn] & 0x40;
                    singleBit = singleBit >>> 6;
                    break;
                case 2:
                    singleBit = imageData[pixelRow + i][byteColumn] & 0x20;
                    singleBit = singleBit >>> 5;
                    break;
                case 3:
                    singleBit = imageData[pixelRow + i][byteColumn] & 0x10;
                    singleBit = singleBit >>> 4;
                    break;
                case 4:
                    singleBit = imageData[pixelRow + i][byteColumn] & 0x08;
                    singleBit = singleBit >>> 3;
                    break;
                case 5:
                    singleBit = imageData[pixelRow + i][byteColumn] & 0x04;
                    singleBit = singleBit >>> 2;
                    break;
                case 6:
                    singleBit = imageData[pixelRow + i][byteColumn] & 0x02;
                    singleBit = singleBit >>> 1;
                    break;
                case 7:
                    singleBit = imageData[pixelRow + i][byteColumn] & 0x01;
                    break;
                    }
            singleBit = singleBit << 7 - i;
            data = data | singleBit;
        }
        
        // If there is anything less than 8 rows, extend the image to 8 so that it will print at the bottom on the Fancy Text printer
        if ((rows < 8) && invertForBitmap)
        {
        	int bits = 0;
        	for (;rows<8;++rows)
        	{
        		bits = bits << 1;
        		bits++;
        	}
        	data = data | bits;
        }
        
        return (invertForBitmap) ? ByteUtils.invert( (byte)data ) : (byte)data;
    } // getVerticalMonochromeData


    /**
     * Returns a byte array of the pixel data, one line after another from the top.
     * Each line is padded to end on a byte boundary.
     * @return a byte array of raw data.
     */
    public byte[] getRasterData()
    {
        // Rows are concatenated top first with no 4-byte padding, widthBytes per row.
        byte[] data = new byte[widthBytes * heightBytes];
        int offset = 0;
        for (int i=0; i<heightBytes; ++i)
        {
            for (int j=0; j<widthBytes; ++j)
            {
                data[offset++] = imageData[i][j];
            }
        }

        return data;
    } // getRasterData


    /**
     * Clears this instance of the class before use. This needs to be done explicitly
     * for safety.
     */
    private void clear()
    {
        size = 0;
        imageData = (byte[][])null;
        widthPixels = 0;
        widthBytes = 0;
        heightPixels = 0;
        heightBytes = 0;
        bitsPerPixel = 0;
        colours = null;
        numberOfColours = 0;
        compressionType = 0;
        widthBytes = 0;
        horizontalResolution = 0;
        verticalResolution = 0;
        topDown = false;
        originalFilename = "";
        invertForBitmap = false;
    } // clear

} // class BitMapImageParser
