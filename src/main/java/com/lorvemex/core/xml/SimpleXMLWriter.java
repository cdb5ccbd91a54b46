package com.lorvemex.core.xml;

import com.lorvemex.core.utilities.DateUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;

/**
 *  Specific XML writer that uses a single writer object to write the resulting XML
 *  string. You may pass a String writer or a StringBuffer writter (or indeed any other
 *  writer you implement) to buffer the XML that is being created. This writer considers
 *  <b>all</b> data written to be within a text node
 */
public class SimpleXMLWriter
{
	/**
	 * Writes raw tags with no escaping and no check that start and end tags match.
	 */
	private Writer	out = null;

	/**
	 * True while a start tag still lacks its closing '>', so attributes can be added and an empty
	 * element can close as "/>".
	 */
	private boolean     tagOpen = false;


	/**
	 *  Create a special XML writer that uses a single writer object to buffer the XML
	 *  data that is being created.
	 */
	public SimpleXMLWriter(Writer out)
	{
		this.out = out;
	}

    public void flush() throws IOException
    {
        out.flush();
    }

    public void close() throws IOException
    {
        out.close();
    }

	/**
	 *  Adds the '<?xml version="1.0"?>' declaration to the stream - nothing else.
	 */
	public void addXMLDecl() throws IOException
	{
        out.write("<?xml version=\"1.0\"?>");
	}

    /**
     * Adds an start tag with the supplied name
     *
     * @param	tagName The name of the start tag to add
     * @throws	IOException
     */
    public void addStartTag(String tagName) throws IOException
    {
        // Closes the previous start tag before opening a new one, so "a" then "b" gives "<a><b".
        if (tagOpen)
        	closeTag();
        out.write("<" + tagName);
        tagOpen = true;
    }

    /**
     *  Add a named attribute with the supplied AValue to the currently open tag. It
     * is up to the caller to ensure that the AValue is properly escaped
     */
    public void addAttribute(String name, String AValue) throws IOException
    {
        // Attributes are legal only before content or a child is written.
        if (tagOpen)
        	out.write(" " + name + "=\"" + AValue + "\"");
        else
            throw new IOException("No tag is currently open");
    }

    /**
     *  Add a named attribute with the supplied AValue to the currently open tag.
     */
    public void addAttribute(String name, Date AValue) throws IOException
    {
    	Calendar	cal;

    	cal = Calendar.getInstance();
    	cal.setTime(AValue);
        addAttribute(name, DateUtils.formatISO8601Date(cal));
    }

    /**
     *  add the supplied String data as a text AValue to the current tag
     */
    public void addValue(String   data) throws IOException
    {
        if (tagOpen)
        	closeTag();
        // Text is written unescaped; the caller must escape markup characters.
        out.write(data);
    }

    /**
     *  add the supplied Date as a text value to the current tag
     */
    public void addValue(Date data) throws IOException
    {
    	Calendar 	cal;

    	cal = Calendar.getInstance();
    	cal.setTime(data);
        addValue(DateUtils.formatISO8601Date(cal));
    }

    /**
     * The tag name is ignored when the tag is still open, so an element with no content ends as
     * "<a/>".
     */
    public void addEndTag(String tagName) throws IOException
    {
        if (tagOpen)
        {
        	out.write("/>");
        	tagOpen = false;
        }
        else
        	out.write("</" + tagName + ">");
    }

    private void    closeTag() throws IOException
    {
        out.write(">");
        tagOpen = false;
    }

}
