/*
 * Converts Java values to and from XML text, and finds, compares and reads XML fragments inside
 * larger documents. The format and parse methods pair up, so each parse reads back what the
 * matching format writes: booleans as "1"/"0", enum sets as comma lists, and strings with entity
 * and &#xHHHH; escapes. The findXML methods turn a match fragment into an XPath query and check
 * each hit with testEquality. findNodeOffset then parses the source again through CountingReader
 * and NodePath to turn the hit into character offsets. The DOM, SAX and StAX parsers built here
 * come from factories that refuse DOCTYPEs or external entities.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLNamespaces;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * A collection of conversion functions for dealing
 * with XML entities.
 * 
 */
@SuppressWarnings("rawtypes")
public final class XMLUtils extends BaseXMLUtils
{
    /**
     * Shared logger. Many failures below are logged here and answered with null, or with the input
     * unchanged, instead of being thrown.
     */
    private static final Logger log = Logger.getLogger(XMLUtils.class);

    /** Disallow DOCTYPE declarations **/
    public static final String DISALLOW_DOCTYPE_FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";

    /** Disable external entities **/
    public static final String EXTERNAL_GENERAL_ENTITIES_FEATURE = "http://xml.org/sax/features/external-general-entities";
    /** Disable external entities **/
    public static final String EXTERNAL_PARAMETER_ENTITIES_FEATURE = "http://xml.org/sax/features/external-parameter-entities";
    /** Disable loading of external DTDs **/
    public static final String LOAD_EXTERNAL_DTD_FEATURE = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    /**
     * Strip the first default namespace declaration from the XML.
     * This prevents us from degrading performance by parsing the XML much
     * more finely than we need.
     * @param data An XML String encoded as bytes.
     */
    public static byte[] stripDefaultNamespace(byte[] data)
    {
        // Holds a sliding window of the last seven characters read, compared against the text
        // xmlns=" to find the first default namespace declaration.
        StringBuilder buffer = new StringBuilder();
        // start becomes the first index to remove and end the index just past the closing quote;
        // both stay -1 until they are found.
        int start = -1;
        int end = -1;
        
        for (int i = 0; i < data.length; i++)
        {
            // Once the declaration is found, the scan only looks for the quote that closes its
            // value.
            if (start != -1)
            {
                // Each byte is cast straight to a char, so only ASCII bytes can match the quote or
                // the window text.
                if ((char)data[i] == '"')
                {
                    end = i + 1;
                    break;
                }
            }
            else
            {
                buffer.append((char)data[i]);
                
                // When the window reaches seven characters it is either a match or has its oldest
                // character dropped, so it never grows past seven.
                if (buffer.length() == 7)
                {
                    if ("xmlns=\"".equals(buffer.toString()))
                    {
                        // For "<a xmlns=\"u\">" the window matches at i=9 and start=2, the space
                        // before xmlns, so the separator is removed with the declaration; the
                        // quote at 11 gives end=12.
                        start = i - 7;
                    }
                    else
                        buffer.deleteCharAt(0);
                }
            }
        }
        // If no declaration was found, or its value never closes, the same array is returned, not
        // a copy.
        if (start != -1 && end != -1)
        {
            // Continuing the example, the output has 13-(12-2)=3 bytes: "<a" from before start,
            // then ">" from end onward, giving "<a>".
            byte[] output = new byte[data.length - (end - start)];
            System.arraycopy(data, 0, output, 0, start);
            System.arraycopy(data, end, output, start, data.length - end);
            return output;
        }
        else return data;
    }
    
    /**
     * Strip namespaces from an XML String. This prevents degredation 
     * in performance from parsing the XML much more finely than we 
     * actually need.  In essence, this has the effect of removing 
     * <tt>xmlns=""</tt>.
     * @param sourceXML
     * @return The stripped XML String
     */
    public static String stripNamespaces(String sourceXML)
    {
        // Runs four regex passes over one buffer: namespace declarations, prefixes on start tags,
        // prefixes on end tags, then prefixes on attributes.
        StringBuilder buffer = new StringBuilder(sourceXML);
        // Matches a space, xmlns with an optional prefix, and a quoted value of word characters,
        // colons and slashes only.
        Pattern p = Pattern.compile(" xmlns(:[\\w]*)?=\"[\\w:/]*\"");
        Matcher m = p.matcher(buffer);
        List <int[]> positions = new ArrayList<int[]>();
        
        // Matches are added at the front of the list, so deletion runs from the last match back to
        // the first, and earlier offsets stay valid while later text shrinks.
        while (m.find())
            positions.add(0,new int[] {m.start(0), m.end(0)});

        for (int[] group : positions)
            buffer.delete(group[0], group[1]);
        
        
        // Group 1 is the prefix with its colon; the tag must end in '>' or a space. For example
        // "<ns:a>" becomes "<a>".
        p = Pattern.compile("<([\\w]*:)[\\w]*[> ]");
        m = p.matcher(buffer);
        positions.clear();
        
        while (m.find())
            positions.add(0,new int[] {m.start(1), m.end(1)});

        for (int[] group : positions)
            buffer.delete(group[0], group[1]);
        
        // Same for end tags, so "</ns:a>" becomes "</a>".
        p = Pattern.compile("</([\\w]*:)[\\w]*>");
        m = p.matcher(buffer);
        positions.clear();
        
        while (m.find())
            positions.add(0,new int[] {m.start(1), m.end(1)});

        for (int[] group : positions)
            buffer.delete(group[0], group[1]);
        
        
        // Removes the prefix of an attribute that follows a word character or a quote and whose
        // value is only word characters, so `x="1" p:y="2"` becomes `x="1" y="2"`.
        p = Pattern.compile("[\\w\"] ([\\w]*:)[\\w]*=\"[\\w]*\"");
        m = p.matcher(buffer);
        positions.clear();
        
        while (m.find())
            positions.add(0,new int[] {m.start(1), m.end(1)});

        for (int[] group : positions)
            buffer.delete(group[0], group[1]);
        
        return buffer.toString();
    }
    
    /**
     * Attempt to find the XML in the source XML represented by the matchXML
     * 
     * @param sourceProvider
     * @param matchXML
     * @return The start and end offsets of the found XML-snippet in the source XML or null 
     *          if the matchXML could not be found.
     */
    public static long[] findXML(final InputSourceProvider sourceProvider, final String matchXML)
    {   
        // Parses matchXML namespace-aware, so its element and attribute nodes carry namespace URIs
        // and local names for the XPath build.
        Document doc = null;

        try
        {   
            DocumentBuilderFactory factory = createDocumentBuilderFactory();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(new InputSource(new StringReader(matchXML)));
        }
        catch (Exception ex)
        {
            log.log(Logger.LOG_ERROR, "Exception parsing matchXML", ex);
            // A match fragment that does not parse is logged and gives null, the same result as
            // "not found".
            return null;
        }
        
        // No source string is passed, so the search skips the second attempt with a remapped root
        // name.
        return findXML(sourceProvider, null, doc.getDocumentElement());
    }
    
    public static long[] findXML(final String sourceXML, final String matchXML)
    {
        // Either side null means nothing can be matched, so null is returned without parsing.
        if (sourceXML == null || matchXML == null)
            return null;
        
        Document doc = null;

        try
        {   
            DocumentBuilderFactory factory = createDocumentBuilderFactory();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(new InputSource(new StringReader(matchXML)));
        }
        catch (Exception ex)
        {
            log.log(Logger.LOG_ERROR, "Exception parsing matchXML", ex);
            return null;
        }
        
        // Wraps the source string in a provider so it can be parsed once for XPath and again for
        // offsets; the string also enables the remapped-name retry.
        return findXML(InputSourceProvider.createSimpleProvider(sourceXML), sourceXML, doc.getDocumentElement());
    }
    
    public static long[] findXML(final InputSourceProvider sourceProvider, final String sourceXML, Node matchXML)
    {
        // Maps the generated prefixes ns1, ns2 and so on to namespace URIs. createMatchExpression
        // fills it, and the NamespaceContext below reads it when XPath resolves a prefix.
        final Map<String, String> nsMap = new HashMap<String, String>();
        
        int nsID = 1;
        StringBuilder expr = new StringBuilder("//");
        QName nodeName = new QName(matchXML.getNamespaceURI(), matchXML.getLocalName());
        
        // For example a match of <p:item xmlns:p="urn:x" id="5"/> gives the expression
        // //ns1:item[@id="5"] with ns1 mapped to urn:x, and nsID becomes 2.
        nsID = createMatchExpression(nodeName, matchXML, nsMap, nsID, expr);
        
        try
        {   
            XPath xpath = XPathFactory.newInstance().newXPath();
            
            xpath.setNamespaceContext(new NamespaceContext()
            {
                @Override
                public String getNamespaceURI(String prefix)
                {
                    // Resolves the generated prefixes for XPath; unknown prefixes give null.
                    return nsMap.get(prefix);
                }

                @Override
                public String getPrefix(String namespaceURI)
                {
                    // Reverse lookup by scanning the map; the first entry with an equal URI wins.
                    for (Map.Entry<String, String> entry : nsMap.entrySet())
                    {
                        if (entry.getValue().equals(namespaceURI))
                            return entry.getKey();
                    }
                    return null;
                }

                @Override
                public Iterator getPrefixes(String namespaceURI)
                {
                    // Returns every registered prefix, whatever URI is asked for.
                    return nsMap.keySet().iterator();
                }
            });

            // XPath only narrows candidates by name and attributes; testEquality then checks the
            // whole subtree, including children and text.
            NodeList nodeList = (NodeList)xpath.evaluate(expr.toString(), parseXPathSource(sourceProvider.getInputSource()), XPathConstants.NODESET);

            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node test = nodeList.item(i);
                if (testEquality(test, matchXML))
                    return findNodeOffset(test, sourceProvider.resetInputSource());
            }
            // Without the source string no remapped search is tried.
            if (sourceXML == null)
                return null;
            
            // The map is cleared so prefixes from the first expression do not leak into the
            // second; nsID keeps counting, so new prefixes do not reuse old numbers.
            nsMap.clear();
            QName remappedSourceName = XMLNamespaces.getRemapSourceName(nodeName);
            
            // If XMLNamespaces has no remapping for the root name, or maps it to itself, a second
            // search would repeat the first, so null is returned.
            if (remappedSourceName == null || remappedSourceName.equals(nodeName))
                return null;
            
            expr = new StringBuilder("//");
            nsID = createMatchExpression(remappedSourceName, matchXML, nsMap, nsID, expr);
            // The second search parses the source string directly, but offsets are still taken
            // from a reset of the original provider.
            nodeList = (NodeList)xpath.evaluate(expr.toString(), parseXPathSource(InputSourceProvider.createSimpleProvider(sourceXML).getInputSource()), XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node test = nodeList.item(i);
                if (testEquality(test, matchXML))
                    return findNodeOffset(test, sourceProvider.resetInputSource());
            }              
            
        }
        catch (Exception ex)
        {
            // Any XPath, parse or offset failure is logged and reported as "not found".
            log.log(Logger.LOG_ERROR, "Exception running xPath", ex);
            return null;
        }
        return null;
    }
    
    /**
     * Parse the given source into a namespace aware document for XPath evaluation,
     * without resolving external entities or loading external DTDs.
     */
    private static Document parseXPathSource(InputSource source) throws ParserConfigurationException, SAXException, IOException
    {
        // Every feature is set explicitly; setFeature throws ParserConfigurationException if the
        // implementation does not support one, and that propagates to the caller.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setFeature(EXTERNAL_GENERAL_ENTITIES_FEATURE, false);
        factory.setFeature(EXTERNAL_PARAMETER_ENTITIES_FEATURE, false);
        factory.setFeature(LOAD_EXTERNAL_DTD_FEATURE, false);
        factory.setXIncludeAware(false);
        return factory.newDocumentBuilder().parse(source);
    }

    /**
     * Build an XPath expression matching the node name and its non-namespace attributes.
     * @return The next free namespace ID
     */
    private static int createMatchExpression(QName nodeName, Node matchXML, final Map<String, String> nsMap,
            int nsID, StringBuilder expr)
    {
        // The element's own name is prefixed first, so its namespace always takes the lowest new
        // ID.
        nsID = appendPrefix(nodeName, expr, nsMap, nsID);
        expr.append(matchXML.getLocalName());

        boolean addedAttr = false;
        for (int i = 0; i < matchXML.getAttributes().getLength(); i++)
        {
            Node attr = matchXML.getAttributes().item(i);
            // Namespace declarations, both prefixed xmlns:p and default xmlns, are not matched as
            // attributes.
            if ("xmlns".equals(attr.getPrefix()) || "xmlns".equals(attr.getLocalName()))
                continue;
            
            if (addedAttr)
                expr.append(" and ");
            else expr.append("[");
            
            expr.append("@");
            
            // Attributes without a namespace get no prefix from appendPrefix, so unqualified names
            // stay unqualified in the expression.
            QName attributeName = new QName(attr.getNamespaceURI(), attr.getLocalName());
            nsID = appendPrefix(attributeName, expr, nsMap, nsID);
            
            // The attribute value is placed between double quotes as it is.
            expr.append(attr.getLocalName() + "=\"" + attr.getTextContent() + "\"");
            addedAttr = true;
        }
        // The bracket is closed only if at least one attribute opened it, so an element with no
        // real attributes gives a bare //prefix:name.
        if (addedAttr)
            expr.append("]");
        
        // Callers pass this back in so later expressions keep allocating fresh prefix numbers.
        return nsID;
    }
    
    public static boolean testEquality(Node left, Node right)
    {
        // The == test covers the case where both URIs are null; the equals test covers two equal
        // non-null strings.
        boolean areEqual = left.getNamespaceURI() == right.getNamespaceURI() || left.getNamespaceURI() != null && left.getNamespaceURI().equals(right.getNamespaceURI());
        
        if (!areEqual && left.getNamespaceURI() != null)
        {
            // Only the left node's namespace is remapped, so the order of arguments matters:
            // findXML passes the source candidate as left and the match fragment as right.
            String remappedLeftNS = XMLNamespaces.getRemapTargetNamespace(left.getNamespaceURI());
            
            if (remappedLeftNS != null)
                areEqual = remappedLeftNS == right.getNamespaceURI() || left.getNamespaceURI() != null && remappedLeftNS.equals(right.getNamespaceURI());
        }
        
        // Local names are compared the same null-tolerant way; a name mismatch stops before any
        // attribute work.
        areEqual = areEqual && (left.getLocalName() == right.getLocalName() || left.getLocalName() != null && left.getLocalName().equals(right.getLocalName()));
        
        if (!areEqual)
            return false;
        
        // Both counts skip namespace declarations, so fragments that declare prefixes differently
        // can still be equal.
        int leftCount = 0;
        for (int i = 0; i < left.getAttributes().getLength(); i++)
        {
            Node leftAttr = left.getAttributes().item(i);
            if ("xmlns".equals(leftAttr.getPrefix()) || "xmlns".equals(leftAttr.getLocalName()))
                continue;
            
            leftCount++;
        }
        int rightCount = 0;
        for (int i = 0; i < right.getAttributes().getLength(); i++)
        {
            Node rightAttr = right.getAttributes().item(i);
            if ("xmlns".equals(rightAttr.getPrefix()) || "xmlns".equals(rightAttr.getLocalName()))
                continue;
            rightCount++;
        }
        
        // With equal counts, finding every left attribute on the right with the same value is
        // enough to prove the two sets are the same.
        if (leftCount != rightCount)
            return false;
        
        for (int i = 0; i < left.getAttributes().getLength(); i++)
        {
            Node leftAttr = left.getAttributes().item(i);
            
            if ("xmlns".equals(leftAttr.getPrefix()) || "xmlns".equals(leftAttr.getLocalName()))
                continue;
            
            Node rightAttr = null;
            
            // Namespaced attributes are looked up by URI and local name, and unqualified ones by
            // name alone.
            if (leftAttr.getNamespaceURI() != null)
                rightAttr = right.getAttributes().getNamedItemNS(leftAttr.getNamespaceURI(), leftAttr.getLocalName());
            else
                rightAttr = right.getAttributes().getNamedItem(leftAttr.getLocalName());
            
            if (rightAttr == null)
                return false;
            
            if (!leftAttr.getTextContent().equals(rightAttr.getTextContent()))
                return false;
        }
        
        // Text is compared as one joined string per side. The cur buffers collect text up to the
        // next element child, and only runs that are not all whitespace are added to the full
        // buffers.
        StringBuilder fullLeftBuffer = new StringBuilder();
        StringBuilder curLeftBuffer = new StringBuilder();
        
        StringBuilder fullRightBuffer = new StringBuilder();
        StringBuilder curRightBuffer = new StringBuilder();
        
        int leftIdx = 0;
        int rightIdx = 0;

        // Each pass moves both sides forward to their next element child, then compares those two
        // elements recursively. Children that are neither Text nor Element, such as comments, are
        // passed over.
        for (;;)
        {
            Node leftChild = null;
            while (leftIdx < left.getChildNodes().getLength())
            {
                leftChild = left.getChildNodes().item(leftIdx);
                leftIdx++;
                
                if (leftChild instanceof Text)
                    curLeftBuffer.append(leftChild.getTextContent());
                else if (leftChild instanceof Element)
                {
                    String leftText = curLeftBuffer.toString();
                    if (leftText.trim().length() != 0)
                        fullLeftBuffer.append(leftText);
                    
                    curLeftBuffer.delete(0, curLeftBuffer.length());
                    break;
                }
                // Reset so that, if the loop runs out of children, leftChild is null and marks
                // that this side has no more elements.
                leftChild = null;
            }
            Node rightChild = null;
            while (rightIdx < right.getChildNodes().getLength())
            {
                rightChild = right.getChildNodes().item(rightIdx);
                rightIdx++;

                if (rightChild instanceof Text)
                    curRightBuffer.append(rightChild.getTextContent());
                else if (rightChild instanceof Element)
                {
                    String rightText = curRightBuffer.toString();
                    if (rightText.trim().length() != 0)
                        fullRightBuffer.append(rightText);
                    curRightBuffer.delete(0, curRightBuffer.length());
                    
                    break;
                }
                rightChild = null;
            }
            
            // Both sides are out of elements: the text left over is added and the joined texts
            // decide the result. For left children "  ",<b/>,"x" and right <b/>,"x", the blank run
            // is dropped and both join to "x".
            if (rightChild == null && leftChild == null)
            {
                String leftText = curLeftBuffer.toString();
                if (leftText.trim().length() != 0)
                    fullLeftBuffer.append(leftText);
                
                String rightText = curRightBuffer.toString();
                if (rightText.trim().length() != 0)
                    fullRightBuffer.append(rightText);

                return fullLeftBuffer.toString().equals(fullRightBuffer.toString());
            }
            else if (rightChild == null || leftChild == null)
                return false;
            
            areEqual = testEquality(leftChild, rightChild);
            if (!areEqual)
                return false;
        }
    }
    
    private static int appendPrefix(QName nodeName, StringBuilder expr,
            final Map<String, String> nsMap, int currentID)
    {
        // A null name, or a namespace that StringUtils.notEmpty rejects, needs no prefix, and the
        // ID is returned unchanged.
        if (nodeName == null || !StringUtils.notEmpty(nodeName.getNamespaceURI()))
            return currentID;
        
        // Reuses the prefix already given to this URI, so one namespace used by element and
        // attributes shares a single prefix.
        for (Map.Entry<String, String> entry : nsMap.entrySet())
        {
            if (entry.getValue().equals(nodeName.getNamespaceURI()))
            {
                expr.append(entry.getKey() + ":");
                return currentID;
            }
        }
        
        // Registers a new prefix and returns the next ID; for currentID 1 this appends "ns1:" and
        // returns 2.
        nsMap.put("ns" + currentID, nodeName.getNamespaceURI());
        expr.append("ns" + currentID + ":");
        return currentID + 1;
    }
    
    public static long[] findNodeOffset(Node n, InputSource source) throws Exception
    {
        // Records the element path from the root element down to n. Each level stores its
        // namespace, local name and how many element siblings come before it.
        final NodePath matchPath = new NodePath();
        
        // The loop stops at the node with no parent, the Document, so the root element is the
        // first entry and the document node is left out.
        while (n != null && n.getParentNode() != null)
        {
            int myIndex = 0;
            for (Node s = n.getPreviousSibling(); s != null; s = s.getPreviousSibling())
            {
                // Only elements are counted, to match NodePath.push, which also counts element
                // starts only; text and comments between siblings do not shift indices.
                if (s instanceof Element)
                    myIndex++;
            }
            matchPath.add(n, myIndex);
            n = n.getParentNode();
        }
        
        // offsets[0] will hold the position of the '<' that opens the start tag, and offsets[1]
        // the position the locator reports at the end of the end tag.
        final long[] offsets = {-1, -1};
        SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        saxFactory.setNamespaceAware(true);
        saxFactory.setFeature(DISALLOW_DOCTYPE_FEATURE, Boolean.TRUE);
        SAXParser saxParser = saxFactory.newSAXParser();
        
        Reader in = source.getCharacterStream();
        // Byte-only sources are decoded with InputStreamReader's platform default charset.
        if (in == null)
            in = new InputStreamReader(source.getByteStream());
        
        // The counting reader records line starts and '<' positions as the parser pulls
        // characters, so locator line and column can be turned into absolute offsets.
        final CountingReader reader = new CountingReader(in);
        try
        {
            saxParser.parse(new InputSource(reader), 
                    new DefaultHandler()
                    {
                        NodePath currentPath = new NodePath();
                        Locator locator = null;
                            
                        @Override
                        public void setDocumentLocator(Locator locator)
                        {
                            // SAX calls this before the first element event, so locator is set by
                            // the time the handlers below use it.
                            this.locator = locator;
                        }
                            
                        public void endElement(String uri, String localName, String name) throws SAXException
                        {
                            // A null path means the target was already found; later events are
                            // ignored.
                            if (currentPath == null)
                                return;
                            // Compared before popping, so the path still includes the element that
                            // is ending.
                            if (currentPath.equals(matchPath))
                            {
                                // Line start offset plus the 1-based column, minus one. On a line
                                // starting at offset 3, column 2 gives offset 4.
                                offsets[1] = reader.getLineOffset(locator.getLineNumber()) + locator.getColumnNumber() - 1;
                                currentPath = null;
                                // Stops the parse as soon as the end is known; the exception is
                                // caught below and ignored.
                                throw new ParseCompleteException();
                            }
                            else currentPath.pop();
                        }
                            
                        public void startElement(String uri, String localName,
                                String name, Attributes attributes)
                                throws SAXException
                        {
                            if (currentPath == null)
                                return;
                            // Push assigns this element's sibling index from its parent's running
                            // child count, in the same way matchPath was built from the DOM.
                            currentPath.push(uri, localName);
                            if (currentPath.equals(matchPath))
                            {
                                // The locator reports the end of the start tag. XML allows no raw
                                // '<' inside attribute values, so the last '<' before that point
                                // is the tag's own opening bracket.
                                long off = reader.getLineOffset(locator.getLineNumber()) + locator.getColumnNumber() - 1;
                                offsets[0] = reader.getPrecedingOpeningBracketOffset(off);
                            }
                        }
                    });
        }
        catch (ParseCompleteException e)
        {
           //Ignore
        }
        
        // If the path never matched, both stay -1 and null is returned; a start found without an
        // end is still returned with -1 in offsets[1].
        if (offsets[0] == -1 && offsets[1] == -1)
            return null;
        
        return offsets;
    }
    
    /**
     * Write an Enumeration
     * @param e  The Enumeration value
     * @returns  The XML representation
     */
    public static String format(Enum<?> e)
    {
        // Writes the constant's name, which is what Enum.valueOf in parseEnum expects; null stays
        // null.
        return e == null ? null : e.name();
    }
    
    /**
     * Write an EnumSet as a comma separated list of names
     * @param enumSet  The EnumSet to write
     * @returns  The XML representation
     */
    public static String format(EnumSet enumSet)
    {
        StringBuilder buf = new StringBuilder();

        if(enumSet != null)
        {
            // EnumSet iterates in declaration order, so the list comes out in ordinal order
            // whatever order the values were added in.
            Enum[] enums = (Enum[])enumSet.toArray(new Enum[enumSet.size()]);

            for(int i = 0 ; i < enums.length ; i++)
            {
                // A comma goes before every name but the first; an empty or null set gives "".
                if(i != 0)
                    buf.append(',');
                buf.append(enums[i].name());
            }
        }
        return buf.toString();
    }

    /***********************************************/
    /** Format an Integer **/
    public static String format(int number)
    {
        return String.valueOf(number);
    }

    /***********************************************/
    /** Format a Long **/
    public static String format(long number)
    {
        return String.valueOf(number);
    }
    
    /***********************************************/
    /** Format a Float **/
    public static String format(float number)
    {
        return String.valueOf(number);
    }

    /***********************************************/
    /** Format a Boolean **/
    public static String format(boolean bool)
    {
        // Written as "1"/"0"; parseBoolean reads back "1" and also "true".
        return bool ? "1" : "0";
    }

    /***********************************************/
    /** Format a version **/
    public static String format(IVersion version)
    {
        return String.valueOf(version);
    }

    /***********************************************/
    /** Format a Date **/
    public static String format(java.util.Date date)
    {
        // Uses a Calendar in the default time zone and locale, which DateUtils.formatISO8601Date
        // then writes.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return (com.lorvemex.core.utilities.DateUtils.formatISO8601Date(cal));
    }

    /**
     * Write the current date/time
     * @returns  The XML representation
     */
    public static String now()
    {
        return format(new Date());
    }

    /***********************************************/
    /** Format a String - this replaces XML symbols with
     *  their escaped value
     **/
    public static String format(String data)
    {
        // Null becomes an empty string, so the null and empty cases cannot be told apart once
        // written.
        if (data == null)
            return "";
        
        StringBuilder retVal = new StringBuilder();

        for (int i = 0; i < data.length(); i++)
        {
            char c = data.charAt(i);

            // Each character is handled alone, so a surrogate pair becomes two separate escapes.
            if (c == '"')
                retVal.append("&quot;");
            else if (c == '\'')
                retVal.append  ("&apos;");
            else if (c == '&')
                retVal.append ("&amp;");
            else if (c == '<')
                retVal.append ("&lt;");
            else if (c == '>')
                retVal.append ("&gt;");
            else if (c == '\u00A3') // Pound sign
                retVal.append ("&#x00A3;");
            else if ((c >= 0x0000 && c <= 0x001F) || (c >= 0x0080 && c <= 0xFFFF))
                retVal.append("&#x").append(StringUtils.padLeftZeros(Integer.toHexString(c), 4)).append(";");
            else
                retVal.append(c);
        }

        return retVal.toString();
    }

    /***********************************************************************************/
    /**
     * Parse an Enum
     * @param value   The text to parse
     * @return  The value
     */
    @SuppressWarnings("unchecked")
    public static Enum<? extends Enum> parseEnum(Class<? extends Enum> enumType, String value)
    {
        Enum<? extends Enum> e = null;
        // An empty string gives null; a null value throws on length().
        if(value.length() != 0)
        {
            try
            {
                // Matches the exact constant name, case-sensitive.
                e = Enum.valueOf(enumType, value);
            }
            catch(IllegalArgumentException iae)
            {
                // An unknown name is logged and null is returned, so callers cannot tell it apart
                // from empty input.
                log.log(Logger.LOG_WARNING, "parseEnum() Failed to parse " + enumType.getName() + " from '" + value + "'");
            }
        }
        return(e);
    }

    /***********************************************/
    /**
     * Parse an EnumSet
     * @param enumType The Enumeration type
     * @param value   The text to parse
     * @return  The EnumSet
     */
    @SuppressWarnings("unchecked")
    public static EnumSet parseEnumSet(Class<? extends Enum> enumType, String value)
    {
        // Starts from an empty set of the given type and fills it through the overload below.
        EnumSet enumSet = EnumSet.noneOf(enumType);
        return parseEnumSet(enumSet, enumType, value);
    }

    /***********************************************/
    /**
     * Parse an EnumSet
     * @param enumSet The Enumeration holder
     * @param enumType The Enumeration type
     * @param value   The text to parse
     * @return  The EnumSet
     */
    @SuppressWarnings("unchecked")
    public static EnumSet parseEnumSet(EnumSet enumSet, Class<? extends Enum> enumType, String value)
    {
        // A null set is returned as null without reading value.
        if(enumSet != null)
        {
            int start = 0;
            int end;

            do
            {
                String str;

                // Cuts one item per pass. For "A,B": first end=1, giving "A", and start moves to
                // 2; the next pass finds no comma, takes "B", and end=3 stops the loop.
                end = value.indexOf(',', start);
                if(end == -1)
                {
                    end = value.length();
                    str = value.substring(start);
                }
                else
                {
                    str = value.substring(start, end);
                    // Moves past the comma. With a trailing comma, as in "A,", end becomes 2,
                    // equal to the length, and the loop ends without an empty last item.
                    end++;
                    start = end;
                }

                // Empty items from ",," or from an empty input are skipped, so "A,,B" gives {A,
                // B}.
                if(str.length() != 0)
                {
                    try
                    {
                        Enum e = Enum.valueOf(enumType, str);
                        enumSet.add(e);
                    }
                    catch(IllegalArgumentException iae)
                    {
                        // An unknown name is logged and skipped; the other names are still added.
                        log.log(Logger.LOG_WARNING, "parseEnumSet() Error parsing "
                                + enumType.getName() + " from '" + value + "' " + iae);
                    }
                }
            }
            while(end < value.length());
        }
        return(enumSet);
    }


    /***********************************************/
    /** Parse an int **/
    public static int parseInt(String value)
    {
        return(Integer.parseInt(value));
    }

    /***********************************************/
    /** Parse a long **/
    public static long parseLong(String value)
    {
        return(Long.parseLong(value));
    }

    /***********************************************/
    /** Parse a float **/
    public static float parseFloat(String value)
    {
        return(Float.parseFloat(value));
    }

    /***********************************************/
    /** Parse a boolean **/
    public static boolean parseBoolean(String value)
    {
        // Only the exact strings "1" and "true" are true; everything else, "TRUE" included, is
        // false, and null throws.
        if (value.equals("1"))
            return true;
        else if (value.equals("true"))
            return true;
        return false;
    }

    public static IVersion parseVersion(String value)
    {
        // The result is whatever Version.getInstance gives, with value set as its version string.
        IVersion version = Version.getInstance();
        version.setVersionString(value);
        return version;
    }
    
    /***********************************************/
    /** Parse a String **/
    public static String parseString(String value)
    {
        // Null and empty input are returned as they are.
        if (value == null || value.length() == 0)
            return value;
        
        String retVal = "";

        // Common items
        value = StringUtils.findAndReplace(value, "&quot;", "\"");
        value = StringUtils.findAndReplace(value, "&apos;", "'");
        value = StringUtils.findAndReplace(value, "&lt;", "<");
        value = StringUtils.findAndReplace(value, "&gt;", ">");
        value = StringUtils.findAndReplace(value, "&#x00A3;", "\u00A3");

        int startPos = 0;
        int nextPos = value.indexOf("&#x");

        while (nextPos != -1)
        {
            try
            {
                // Only the exact form &#x plus four hex digits plus ';' is decoded, the form
                // format(String) writes; shorter or longer escapes are left as text.
                if (nextPos + 7 < value.length() && value.charAt(nextPos + 7) == ';')
                {
                    // Trace: in "a&#x00e9;b" nextPos is 1, the ';' sits at 8, "00e9" parses to é,
                    // the result becomes "aé", and startPos moves to 9.
                    char c = (char) Integer.parseInt(value.substring(nextPos + 3, nextPos + 7), 16);
                    retVal += value.substring(startPos, nextPos) + c;
                    startPos = nextPos + 8;
                    nextPos = value.indexOf("&#x", startPos);
                }
                else
                    nextPos = value.indexOf("&#x", nextPos + 3);
            }
            catch (NumberFormatException nfe)
            {
                // The conversion failed, which means the string wasn't an escaped character.  So just keep the same string
                nextPos = value.indexOf("&#x", nextPos + 3);
            }
        }
        // Adds the text after the last decoded escape, or the whole string if there was none.
        retVal += value.substring(startPos);
        retVal = StringUtils.findAndReplace(retVal, "&amp;", "&");

        return retVal;
    }
    
    /**
     * Return the inner content of the specified tag
     * @param xml
     * @param tagName
     * @return
     */
    public static String getTagContents(String xml, String tagName)
    {
        int end;
        if(xml != null)
        {
            // Finds the first text that starts with "<"+tagName, then the '>' that closes that
            // start tag.
            int start = xml.indexOf("<" + tagName);
            if(start != -1)
            {
                start = xml.indexOf('>', start);
                if(start != -1)
                {
                    // Check to see if the element is empty
                    if(xml.charAt(start - 1) != '/')
                    {
                        start++;
                        // Content runs up to the last closing tag of that name. For
                        // "<a><b>1</b></a>" and "b", start is 6, end is 7, and the result is "1".
                        end = xml.lastIndexOf("</" + tagName);
                        if(end >= start)
                        {
                            xml = xml.substring(start, end);
                        }
                    }
                    else
                    {   // Empty - return an empty String
                        xml = "";
                    }
                }
            }
        }
        // If the tag or its closing tag is not found, the input comes back unchanged, and null
        // stays null.
        return xml;
    }

    
    /**
     * Get the first element tag name, skipping closing tags, processing
     * instructions and declarations.
     * @param xml
     * @return The tag name without any namespace prefix (if any).
     */
    public static String getFirstTag(String xml)
    {
        String tag = null;
        if (xml != null)
        {
            int index = 0;

            while (tag == null && (index + 1 < xml.length()))
            {
                index++;

                // A '<' opens an element only if the next character is not '/', '?' or '!'. This
                // skips end tags, processing instructions, comments and DOCTYPE declarations.
                if (xml.charAt(index - 1) == '<' && 
                        xml.charAt(index) != '/' && 
                        xml.charAt(index) != '?' && 
                        xml.charAt(index) != '!')
                {
                    int startIndex = index;

                    while (tag == null && (index + 1 < xml.length()))
                    {
                        index++;

                        // The name ends at '>', '/' or a space; a name that runs to the end of the
                        // string leaves the tag null.
                        if (xml.charAt(index) == '>' || xml.charAt(index) == '/' || xml.charAt(index) == ' ')
                        {
                            tag = xml.substring(startIndex, index);
                            // index is reused for the colon position; this is safe because the set
                            // tag ends both loops. For "<?xml?><p:root a='1'>" the result is
                            // "root".
                            if ((index = tag.indexOf(':')) != -1)
                            {
                                tag = tag.substring(index + 1);
                            }
                        }
                    }
                }
            }
        }
        return tag;
    }

    public static final String addEnclosingTag(final String xml, final String tag)
    {
        String theXML = xml;
        // Null content becomes an empty element; the content is inserted without escaping.
        if(theXML == null) theXML = "";
        return  "<" + tag + ">" + theXML + "</" + tag + ">";
    }

    /**
     * Unwraps value to allow for the various JAXB wrapping methods.
     * @param value JAXB element to unwrap.
     * @return unwrapped JAXB object
     */
    public static Object unwrap(Object value)
    {
        // Unmarshalling a root without its own element mapping returns a JAXBElement; the value
        // inside it is what callers want.
        return value instanceof JAXBElement ? ((JAXBElement)value).getValue() :
            value;
    }

    /**
     * Get value of given node, taking into account various methods of how JAXB
     * stores Node value.
     * @param value Node whose value to get.
     * @return value of given node
     */
    public static String getNodeValue(Object value)
    {
        // An empty list gives null; otherwise only the first item is used.
        if(value instanceof List)
        {
            if(((List)value).isEmpty())
                return null;

            value = ((List)value).get(0);
        }

        value = unwrap(value);

        if(value instanceof String)
            return (String)value;
        else if(value instanceof Node)
            return ((Node)value).getNodeValue();
        return null;
    }

    public static QName getRootElement(InputStream in)
    {
        return getRootElement(in, null);
    }
    
    /**
     * Finds the root element name by reading only as far as the first start tag. If newIn is
     * given, its first slot receives a stream that replays what was read and then continues with
     * the rest of in.
     */
    public static QName getRootElement(final InputStream in, InputStream[] newIn)
    {
        final ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
        InputStream readIn = in;
        if (newIn != null)
        {
            // Copies every byte the parser takes from in into readBuffer. StAX reads ahead, so all
            // bytes taken are kept, not only those up to the root tag.
            readIn = new InputStream()
            {
                @Override
                public int read() throws IOException
                {
                    int b = in.read();
                    if (b != -1)
                        readBuffer.write(b);
                    return b;
                }
                @Override
                public int read(byte[] buffer, int off, int len) throws IOException
                {
                    int read = in.read(buffer, off, len);
                    if (read != -1)
                        readBuffer.write(buffer, off, read);
                    return read;
                }
            };
        }
        QName result = null;
        try
        {
            XMLInputFactory factory = createXmlInputFactory();

            XMLStreamReader parser = factory.createXMLStreamReader(readIn);
            boolean stillParsing = true;
            
            while (stillParsing)
            {
                int event = parser.next();
                // Stops at the first start element, or at end of document with a null result;
                // every other event reaches the default case and continues the loop without
                // closing the parser.
                switch(event)
                {
                    case XMLStreamReader.START_ELEMENT:
                        result = parser.getName();
                        break;

                    case XMLStreamReader.END_DOCUMENT:
                        break;

                    default:
                        continue;
                }
                
                // XMLStreamReader.close releases the parser but does not close the stream under
                // it, so in can still be read by the replay stream.
                parser.close();
                stillParsing = false;
            }
        }
        catch(XMLStreamException ex)
        {
            // Not an XML file
            log.log(Logger.LOG_ERROR, "Exception while trying to find root tag", ex);
        }
        // The replay stream is built even after a parse error, so the caller still gets every
        // byte.
        if (newIn != null)
        {
            newIn[0] = new InputStream()
            {
                int pos = 0;
                byte[] buffer = readBuffer.toByteArray();
                
                public int read() throws IOException
                {
                    if (pos < buffer.length)
                        return buffer[pos++] & 0xFF;
                    else
                        return in.read();
                }
                @Override
                public int read(byte[] buffer, int off, int len) throws IOException
                {
                    if (pos < this.buffer.length)
                    {
                        // Copies as many buffered bytes as fit. With 10 bytes buffered and pos 8,
                        // a request for 8 copies 2 and then asks in for the other 6.
                        int read = Math.min(pos + len, this.buffer.length) - pos;
                        System.arraycopy(this.buffer, pos, buffer, off, read);
                        pos += read;
                        if (read < len)
                        {
                            int streamRead = in.read(buffer, off + read, len - read);
                            // If in is already at its end, only the buffered count is returned, so
                            // the data is never reported as ended while buffered bytes were
                            // delivered.
                            if (streamRead != -1)
                                read += streamRead;
                        }
                
                        return read;
                    }
                    else 
                        return in.read(buffer, off, len);
                }
            };
        }
        return result;
    }
    
    @SuppressWarnings("unchecked")
    public static <T> T xmlCopy(JAXBContext context, T obj) throws JAXBException
    {
        Unmarshaller u = context.createUnmarshaller();
        Marshaller m = context.createMarshaller();
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A deep copy through XML: the object is marshalled to bytes and read back, so only state
        // that JAXB maps survives.
        m.marshal(obj, out);
        
        Object result = u.unmarshal(new ByteArrayInputStream(out.toByteArray()));
        // Unwrapped because a root without its own element mapping comes back as a JAXBElement.
        result = unwrap(result);
        
        return (T) result;
    }
    
    public static <T> T xmlCopy(T obj) throws XMLParseException, XMLSerializationException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLSerializerUtil.getInstance().writeXML(obj, baos);
        // Same round trip through the project's serializer and deserializer; the cast is
        // unchecked, so a different type only fails later at the caller's use.
        return (T)
                XMLDeserializerUtil.getInstance().createFromXML(new ByteArrayInputStream(baos.toByteArray()));
    }
    
    public static abstract class InputSourceProvider
    {
        /**
         * Lets findXML read the same source more than once: getInputSource for the XPath parse and
         * resetInputSource for the offset parse.
         */
        public abstract InputSource getInputSource();
        
        public abstract InputSource resetInputSource();
        
        public static InputSourceProvider createSimpleProvider(final String xml)
        {
            return new InputSourceProvider()
            {
                InputSource source = null;
                
                @Override
                public InputSource getInputSource()
                {
                    // Built once and cached, so repeated calls return the same InputSource until a
                    // reset.
                    if (source == null)
                        source = new InputSource(new StringReader(xml));
                    
                    return source;
                }
                @Override
                public InputSource resetInputSource()
                {
                    // A StringReader can be read only once, so a reset makes a new reader over the
                    // same string and starts again at offset 0.
                    source = new InputSource(new StringReader(xml));
                    return source;
                }
            };
        }
    }
    
    /**
     * Thrown from the SAX handler to stop parsing once offsets are known; extending SAXException
     * lets it pass out of parse and be caught by type.
     */
    private static class ParseCompleteException extends SAXException
    {
        private static final long serialVersionUID = 1L;
    }
    
    private static class CountingReader extends Reader
    {
        /**
         * lineOffsets[k] holds the absolute offset where line k+2 starts: each '\n' at offset p
         * adds p+1.
         */
        private List<Long> lineOffsets = new ArrayList<Long>();
        /**
         * Offsets of every '<' read, kept sorted for lookup of the nearest one before a position.
         */
        private TreeSet<Long> openingBrackets = new TreeSet<Long>();
        
        private Reader delegate;
        /**
         * Absolute count of characters passed on so far, which is the offset of the next
         * character.
         */
        private long currentOffset;

        private CountingReader(Reader in)
        {
            currentOffset = 0;
            delegate = in;
        }
        
        public long getLineOffset(int lineNo)
        {
            if (lineNo <= 0)
                throw new IllegalArgumentException("line number cannot be less than 1");
            else if (lineNo == 1)
                return 0;
            else if (lineNo - 2 <= lineOffsets.size())
                return lineOffsets.get(lineNo - 2);
            else 
                return -1;
        }
        
        public long getPrecedingOpeningBracketOffset(long offset)
        {
            // headSet excludes the given offset, so the result is the last '<' strictly before it.
            Long l = openingBrackets.headSet(offset).last();
            if (l != null)
                return l;
            else
                return -1;
        }
        
        @Override
        public int read() throws IOException
        {
            // Offsets are recorded as the parser pulls characters. The parser has always read at
            // least up to the event it reports, so lookups for that event find their data.
            int ch = delegate.read();
            if (ch == -1)
            {
                return -1;
            }
            else if (ch == '\n')
            {
                // Records the offset after the newline, where the next line begins.
                lineOffsets.add(currentOffset + 1);
            }
            else if (ch == '<')
            {
                openingBrackets.add(currentOffset);
            }
            
            currentOffset++;
            
            return ch;
        }

        @Override
        public int read(char[] cbuf, int off, int len) throws IOException
        {
            int read = delegate.read(cbuf, off, len);
            if (read != -1)
            {
                // The block reads apply the same bookkeeping per character, so offsets stay
                // correct whichever read method the parser uses.
                for (int i = 0;i < read;i++)
                {
                    if (cbuf[off + i] == '\n')
                        lineOffsets.add(currentOffset + 1);
                    else if (cbuf[off + i] == '<')
                        openingBrackets.add(currentOffset);

                    currentOffset++;
                }
            }
            return read;
        }

        @Override
        public int read(char[] cbuf) throws IOException
        {
            int read = delegate.read(cbuf);
            if (read != -1)
            {
                for (int i = 0;i < read;i++)
                {
                    if (cbuf[i] == '\n')
                        lineOffsets.add(currentOffset + 1);
                    else if (cbuf[i] == '<')
                        openingBrackets.add(currentOffset);

                    currentOffset++;
                }
            }
            return read;
        }

        @Override
        public void close() throws IOException
        {
            delegate.close();
        }
        
        @Override
        public long skip(long n) throws IOException
        {
            // Reads the delegate until it is exhausted, whatever n is, recording positions along
            // the way, and returns the number of characters read.
            char[] buffer = new char[8096];
            int totalRead = 0;
            int read = 0;
            while ((read = delegate.read(buffer)) != -1)
            {
                totalRead += read;
                for (int i = 0;i < read;i++)
                {
                    if (buffer[i] == '\n')
                        lineOffsets.add(currentOffset + 1);
                    else if (buffer[i] == '<')
                        openingBrackets.add(currentOffset);

                    currentOffset++;
                }
            }
            return totalRead;
        }
    }
    
    private static class NodePath
    {
        /**
         * One level of a path. childIndex counts element children started so far and is used only
         * while building paths from SAX events.
         */
        private static class NodeData
        {
            private String uri;
            private String localName;
            private int siblingIndex;
            private int childIndex;
            
            private NodeData(String uri, String localName, int siblingIndex)
            {
                this.uri = uri;
                this.localName = localName;
                this.siblingIndex = siblingIndex;
            }
        }
        
        /**
         * Index 0 is the root element's level, and the top of the stack is the deepest.
         */
        public Stack<NodeData> elements = new Stack<NodeData>();
        
        public void add(Node n, int siblingIndex)
        {
            // Inserts at the bottom because findNodeOffset walks from the node up to the root;
            // after the walk the root is first.
            elements.add(0, new NodeData(n.getNamespaceURI(), n.getLocalName(), siblingIndex));
        }
        
        public void push(String namespace, String localName)
        {
            // SAX reports no namespace and no name as "", while DOM uses null; turning "" into
            // null makes both kinds of path compare equal.
            if (namespace != null && namespace.length() == 0)
                namespace = null;
            if (localName != null && localName.length() == 0)
                localName = null;
            
            int siblingIndex = 0;
            if (!elements.isEmpty())
                siblingIndex = elements.peek().childIndex++;
            elements.push(new NodeData(namespace, localName, siblingIndex));
        }
        
        public void pop()
        {
            // Only used from endElement when the path does not match; the level for a matched
            // element is never popped.
            elements.pop();
        }
        
        public boolean equals(NodePath other)
        {
            // Paths of different depth never match, so the element-by-element check is needed only
            // when the sizes agree.
            if (other == null || other.elements.size() != elements.size())
                return false;
            for (int i = 0;i < elements.size();i++)
            {
                NodeData myData = elements.get(i);
                NodeData otherData = other.elements.get(i);
                
                boolean equal = true;
                equal &= myData.uri == otherData.uri || myData.uri != null && myData.uri.equals(otherData.uri);
                equal &= myData.localName == otherData.localName || myData.localName != null && myData.localName.equals(otherData.localName);
                // Namespace, local name and sibling index must all agree at every level;
                // childIndex is not compared.
                equal &= myData.siblingIndex == otherData.siblingIndex;
                
                if (!equal)
                    return false;
            }
            
            return true;
        }
        
        @Override
        public boolean equals(Object other)
        {
            // Sends generic equality to the typed overload.
            return other instanceof NodePath && equals((NodePath)other);
        }
    }
    
    public static String encodeInvalidXml(String xml)
    {
        if (xml != null)
        {
            StringBuilder result = new StringBuilder(xml.length());
            for (int i = 0;i < xml.length();i++)
            {
                char ch = xml.charAt(i);
                // Control characters 0x00 to 0x1F and 0x80 to 0x9F are written as a backslash, 'u'
                // and four hex digits from StringUtils.padLeftZeros; everything else is kept.
                if ((ch >= 0x00 && ch <= 0x1F) || (ch >= 0x80 && ch <= 0x9F))
                    result.append("\\u" + StringUtils.padLeftZeros(Integer.toHexString(ch), 4));
                else
                    result.append(ch);
            }
            
            return result.toString();
        }
        else return null;
    }
    
    public static String decodeInvalidXml(String xml)
    {
        if (xml == null)
            return null;
        
        // Text without any backslash-u sequence is returned as it is, without building a copy.
        int offset = xml.indexOf("\\u"); 
        if (offset == -1)
            return xml;
        
        StringBuilder result = new StringBuilder(xml.length());
        int lastOffset = 0;
        
        while (offset != -1)
        {
            result.append(xml.substring(lastOffset, offset));
            lastOffset = offset;
            
            // A sequence needs four more characters. If the text ends sooner, the loop stops and
            // the rest is copied literally by the final append.
            if (offset + 6 <= xml.length())
            {
                try
                {
                    int ch = Integer.parseInt(xml.substring(offset + 2, offset + 6), 16);
                    result.append((char) ch);
                }
                catch (NumberFormatException nfe)
                {
                    // Text that is not hex is kept as its six original characters, and scanning
                    // goes on after it.
                    result.append(xml.substring(offset, offset + 6));
                }
                offset += 6;
                lastOffset = offset;
                offset = xml.indexOf("\\u", lastOffset);
            }
            else offset = -1;
        }
        result.append(xml.substring(lastOffset, xml.length()));
        
        return result.toString();
    }
    
    public static String resolveXPath(String xml, String path) throws XPathExpressionException
    {
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        // Prefixes in path are resolved against the namespace table from XMLNamespaces, so the
        // path must use the prefixes that table defines.
        xpath.setNamespaceContext(XMLNamespaces.getAsNamespaceContext());

        // Compiled before parsing, so a bad expression fails without reading the document.
        XPathExpression xpathExpr = xpath.compile(path);
        Document doc;
        try
        {
            doc = parseXPathSource(new InputSource(new StringReader(xml)));
        }
        catch (Exception e)
        {
            // Parse failures are rethrown as XPathExpressionException, so callers handle one
            // exception type.
            throw new XPathExpressionException(e);
        }
        // The single-argument evaluate gives the XPath string value; a path that selects nothing
        // gives an empty string.
        return xpathExpr.evaluate(doc);
    }
    
    /**
     * Beautifies XML by the use of a transformer that indents the source XML
     * This only works if the source xml is valid hence if bad XML is supplied
     * then it will simply return the xml passed in.
     * 
     * @param xml
     * @return String
     */
    public static String beautifyXML(String xml)
    {
        try
        {
            // aka pretty-print - requires a valid XML document

            DocumentBuilderFactory dbf = createDocumentBuilderFactory();
            // The factory is not set to be namespace aware, so prefixes pass through as part of
            // the names.
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(xml));
            Document doc = db.parse(is);

            TransformerFactory transformerFactory = createTransformerFactory();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This output key uses the Apache XSLT namespace; it sets the indent to two spaces
            // with that transformer.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StreamResult result = new StreamResult(new StringWriter());
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, result);

            return result.getWriter().toString();
        }
        catch (Exception e)
        {
            log.log(Logger.LOG_ERROR, "Could not beautify XML", e);
        }

        // Any failure in parsing or transforming returns the input unchanged.
        return xml;
    }
    
    public static XMLInputFactory createXmlInputFactory()
    {
        XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
        // DTDs and external entities are turned off for every StAX reader made here.
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        // Coalescing joins adjacent text and CDATA into one character event, so callers read text
        // in one piece.
        xmlInputFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        
        return xmlInputFactory;
    }
    
    public static TransformerFactory createTransformerFactory()
    {
        return TransformerFactory.newInstance();
    }

    public static DocumentBuilderFactory createDocumentBuilderFactory() throws ParserConfigurationException
    {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

        /**
         * Feature Security Risk Disable DOCTYPEs ER Denial of Service Disable external general
         * entities EI Disable external DTDs EI
         * 
         * ER = Entity Resolution EI = Entity Inclusion
         */
        try
        {
            // ER Denial of Service
            documentBuilderFactory.setFeature(DISALLOW_DOCTYPE_FEATURE, Boolean.TRUE);
        }
        catch (ParserConfigurationException e)
        {
            log.log(Logger.LOG_WARNING, "Failed to set XML Parser feature:" + DISALLOW_DOCTYPE_FEATURE);
        }
        try
        {
            // EI
            documentBuilderFactory.setFeature(EXTERNAL_GENERAL_ENTITIES_FEATURE, false);
        }
        catch (ParserConfigurationException e)
        {
            log.log(Logger.LOG_WARNING, "Failed to set XML Parser feature:" + EXTERNAL_GENERAL_ENTITIES_FEATURE);
        }
        try
        {
            // EI
            documentBuilderFactory.setFeature(LOAD_EXTERNAL_DTD_FEATURE, false);
        }
        catch (ParserConfigurationException e)
        {
            log.log(Logger.LOG_WARNING, "Failed to set XML Parser feature:" + LOAD_EXTERNAL_DTD_FEATURE);
        }
        return documentBuilderFactory;
    }
    
    public static XMLReader createXMLReader() throws SAXException
    {
        XMLReader xmlReader = XMLReaderFactory.createXMLReader();

        /**
         * Feature Security Risk Disable DOCTYPEs ER Denial of Service Disable external general
         * entities EI Disable external DTDs EI
         * 
         * ER = Entity Resolution EI = Entity Inclusion
         */
        // ER Denial of Service
        xmlReader.setFeature(DISALLOW_DOCTYPE_FEATURE, Boolean.TRUE);
        // EI
        xmlReader.setFeature(EXTERNAL_GENERAL_ENTITIES_FEATURE, false);
        // EI
        xmlReader.setFeature(LOAD_EXTERNAL_DTD_FEATURE, false);
        return xmlReader;
    }
    
    public static Validator createSchemaValidator(String namespaceURI, InputStream inputStream) throws SAXException
    {
        SchemaFactory factory = SchemaFactory.newInstance(namespaceURI);
        // An empty string allows no protocol for external access, so neither the schema nor its
        // imports can pull in outside DTDs or schemas.
        factory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        Schema schema = factory.newSchema(new StreamSource(inputStream));
        Validator validator = schema.newValidator();
        // Set again on the validator because it checks the instance documents, which is separate
        // from loading the schema.
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        
        return validator;
    }
    
    public static SAXParserFactory createSAXParserFactory() throws SAXException, ParserConfigurationException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // An unsupported feature throws, and no factory is returned half configured.
        factory.setFeature(DISALLOW_DOCTYPE_FEATURE, Boolean.TRUE);
        factory.setFeature(EXTERNAL_GENERAL_ENTITIES_FEATURE, false);
        factory.setFeature(LOAD_EXTERNAL_DTD_FEATURE, false);
        
        return factory;
    }
    
    public static String xmlSerialise(Object obj) throws XMLParseException, XMLSerializationException
    {
        // Both methods delegate to the project's serializer and deserializer singletons.
        return XMLSerializerUtil.getInstance().getXML(obj);
    }
    
    public static Object xmlDeSerialise(String xml) throws XMLParseException, XMLSerializationException
    {
        return XMLDeserializerUtil.getInstance().createFromXML(xml);
    }
    
    /**
     * Non-loading XML DOM document builder based helper method that checks if XML is valid. Valid
     * means it is parse-able. In combination with the security provided in the document builder
     * factory this is the simplest way of performing this check (than using SAX for example)
     * 
     * @param xml
     * @return boolean True for valid XML and false if the XML is invalid
     */
    public static boolean isValidXML(String xml)
    {
        try
        {
            // Valid here means well formed, not checked against a schema. When the parser honours
            // the DOCTYPE feature, any document with a DOCTYPE reports false.
            DocumentBuilderFactory dbFactory = createDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(xml));
            dBuilder.parse(is);
            return true;
        }
        catch (Exception e)
        {
            // Any failure, including a null string or a factory error, counts as invalid.
            return false;
        }
    }
}
