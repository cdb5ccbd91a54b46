/*
 * Converts between java.awt.Color and text in four forms: "#RRGGBB" hex, "#RRGGBBAA" hex,
 * "rgb(r,g,b[,a])", and the names held in namedColours. colourToString prefers a name and
 * otherwise falls back to colourToHex. createColor parses every form colourToString can produce,
 * so a colour can be written out and read back. namedColours is filled once in the static block
 * and is only read by the methods below.
 */
package com.lorvemex.core.utilities;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

public class ColourUtils
{

    /**
     * Insertion order matters because colourToString returns the first key whose colour matches.
     * So DARK_GRAY wins over DARK_GREY, CYAN over AQUA, and MAGENTA over FUSCHIA. Keys are upper
     * case because createColor upper-cases its input before the lookup.
     */
    private static final Map<String, Color> namedColours = new LinkedHashMap();

    static
    {
        namedColours.put("BLACK", Color.BLACK);
        namedColours.put("BLUE", Color.BLUE);
        namedColours.put("CYAN", Color.CYAN);
        namedColours.put("DARK_GRAY", Color.DARK_GRAY);
        namedColours.put("DARK_GREY", Color.DARK_GRAY);
        namedColours.put("GRAY", Color.GRAY);
        namedColours.put("GREY", Color.GRAY);
        // GREEN is 0,128,0 rather than Color.GREEN's 0,255,0, which is listed as LIME instead.
        namedColours.put("GREEN", new Color(0, 128, 0));
        namedColours.put("LIGHT_GRAY", Color.LIGHT_GRAY);
        namedColours.put("LIGHT_GREY", Color.LIGHT_GRAY);
        namedColours.put("LIME", new Color(0, 255, 0));
        namedColours.put("MAGENTA", Color.MAGENTA);
        namedColours.put("MAROON", new Color(128, 0, 0));
        namedColours.put("NAVY", new Color(0, 0, 128));
        namedColours.put("OLIVE", new Color(128, 128, 0));
        namedColours.put("ORANGE", Color.ORANGE);
        namedColours.put("PINK", Color.PINK);
        namedColours.put("PURPLE", new Color(128, 0, 128));
        namedColours.put("RED", Color.RED);
        namedColours.put("SILVER", new Color(192, 192, 192));
        namedColours.put("TEAL", new Color(0, 128, 128));
        namedColours.put("WHITE", Color.WHITE);
        namedColours.put("YELLOW", Color.YELLOW);
        namedColours.put("AQUA", Color.CYAN);
        namedColours.put("FUSCHIA", Color.MAGENTA);

        // Non CSS colours
        namedColours.put("LIGHT_BLUE", new Color(8, 173, 225));
        namedColours.put("LIGHT_YELLOW", new Color(228, 229, 63));

    }

    /**
     * Encode colour class into a hex color string for use in css styles.
     *
     * @param c colour object to encode.
     * @return hex colour code.
     */
    public static String colourToHex(Color c)
    {
        if (c == null)
            return null;

        String colourString = "";

        // blue
        colourString = Integer.toHexString(c.getBlue()).toUpperCase() + colourString;
        // Each part is prepended to an even-length string, so an odd total means the new part had
        // one digit and needs a leading zero. For Color(8,173,225) the string grows E1, then ADE1,
        // then 8ADE1, which is padded to 08ADE1.
        if (colourString.length() % 2 != 0)
        {
            colourString = "0" + colourString;
        }

        // green
        colourString = Integer.toHexString(c.getGreen()).toUpperCase() + colourString;
        if (colourString.length() % 2 != 0)
        {
            colourString = "0" + colourString;
        }

        // red
        colourString = Integer.toHexString(c.getRed()).toUpperCase() + colourString;
        if (colourString.length() % 2 != 0)
        {
            colourString = "0" + colourString;
        }

        // alpha
        if (c.getAlpha() != 255)
        {
            String alphaString = Integer.toHexString(c.getAlpha()).toUpperCase();
            if (alphaString.length() % 2 != 0)
            {
                alphaString = "0" + alphaString;
            }
            colourString = colourString + alphaString;
        }

        return "#" + colourString;
    }

    public static String colourToString(Color color)
    {
        if (color == null)
            return null;

        for (Map.Entry<String, Color> entry : namedColours.entrySet())
        {
            // Color.equals compares the packed ARGB value, so a translucent colour never matches a
            // named opaque one and falls through to hex.
            if (entry.getValue().equals(color))
            {
                return entry.getKey();
            }
        }

        return colourToHex(color);
    }

    /**
     * Tries the forms in order: hex by exact length, then rgb(...), then a name upper-cased for
     * the namedColours lookup. Null input, unknown names and malformed values all return null
     * rather than throwing.
     */
    public static Color createColor(String colour)
    {
        if (colour == null)
        {
            return null;
        }
        else if (colour.startsWith("#") && colour.length() == 7)
        {
            // simple hex colour
            Color c = null;
            try
            {
                // Six hex digits feed Color(int), which yields an opaque colour. Invalid digits
                // are swallowed and null is returned.
                int rgb = Integer.parseInt(colour.substring(1), 16);
                c = new Color(rgb);
            }
            catch (NumberFormatException nfe)
            {
            }

            return c;
        }
        else if (colour.startsWith("#") && colour.length() == 9)
        {
            // simple hex colour + Alpha
            Color c = null;
            try
            {
                // Pairs are read as RR, GG, BB, AA, the same order colourToHex writes them.
                int r = Integer.parseInt(colour.substring(1, 3), 16);
                int g = Integer.parseInt(colour.substring(3, 5), 16);
                int b = Integer.parseInt(colour.substring(5, 7), 16);
                int alpha = Integer.parseInt(colour.substring(7, 9), 16);
                c = new Color(r, g, b, alpha);
            }
            catch (NumberFormatException nfe)
            {
            }

            return c;
        }
        else if (colour.startsWith("rgb(") && colour.endsWith(")"))
        {
            // rgb
            colour = colour.substring(4, colour.length() - 1);
            Color c = null;
            try
            {
                // Parts are parsed exactly as split, with no trimming, so each must be a bare
                // decimal integer. A count other than three or four returns null. Any parse
                // failure, or a component Color rejects as out of range, is caught below and also
                // gives null.
                String[] colourParts = colour.split(",");
                if (colourParts.length != 3 && colourParts.length != 4)
                    return null;

                int r = Integer.parseInt(colourParts[0]);
                int g = Integer.parseInt(colourParts[1]);
                int b = Integer.parseInt(colourParts[2]);

                if (colourParts.length == 3)
                    c = new Color(r, g, b);
                else
                {
                    int alpha = Integer.parseInt(colourParts[3]);
                    c = new Color(r, g, b, alpha);
                }
            }
            catch (Exception e)
            {
            }

            return c;
        }
        else
            return namedColours.get(colour.toUpperCase());

    }

}
