package com.lorvemex.core.image;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownEntityException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
* This interface defines the bitmap functionality required to parse, create and modify bitmaps. 
*/
public interface IBitMapImageParser 
{
    /**
     * Loads an image from an Image.
     * @param image the image to load.
     * @exception PropertyValidationException if there is a problem with the data.
     */
    public void load( Image image ) throws PropertyValidationException;
    
    /**
     * Loads an image from a BufferedImage.
     * @param image the buffered image to load.
     * @exception PropertyValidationException if there is a problem with the data.
     */
    public void load( BufferedImage image ) throws PropertyValidationException;

    /**
     * Loads an image from a file.
     * @param path the path of the file to be parsed.
     * @param name the name of the file to be parsed.
     * @exception IOException if there are problems reading the file.
     * @exception PropertyValidationException if there are problems with the file data.
     */
    public void load( String path, String name ) throws IOException, PropertyValidationException;

    
    /**
     * Loads an image from a file.
     * @param fileAndPathName the name of the file to be parsed.
     * @exception IOException if there are problems reading the file.
     * @exception PropertyValidationException if there are problems with the file data.
     */
    public void load( String fileAndPathName ) throws IOException, PropertyValidationException;

    
    /**
     * Loads an image from an array of bytes. 
     * @param data the data to parse.
     * @exception PropertyValidationException if the data array is invalid or corrupt.
     */
    public void load( byte [] data ) throws PropertyValidationException;
    

    /**
     * Loads an image from a DataInputStream. 
     * @param inputStream The stream to load the image from.
     * @exception IOException if there is a problem reading the data.
     * @exception PropertyValidationException if there is a problem with the data.
     */
    public void load( DataInputStream inputStream ) throws IOException, PropertyValidationException;


    /**
     * Writes the image to the file whose name is provided, overwriting any existing file of that name.
     * @param path the path of the file.
     * @param filename The name that the bmp file is to be written to.
     * @throws IOException If there is a problem writing the file. 
     * @exception PropertyValidationException if there are problems with the file data.
     */
    public void write( String path, String filename ) throws IOException, PropertyValidationException;

    
    /**
     * Writes the image to the file whose name is provided, overwriting any existing file of that name.
     * @param filename The name that the bmp file is to be written to. This may be an absolute or relative name.
     * @throws IOException If there is a problem writing the file. 
     */
    public void write( String filename ) throws IOException;

    
    /**
     * Writes the image to an output stream.
     * @param outputStream the stream to write the image to.
     * @throws IOException If there is a problem writing the image. 
     */
    public void write( DataOutputStream outputStream ) throws IOException;

    
    /**
     * Returns a byte array containing the currently loaded image in BMP file format.
     * @return a byte array containing the image in BMP file format, or null if it cannot be written.
     */
    public byte [] getData();
    
    
    /**
     * Creates and returns an image created from the data currently loaded.
     * @return the image created from the data or null if cant
     */
    public Image getImage();
    
    
    /**
     * Returns an IImage entity matching the current image loaded.
     * @return an IImage entity matching the current image loaded.
     * @exception UnknownEntityException if an entity is requested that is not already registered.
     * @exception PropertyValidationException if any of the original properties are invalid.
     */
    public IImage getImageEntity() throws UnknownEntityException, PropertyValidationException;
    
    
    /**
     * Gets the size of the image data as held in the header.
     * @return the size of the image data.
     */
    public int getSize();
    
    
    /**
     * Gets the width of the image in pixels.
     * @return the width of the image in pixels.
     */
    public int getWidth();
    
    
    /**
     * Gets the height of the image in pixels.
     * @return the height of the image in pixels.
     */
    public int getHeight();
    
    
    /**
     * Gets the number of bits per pixel (1 is monochrome).
     * @return the number of bits per pixel.
     */
    public int getBitsPerPixel();
    
    
    /**
     * Returns true if the file was loaded top down, and will be written in this format. 
     * @return true if the file was loaded top down, and will be written in this format.
     */
    public boolean getTopDown(); 


    /**
     * Gets the compression type of the image.
     * @return the compression type of the image.
     */
    public int getCompressionType();
    
    
    /**
     * Gets the horizontal resolution of the image (can be zero if absent).
     * @return the horizontal resolution of the image (can be zero if absent).
     */
    public int getHorizontalResolution();

    
    /**
     * Gets the vertical resolution of the image (can be zero if absent).
     * @return the vertical resolution of the image (can be zero if absent).
     */
    public int getVerticalResolution();
    
    
    /**
     * Gets the number of colours in the colour table.
     * @return the number of colours in the colour table.
     */
    public int getNumberOfColours();
    
    
    /**
     * Gets an identified entry in the colourmap.
     * @param index the index of the map entry to return.
     * @return the identified entry in the colourmap.
     * @exception ArrayIndexOutOfBoundsException if index is too big.
     */
    public int getColourMapEntry( int index ) throws ArrayIndexOutOfBoundsException;
    
    
    /**
     * Gets a byte of horizontal pixel data from a monochrome image.
     * @param pixelRow the row of pixels in the image (1 bit per pixel), counted from the top.
     * @param byteColumn the column of the image (rather than the pixel number). The columns are counted from the leftmost pixel. 
     * @return the byte of pixel data.
     * @exception ArrayIndexOutOfBoundsException if index is too big or the image is not monochrome.
     */
    public byte getHorizontalMonochromeData( int pixelRow, int byteColumn ) throws ArrayIndexOutOfBoundsException;
    
    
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
    public byte getVerticalMonochromeData( int byteRow, int pixelColumn ) throws ArrayIndexOutOfBoundsException;

    
    /**
     * Returns a byte array of the pixel data, one line after another from the top.
     * Each line is padded to end on a byte boundary.
     * @return a byte array of raw data.
     */
    public byte[] getRasterData();

} // interface IBitMapImageParser
